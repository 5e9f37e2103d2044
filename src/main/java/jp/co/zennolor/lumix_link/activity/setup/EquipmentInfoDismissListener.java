/*
 * Closes the equipment info screen when its dialog goes away: dismissing the dialog calls the
 * activity's onBackPressed, so it behaves like pressing the back key.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.content.DialogInterface;

/**
 * EquipmentInfoDismissListener
 */
final class EquipmentInfoDismissListener implements DialogInterface.OnDismissListener {
	final EquipmentInfoActivity activity;

	/**
	 * Constructor
	 * @param equipmentinfoactivity EquipmentInfoActivity
	 */
    EquipmentInfoDismissListener(EquipmentInfoActivity equipmentinfoactivity) {
        super();
        activity = equipmentinfoactivity;
    }

	/**
	 * Handle dismiss Event
	 * @param dialog Dialog
	 * @see android.content.DialogInterface.OnDismissListener#onDismiss(android.content.DialogInterface)
	 */
    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.onBackPressed();
    }
}
