/*
 * Rebuilds the owner's grid from scratch: the adapter is detached and reattached, selectedPos is
 * reapplied, then the owner's requested position is released.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

final class ReloadAdapterRunnable implements Runnable {

    /**
     * 所属
     */
    final ContentsGridView owner;

    /**
     * コンストラクタ.
     * @param owner 所属
     */
    ReloadAdapterRunnable(final ContentsGridView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Clearing first makes the grid drop its current cells; setSelection follows so it applies
        // to the reattached adapter.
        owner.gridView.setAdapter(null);
        owner.gridView.setAdapter(owner.adapter);
        owner.gridView.setSelection(owner.selectedPos);
        ContentsGridView.releaseRequestedPos(owner);
    }
}
