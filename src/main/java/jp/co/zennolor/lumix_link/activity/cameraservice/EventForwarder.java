package jp.co.zennolor.lumix_link.activity.cameraservice;

/**
 * Relays status callbacks to the client's listener, tagged with the request given at construction.
 */
final class EventForwarder implements StatusCallback {

    final CameraController2 client;

    private final TransferRequest request;

    /**
     * Constructor.
     * @param client  parent client holding the listener.
     * @param request  request object passed along with the events.
     */
    public EventForwarder(final CameraController2 client, final TransferRequest request) {
        this.client = client;
        this.request = request;
    }

    @Override
    public final void onStatus(final int eventCode, final Object obj,
            final int arg1, final int arg2) {
        // The listener is read once, so the null check and the call see the same value.
        EventListener listener = client.listener;
        if (listener != null) {
            listener.onEvent(request, eventCode, obj, arg1, arg2);
        }
    }
}
