/*
 * Holds the syncs/setPoint body, which WireRequest.toString sends as the JSON keys albumId, title
 * and linkId.
 */
package jp.co.zennolor.lumix_link.activity.picmate;

/**
 * Body of syncs/setPoint.
 */
final class SyncPointRequest extends WireRequest {
    long albumId;
    String title;
    String linkId;

    SyncPointRequest(PicMateController controller) {
        super(controller);
    }
}
