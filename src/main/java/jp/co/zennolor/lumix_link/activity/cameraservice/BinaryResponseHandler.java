/*
 * Turns an HTTP response into its body bytes when the status is 200. For any other status it
 * reports an error code to the parent client for its current target and returns null, so callers
 * must treat null as a failure that has already been signalled.
 */
package jp.co.zennolor.lumix_link.activity.cameraservice;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

/**
 * Handle http response and convert it to binary data.
 */
final class BinaryResponseHandler implements ResponseHandler {

    /**
     * Parent client.
     */
    private final CameraController2 client;

    /**
     * Constructor.
     * @param client  parent client.
     */
    // package local.
    BinaryResponseHandler(final CameraController2 client) {
        this.client = client;
    }

    @Override
    public final Object handleResponse(final HttpResponse response) throws IOException {
        Object object = null;

        // A 404 gets its own error code, so it can be told apart from every other status that is
        // not 200.
        switch (response.getStatusLine().getStatusCode()) {
        case HttpStatus.SC_OK:
            object = EntityUtils.toByteArray(response.getEntity());
            break;
        case HttpStatus.SC_NOT_FOUND:
            client.sendError(client.target, -2147418110);
            break;
        default:
            client.sendError(client.target, -2147418109);
            break;
        }

        return object;
    }
}
