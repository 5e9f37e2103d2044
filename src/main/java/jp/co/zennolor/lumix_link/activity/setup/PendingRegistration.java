/*
 * Pairs a service item with its registration flag; RegistServiceHandler receives one as the object
 * of message 11 and passes it to addRegisteredService.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import jp.co.zennolor.lumix_link.activity.picmate.PicmateItem;

final class PendingRegistration {
    
    final RegistServiceActivity activity;
    PicmateItem device;
    boolean registered;
    
    /**
     * 登録情報
     * @param device 機器情報 
     * @param registered 登録状態
     */
    PendingRegistration(RegistServiceActivity activity, PicmateItem device, boolean registered) {
        this.activity = activity;
        this.device = device;
        this.registered = registered;
    }
}
