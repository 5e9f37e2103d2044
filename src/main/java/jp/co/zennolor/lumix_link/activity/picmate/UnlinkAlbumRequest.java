/*
 * Carries the albumId that WireRequest.toString sends in the albums/unlink body.
 */
package jp.co.zennolor.lumix_link.activity.picmate;

/**
 * Body of albums/unlink.
 */
final class UnlinkAlbumRequest extends WireRequest {
    long albumId;

    UnlinkAlbumRequest(PicMateController controller) {
        super(controller);
    }
}
