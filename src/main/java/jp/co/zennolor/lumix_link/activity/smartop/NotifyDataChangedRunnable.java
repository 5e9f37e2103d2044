/*
 * Wraps a notifyDataSetChanged call on the owner's adapter in a Runnable, so it can be queued to
 * run later rather than inline.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

final class NotifyDataChangedRunnable implements Runnable {

    /**
     * 所属
     */
    final ContentsGridView owner;

    /**
     * コンストラクタ.
     * @param owner 所属
     */
    NotifyDataChangedRunnable(final ContentsGridView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.adapter.notifyDataSetChanged();
    }
}
