/*
 * Wraps the owner's searchCamera call as a Runnable, so a Handler or thread can run it.
 */
package jp.co.zennolor.lumix_link.activity.utility;

final class SearchCameraRunnable implements Runnable {

    final ConnectAction owner;

    SearchCameraRunnable(ConnectAction owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.searchCamera();
    }
}
