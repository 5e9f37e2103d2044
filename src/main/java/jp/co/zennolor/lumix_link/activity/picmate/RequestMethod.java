package jp.co.zennolor.lumix_link.activity.picmate;

/**
 * HTTP method of the next request on a Connection.
 */
public enum RequestMethod {
    REQUEST_GET("GET"),
    REQUEST_POST("POST");

    private final String method;
    private RequestMethod(String method) { this.method = method; }

    @Override
    public String toString() {
        // Yields the HTTP method name, e.g. "GET".
        return method;
    }
}
