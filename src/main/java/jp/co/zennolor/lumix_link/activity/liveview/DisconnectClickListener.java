package jp.co.zennolor.lumix_link.activity.liveview;

import android.content.DialogInterface;

final class DisconnectClickListener implements DialogInterface.OnClickListener {
	final LiveViewActivity activity;

	DisconnectClickListener(final LiveViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface arg0, final int arg1) {
		// State 2 is stored first. A null model skips only the record-mode request; message 0 is always
		// sent.
		this.activity.mFirstActionState = 2;
		if (this.activity.mModel != null) {
			this.activity.mModel.setRecordMode();
		}
		this.activity.mHandler.sendEmptyMessage(0);
	}
}
