package jp.co.zennolor.lumix_link.activity.cameraservice;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

/**
 * Handle http response and returns response body as text data.
 *
 */
final class JsonResponseHandler implements ResponseHandler {

    /**
     * Parent client.
     */
    private final CameraController2 client;

    /**
     * Constructor.
     * @param client  back link to the client which maintains request queue.
     */
    // package local
    JsonResponseHandler(final CameraController2 client) {
        this.client = client;
    }

    /**
     * Returns the body decoded as UTF-8 only for status 200. Not found and every other status
     * report distinct error codes for the current target and return null, so callers must handle a
     * null result.
     */
    @Override
    public Object handleResponse(final HttpResponse response) throws IOException {

        Object object = null;

        switch (response.getStatusLine().getStatusCode()) {
        case HttpStatus.SC_OK:
                object = (Object)EntityUtils.toString(response.getEntity(), "UTF-8");
            break;
        case HttpStatus.SC_NOT_FOUND:
            client.sendError(client.target, -2147418110);
            break;
        default:
            client.sendError(
                    client.target, -2147418109);
            break;
        }

        return object;
    }

}
