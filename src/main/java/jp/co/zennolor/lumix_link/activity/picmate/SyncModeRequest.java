/*
 * Carries album id, mode and linkId for a syncs/setMode request body.
 */
package jp.co.zennolor.lumix_link.activity.picmate;

/**
 * Body of syncs/setMode.
 */
final class SyncModeRequest extends WireRequest {
    long albumId;
    int mode;
    String linkId;

    SyncModeRequest(PicMateController controller) {
        super(controller);
    }
}
