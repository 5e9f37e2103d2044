/*
 * Resets the owner's grid by detaching and reattaching its adapter, restoring selectedPos, and
 * finally releasing the owner's requested position.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

final class ResetAdapterRunnable implements Runnable {

    /**
     * 所属
     */
    final ContentsGridView owner;

    /**
     * コンストラクタ.
     * @param o 所属
     */
    ResetAdapterRunnable(final ContentsGridView o) {
        this.owner = o;
    }

    @Override
    public void run() {
        // Null first forces the grid to discard its cells; the selection is set only after the
        // adapter is back.
        owner.gridView.setAdapter(null);
        owner.gridView.setAdapter(owner.adapter);
        owner.gridView.setSelection(owner.selectedPos);
        ContentsGridView.releaseRequestedPos(owner);
    }
};
