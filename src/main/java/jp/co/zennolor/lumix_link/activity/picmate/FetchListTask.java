package jp.co.zennolor.lumix_link.activity.picmate;

import jp.co.zennolor.lumix_link.activity.LumixException;

/**
 * Reports a list from the cloud with result 0: the uploaded contents or the web services. On
 * failure it reports null data and the exception's code.
 */
final class FetchListTask implements Runnable {
    static final int CONTENTS = 0;
    static final int SERVICES = 1;

    final PicmateService service;
    private final int kind;
    private final ResultCallback callback;

    FetchListTask(PicmateService service, int kind, ResultCallback callback) {
        this.service = service;
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            if (kind == CONTENTS) {
                callback.onResult(service.listContents(), (int)0);
            } else {
                callback.onResult(service.listServices(), (int)0);
            }
        }
        catch (LumixException ex) {
            callback.onResult(null, ex.getCode());
        }
    }
}
