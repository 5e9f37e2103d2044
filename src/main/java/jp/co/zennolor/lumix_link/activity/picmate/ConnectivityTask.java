package jp.co.zennolor.lumix_link.activity.picmate;

import android.content.Context;

/**
 * Task for handling WiFi connectivity changes.
 * 
 * 
 */
final class ConnectivityTask implements Runnable {

    /** Wi-Fi broadcast receiver. */
    final WifiStateReceiver receiver;

    /** Android context. */
    private final Context context;

    /**
     * Constructor.
     * 
     * @param receiver Broadcast reciever.
     * @param context Android context.
     */
    ConnectivityTask(final WifiStateReceiver receiver, final Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public final void run() {
        // The service is reached through the receiver that created this task.
        receiver.service.procConnectivity(context);
        // Clearing the field tells the receiver there is no pending task left to cancel.
        receiver.service.connectivityTask = null;
    }
}
