/*
 * Carries parent id, title, folder name and album id for an albums/setLink request body.
 */
package jp.co.zennolor.lumix_link.activity.picmate;

/**
 * Body of albums/setLink.
 */
final class SetAlbumLinkRequest extends WireRequest {
    long parentId;
    String title;
    String folderName;
    long albumId;

    SetAlbumLinkRequest(PicMateController controller) {
        super(controller);
    }
}
