package jp.co.zennolor.lumix_link.activity.cameraservice;

/**
 * Plain field holder with package-visible fields and no locking. count and total feed progress
 * values, and session links the request to its CameraControl.
 */
public final class TransferRequest {

    /**
     * Payload information.
     */
    Object payload;

    /**
     * Request code.
     */
    int code;

    /**
     * Extra, or completion flag.
     */
    boolean flag;

    /**
     * Extra data object.
     */
    Object extra;

    /**
     * First argument.
     */
    int arg1;

    /**
     * Second argument.
     */
    int arg2;

    /**
     * Progress counter.
     */
    int count;

    /**
     * Total value to calculate progress.
     */
    int total;

    /**
     * Associated session.
     */
    CameraControl session;

    /**
     * Data store for incoming message.
     */
    Object data;

    /**
     * Data store for preparing request message.
     */
    Object result;
}
