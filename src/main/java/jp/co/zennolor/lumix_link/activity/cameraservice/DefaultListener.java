package jp.co.zennolor.lumix_link.activity.cameraservice;

/**
 * The content service's own listener for download events: each event goes on to the
 * application layer unchanged.
 */
final class DefaultListener implements EventListener {

    /**
     * Reference to outer class.
     */
    private final CameraService2 service;

    DefaultListener(final CameraService2 service) {
        this.service = service;
    }

    @Override
    public final void onEvent(final TransferRequest request, final int code, final Object obj,
            final int arg1, final int arg2) {
        service.forwardEvent(request, code, obj, arg1, arg2);
    }
}
