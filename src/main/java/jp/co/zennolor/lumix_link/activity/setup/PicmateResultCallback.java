package jp.co.zennolor.lumix_link.activity.setup;

import android.os.Message;

import jp.co.zennolor.lumix_link.activity.picmate.ResultCallback;

/**
 * Result callback that continues a pending request message
 */
final class PicmateResultCallback implements ResultCallback {
	final EquipmentInfoActivity activity;
	/** Message object */
	private final Message message;

	/**
	 * Constructor
	 * @param equipmentinfoactivity EquipmentInfoActivity
	 * @param message Message object to be passed to EquipmentInfoHandler
	 */
	PicmateResultCallback(EquipmentInfoActivity equipmentinfoactivity, Message message) {
		activity = equipmentinfoactivity;
		this.message = message;
	}

	/**
	 * Handle Service results
	 * @param result Result Object
	 * @param service result code (0: success)
	 * @see jp.co.zennolor.lumix_link.activity.picmate.ResultCallback#onResult(java.lang.Object, int)
	 */
	@Override
	public final void onResult(Object result, int service) {
		// Only code 0 with a true result continues, through message 17 carrying the pending
		// message. With code 0, result must be a Boolean. Every other outcome sends 18, which
		// shows dialog 5.
		if (service == 0){
			if (((Boolean)result).booleanValue()) {
				activity.handler.sendMessage(activity.handler.obtainMessage(
						17,
						message));
			} else {
				activity.handler.sendMessage(activity.handler.obtainMessage(
						18));
			}
		} else {
			activity.handler.sendMessage(activity.handler.obtainMessage(
					18));
		}
	}
}
