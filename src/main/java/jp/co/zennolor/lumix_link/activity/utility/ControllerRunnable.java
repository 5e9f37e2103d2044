package jp.co.zennolor.lumix_link.activity.utility;

/**
 * Adapts preparePicmate to Runnable so it can be posted to a Handler or scheduled.
 */
final class ControllerRunnable implements Runnable {

    final ConnectAction owner;

    ControllerRunnable(ConnectAction owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.preparePicmate();
    }

}
