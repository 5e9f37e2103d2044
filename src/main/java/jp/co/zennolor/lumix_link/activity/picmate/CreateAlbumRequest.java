/*
 * Carries the new album's kind, title and description on a WireRequest for the controller.
 */
package jp.co.zennolor.lumix_link.activity.picmate;

/**
 * Body of albums/create.
 */
final class CreateAlbumRequest extends WireRequest {
    AlbumKind kind;
    String title;
    String description;

    CreateAlbumRequest(PicMateController controller) {
        super(controller);
    }
}
