package jp.co.zennolor.lumix_link.activity.cameraservice;

import android.os.Binder;

/**
 * Camera service api binder.
 */
public final class CameraServiceBinder extends Binder {

    /**
     * Current session associated with this binder.
     */
    private CameraControl session;

     /**
     * Back link to camera service.
     */
    private final CameraService service;

    /**
     * Constructor.
     * @param service  outer reference.
     */
    public CameraServiceBinder(final CameraService service) {
        this.service = service;
        // The session made here is not added to the listeners list; only createSession registers
        // one.
        session = new CameraControl(service.connectionManager, service);
    }

    /**
     * Creates a new session associated with this binder instance.
     * @return created session.
     */
    public CameraControl createSession() {

        // Replaces the stored session. Earlier sessions stay in the listeners list.
        session = new CameraControl(service.connectionManager, service);

        // Adding is done under the list's own lock.
        synchronized (service.listeners) {
            service.listeners.add(session);
        }

        return session;
    }

    /**
     * The session stored last (by the constructor or createSession).
     * @return the stored session.
     */
    public CameraControl getCameraControl() {
        return session;
    }

    /**
     * Creates a new content list instance.
     * @return created list.
     */
    public RecordControl createContentList() {
        // A new instance on every call.
        return new RecordControl(service.connectionManager);
    }

    /**
     * Creates a new playback list of Api implementation.
     * @return Api created instance.
     */
    public PlaybackControl createStatusList() {
        // A new instance on every call.
        return new PlaybackControl(service.connectionManager);
    }
}
