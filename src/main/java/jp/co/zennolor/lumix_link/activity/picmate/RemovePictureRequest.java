/*
 * Carries the album id, path and name for a picts/remove request body.
 */
package jp.co.zennolor.lumix_link.activity.picmate;

/**
 * Body of picts/remove.
 */
final class RemovePictureRequest extends WireRequest {
    long albumId;
    String path;
    String name;

    RemovePictureRequest(PicMateController controller) {
        super(controller);
    }
}
