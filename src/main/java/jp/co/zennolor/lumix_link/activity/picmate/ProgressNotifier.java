package jp.co.zennolor.lumix_link.activity.picmate;

/**
 * Receives the byte progress of the running transfer from PicmateClient.
 */
public interface ProgressNotifier {
    public void notifyProgress(int processed, int total);
}
