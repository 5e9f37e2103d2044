/*
 * Non-cancelable progress dialog with a horizontal bar, a percent label and an index/total label,
 * built for one of two sources. The remote-session constructor receives onProgress and onError and
 * gets a cancel button that also disconnects. The camera-service constructor registers for
 * onStatus, whose codes are read according to setMode. Events become Messages on progressHandler,
 * whose ProgressMessageHandler updates the labels; completion and failure go to the
 * TransferListener and close the dialog.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.cameraservice.CameraControl;
import jp.co.zennolor.lumix_link.activity.cameraservice.StatusCallback;
import jp.co.zennolor.lumix_link.activity.picmate.PicmateRemote;
import jp.co.zennolor.lumix_link.activity.picmate.ProgressListener;
import jp.co.zennolor.lumix_link.activity.utility.DebugLog;
import jp.co.zennolor.lumix_link.activity.widget.ParamTextView;

final class TransferProgressDialog extends AlertDialog implements
		ProgressListener, StatusCallback {

	ParamTextView percentText;
	ParamTextView countText;
	ProgressBar progressBar;
	private CameraControl cameraServiceClient;
	int totalCount;
	/**
	 * Counts from the start item toward totalCount; ProgressMessageHandler reads and writes both
	 * when formatting the count.
	 */
	int currentIndex;
	private int pending = 0;
	private int mode = 0;
	PicmateRemote picmateSession;
	CompletionListener cancelListener;
	private List items = new ArrayList();
	private Handler uiHandler = new Handler();
	TransferListener callback;

	/**
	 * Field initialisers run before either constructor body, so the handler exists before this
	 * dialog registers for callbacks; it uses the constructing thread's Looper.
	 */
	final Handler progressHandler = new Handler(
			new ProgressMessageHandler(this));

	TransferProgressDialog(Context con, int current, int total,
			PicmateRemote svc) {
		super(con);
		// The current argument counts down: with total 10 and current 3, the dialog starts at item
		// 8.
		currentIndex = total - current + 1;
		totalCount = total;

		buildLayout(con);

		picmateSession = svc;
		picmateSession.addProgressListener(this);
		// This uses the same button slot as buildLayout, so CancelCopyListener replaces
		// DismissCallbackListener.
		this.setButton(getContext().getText(R.string.cmn_btn_cancel),
				new CancelCopyListener(this));
	}

	TransferProgressDialog(Context con, int c, CameraControl service) {
		super(con);
		totalCount = c;
		currentIndex = 1;
		buildLayout(con);

		cameraServiceClient = service;
		// Registered after buildLayout, so a status arriving at once finds progressBar already
		// built.
		cameraServiceClient.setListener(this);

	}

	private void buildLayout(Context con) {
		LinearLayout container = new LinearLayout(con);
		container.setOrientation(LinearLayout.VERTICAL);
		progressBar = new ProgressBar(this.getContext(), null,
				android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		container.addView(progressBar);
		RelativeLayout rows = new RelativeLayout(getContext());

		countText = new ParamTextView(con, 75);
		countText.setTextSize(15.0f);
		percentText = new ParamTextView(con, 75);
		percentText.setTextSize(15.0f);
		rows.addView(percentText);
		// Keeps the count label to the right of the percent label.
		countText.addAnchorRule(RelativeLayout.RIGHT_OF, percentText, 20);
		rows.addView(countText);
		container.addView(rows);

		setView(container);
		setButton(getContext().getText(R.string.cmn_btn_cancel),
				new DismissCallbackListener(this));
		// The back key cannot close it; only the button or a terminal event can.
		setCancelable(false);
	}

	/**
	 * Mode 0 selects the first set of status codes in onStatus; any other value selects the
	 * second.
	 */
	public void setMode(int m) {
		mode = m;
	}

	// status codes come from the camera service
	@Override
	public void onStatus(int arg0, Object contents, int arg2, int arg3) {
		DebugLog.info("SmartOp", "param1=>" + arg2 + " param2=>" + arg3);
		// In mode 0, codes 30 and 268435489 set the percent from arg3, 31 fills the bar, reports
		// success and closes, and 32 reports failure with arg3 and closes; other codes are
		// ignored.
		if (mode == 0) {
			if (arg0 == 30) {
				progressBar.setProgress(0);
				Message msg = Message.obtain();
				msg.what = 0;
				msg.arg1 = arg3;
				progressHandler.sendMessage(msg);
			} else if (arg0 == 268435489) {
				progressBar.setProgress(arg3);
				Message msg = Message.obtain();
				msg.what = 0;
				msg.arg1 = arg3;
				progressHandler.sendMessage(msg);
			} else if (arg0 == 31) {
				Message msg = Message.obtain();
				msg.what = 0;
				// Sends the bar's maximum, 100 from buildLayout, so the label reads 100%.
				msg.arg1 = progressBar.getMax();
				progressHandler.sendMessage(msg);
				if (callback != null) {
					callback.onFinished();

				}

				this.dismiss();
				progressBar.setProgress(0);
			} else if (arg0 == 32) {
				if (callback != null) {
					callback.onFailed(arg3);
				}

				this.dismiss();

			}
		} else {
			// In other modes, progress codes attach currentIndex, 42 and 43 end the transfer, and
			// 268435497 hands the item in contents to onItemLoaded via message 6.
			if (arg0 == 268435496) {
				Message msg = Message.obtain();
				msg.what = 1;
				msg.arg1 = 0;
				msg.arg2 = currentIndex;
				progressHandler.sendMessage(msg);

				progressBar.setProgress(0);
			} else if (arg0 == 268435500) {
				@SuppressWarnings("unused")
				int max = progressBar.getMax();
				Message msg = Message.obtain();
				msg.what = 1;
				msg.arg1 = arg3;
				msg.arg2 = currentIndex;
				progressHandler.sendMessage(msg);
			} else if (arg0 == 42) {
				Message msg = Message.obtain();
				msg.what = 1;
				msg.arg1 = progressBar.getMax();
				// Shows the final count, for example "  5/5", before closing.
				msg.arg2 = totalCount;
				progressHandler.sendMessage(msg);
				if (callback != null) {
					callback.onFinished();

				}
				this.dismiss();
				progressBar.setProgress(0);
			} else if (arg0 == 43) {
				if (callback != null) {
					callback.onFailed(arg3);
				}
				this.dismiss();
				progressBar.setProgress(0);
			} else if (arg0 == 268435497) {
				Message msg = Message.obtain();
				msg.what = 6;
				msg.arg1 = progressBar.getMax();
				// ProgressMessageHandler does not read arg1 or arg2 for message 6; it advances its
				// own index.
				msg.arg2 = arg2;
				msg.obj = contents;
				progressHandler.sendMessage(msg);
			}
		}
	}

	public void setCallback(TransferListener l) {
		callback = l;
	}

	public void setCancelListener(CompletionListener l) {
		cancelListener = l;
	}

	@Override
	public void onProgress(int cur) {
		// Percent from the remote session, paired with the current index so the count label stays
		// current.
		Message msg = Message.obtain();
		msg.what = 2;
		msg.arg1 = cur;
		msg.arg2 = currentIndex;

		progressHandler.sendMessage(msg);

	}

	@Override
	public void onError(int status) {
		// Status 0 ends one item, and nothing happens unless a callback is set. The callback gets
		// onFinished; then either the last item closes the dialog and passes null to the session's
		// addProgressListener, or the index advances and the labels reset to 0%. With 3 items at
		// index 1, for example, the label becomes "  2/3".
		if (status == 0) {
			if (callback != null) {
				callback.onFinished();

				if (currentIndex >= totalCount) {

					progressBar.setProgress(0);
					this.dismiss();
					if (picmateSession != null) {
						picmateSession.addProgressListener((ProgressListener) null);
					}
				} else {
					currentIndex++;
					Message msg = Message.obtain();
					msg.what = 2;
					msg.arg1 = 0;
					msg.arg2 = currentIndex;

					progressHandler.sendMessage(msg);
				}

			}

		} else {
			// Any other status is a failure code: it is passed to onFailed before closing, again
			// only when a callback is set.
			if (callback != null) {
				callback.onFailed(status);

				progressBar.setProgress(0);
				this.dismiss();
				if (picmateSession != null) {
					picmateSession.addProgressListener((ProgressListener) null);
				}
			}

		}

	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();

	}


}
