/*
 * Reads a picts/remove reply, keeping only the errorMessage that the inherited read extracts; it
 * adds no fields of its own.
 */
package jp.co.zennolor.lumix_link.activity.picmate;

/**
 * Reply of picts/remove.
 */
final class RemovePictureListener extends ResponseHandler2 {
    RemovePictureListener(PicMateController controller) {
        super(controller);
    }

    @Override
    final void handleResponse(String reply) {
        read(reply);
    }
}
