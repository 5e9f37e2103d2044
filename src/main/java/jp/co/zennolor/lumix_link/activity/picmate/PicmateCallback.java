package jp.co.zennolor.lumix_link.activity.picmate;

/**
 * What a Connection reports to its owner: transfer progress, the cookies of the last reply, and
 * whether a transfer may go on.
 */
public interface PicmateCallback {
    public void onProgress(int processed, int total);

    public void onUpdate(int processed, int total);

    public void setLastEntries(String[] names, String[] paths);

    public boolean isStarted();
}
