package jp.co.zennolor.lumix_link.activity.cameraservice;

import java.io.InputStream;

import org.apache.http.entity.mime.content.InputStreamBody;

/**
 * Overrides getContentLength() to report the client's geotag logger length. The stream, MIME type and filename go
 * to the base unchanged.
 */
final class ContentLengthEntity extends InputStreamBody {

    /**
     * Parent client.
     */
    private final CameraController2 client;

    /**
     * Overridden constructor.
     * @param client  parent client.
     * @param in InputStream.
     * @param mimeType  passed to the base entity.
     * @param filename  passed to the base entity.
     */
    // package local
    ContentLengthEntity(final CameraController2 client, final InputStream in,
            final String mimeType, final String filename) {
        super(in, mimeType, filename);
        this.client = client;
    }

    @Override
    public long getContentLength() {
        return client.geotagLogger.getLength();
    }
}
