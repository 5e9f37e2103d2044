/*
 * Passes the reply to read and keeps none of its content; any effect comes from read itself.
 */
package jp.co.zennolor.lumix_link.activity.picmate;

/**
 * Reply of albums/create.
 */
final class CreateAlbumListener extends ResponseHandler2 {
    CreateAlbumListener(PicMateController controller) {
        super(controller);
    }

    @Override
    final void handleResponse(String reply) {
        read(reply);
    }
}
