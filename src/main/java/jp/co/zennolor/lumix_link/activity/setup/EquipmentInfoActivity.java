/*
 * An activity that shows a registration view inside a modal dialog and turns its register and
 * cancel callbacks into handler messages. The static helpers take the activity as a parameter,
 * call the remote API when it is bound, and report each outcome by posting a numbered message to
 * the activity's handler. On failure, arg1 carries a dialog ID that onCreateDialog turns into an
 * alert. picmateRemote is set only when the service binder event arrives, so until then every
 * helper takes its null branch and posts a failure message instead of calling the API.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import jp.co.zennolor.lumix_link.activity.LumixException;
import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.appgadget.LumixLinkBasePicmateServiceActivity;
import jp.co.zennolor.lumix_link.activity.appgadget.ModalDialog;
import jp.co.zennolor.lumix_link.activity.picmate.PicmateBinder;
import jp.co.zennolor.lumix_link.activity.picmate.PicmateRemote;

public class EquipmentInfoActivity extends LumixLinkBasePicmateServiceActivity implements PicmateRegistListener {

	/** PicmateRegistMode: a new equipment (address and access number) or a rename of a listed one */
	static int REGIST_MODE_WITH_ACCESS = 0;
	static int REGIST_MODE_WITHOUT_ACCESS = 1;

	PicmateRemote picmateRemote;
	Context context;
	SharedPreferences prefs;
	private PicmateRegistView registView;

	/**
	 * Holds the address that registerAlbum found already registered; case 7 of onCreateDialog
	 * formats it into the alert, so it is set before the failure message is posted.
	 */
	String addressNumber;
	/**
	 * Exact required string lengths. A 15-character address fails the check in registerAlbum and
	 * posts message 9 with arg1 3 before any parsing is done.
	 */
	int addressLength = 16;
	int accessLength = 4;

	BlockingProgressDialog progressDialog;

	ModalDialog modalDialog;

	/**
	 * Records the ID of the last dialog passed through onPrepareDialog.
	 */
	private int dialogId = 0;

	/**
	 * Every static helper reports its result through this handler rather than touching the UI
	 * directly.
	 */
	Handler handler = new EquipmentInfoHandler(this);

	// ログイン情報でログインし、成功したら元のメッセージを続けて処理させる
	static void loginPicmate(EquipmentInfoActivity activity, Message message) {
		try {
			if (activity.picmateRemote != null) {
				// Credentials are read from the store again on every call, so edits made elsewhere
				// take effect on the next login.
				CredentialStore account = new CredentialStore(activity.context);
				String loginId = account.getId();
				String password = account.getPassword();
				activity.picmateRemote.login(loginId, password);
				activity.handler.sendMessage(activity.handler.obtainMessage(2, message));
			} else {
				activity.handler.sendMessage(activity.handler.obtainMessage(3));
			}
		} catch (LumixException e) {
			e.printStackTrace();
			activity.handler.sendMessage(activity.handler.obtainMessage(3));
		}
	}

	// 桁数を確認してから登録する。失敗時は arg1 にダイアログIDを入れて通知する
	static void registerAlbum(EquipmentInfoActivity activity, AlbumInfo albumInfo) {
		// Defaults to the generic error dialog 1; only one specific exception code switches it to
		// dialog 7.
		int errorDialogId = 1;
		String address = albumInfo.getAddress();
		String access = albumInfo.getAccess();
		// The address is checked before the access number, so when both have the wrong length only
		// dialog 3 is reported.
		if (address.length() != activity.addressLength) {
			activity.handler.sendMessage(activity.handler.obtainMessage(9, 3, 0));
		} else if (access.length() != activity.accessLength) {
			activity.handler.sendMessage(activity.handler.obtainMessage(9, 4, 0));
		} else {
			try {
				if (activity.picmateRemote != null) {
					activity.picmateRemote.registerAlbum(Long.parseLong(albumInfo.getAddress()),
							albumInfo.getName(), albumInfo.getAccess());
					activity.handler.sendMessage(activity.handler.obtainMessage(8, albumInfo));
				} else {
					// Without a bound remote the generic error dialog 1 is requested.
					activity.handler.sendMessage(activity.handler.obtainMessage(9, 1, 0));
				}
			} catch (LumixException e) {
				// 登録済みの場合はアドレス番号付きで通知する
				if (e.getCode() == -2147024886) {
					// Stored before the message is posted, so dialog 7 has an address to display.
					activity.addressNumber = address;
					errorDialogId = 7;
				}
				activity.handler.sendMessage(activity.handler.obtainMessage(9, errorDialogId, 0));
			}
		}
	}

	private void hideKeyboard() {

		// キーボードを閉じる
		InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
		// The token comes from the view hosted in the modal dialog, so the keyboard must be hidden
		// while that view is still attached.
		IBinder windowToken = registView.getWindowToken();
		inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
	}

	static void notifyNetworkUnavailable(EquipmentInfoActivity activity) {
		activity.handler.sendMessage(activity.handler.obtainMessage(5));
	}

	/**
	 * With a bound remote, the result arrives later through PicmateResultCallback, which receives
	 * the original message; otherwise message 18 is posted at once.
	 */
	static void checkStatus(EquipmentInfoActivity activity, Message message) {
		if (activity.picmateRemote != null) {
			activity.picmateRemote.checkStatus(new PicmateResultCallback(activity, message));
		} else {
			activity.handler.sendMessage(activity.handler.obtainMessage(18));
		}
	}

	/**
	 * Unlike registerAlbum, only the address length is checked. A wrong length gives arg1 3, and
	 * every other failure gives arg1 2.
	 */
	static void registerDevice(EquipmentInfoActivity activity, AlbumInfo albumInfo) {
		if (albumInfo.getAddress().length() != activity.addressLength) {
			activity.handler.sendMessage(activity.handler.obtainMessage(12, 3, 0));
		} else {
			try {
				if (activity.picmateRemote != null) {
					activity.picmateRemote.registerDevice(Long.parseLong(albumInfo.getAddress()),
							albumInfo.getName());
					activity.handler.sendMessage(activity.handler.obtainMessage(11, albumInfo));
				} else {
					activity.handler.sendMessage(activity.handler.obtainMessage(12, 2, 0));
				}
			} catch (LumixException e) {
				e.printStackTrace();
				activity.handler.sendMessage(activity.handler.obtainMessage(12, 2, 0));
			}
		}
	}

	@Override
	protected final void onPicmateEvent(PicmateBinder binder) {
		// The only place picmateRemote is assigned.
		picmateRemote = binder.getApi();
	}

	@Override
	protected final void onPicmateReady() {
	}

	@Override
	public final void onCancel() {
		// Hides the keyboard first, because dismissing the dialog detaches the view whose window
		// token hideKeyboard uses.
		hideKeyboard();
		modalDialog.dismiss();
	}

	@Override
	public final void onRegister(String addressNumber, String accessNumber) {
		hideKeyboard();

		// The force flag is fixed at "0" here, whereas onRegisterWithAccess passes the caller's
		// flag through.
		AlbumInfo albumInfo = new AlbumInfo(addressNumber, accessNumber, "0", null, false, 0);
		Message msg = new Message();
		msg.what = 10;
		msg.arg1 = 0;
		msg.arg2 = 0;
		msg.obj = albumInfo;
		// The prepared message with what 10 is not sent itself; the handler receives message 16
		// with it as obj.
		handler.sendMessage(handler.obtainMessage(16, msg));
	}

	@Override
	public final void onRegisterWithAccess(String addressNumber, String accessNumber, String forceFlg) {
		hideKeyboard();

		AlbumInfo albumInfo = new AlbumInfo(addressNumber, accessNumber, forceFlg, null, false, 0);
		Message msg = new Message();
		msg.what = 7;
		msg.arg1 = 0;
		msg.arg2 = 0;
		msg.obj = albumInfo;
		handler.sendMessage(handler.obtainMessage(16, msg));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The application context is kept for the credential store and for the resources used in
		// onCreateDialog.
		context = this.getApplicationContext();

		prefs = getSharedPreferences("jp.co.zennolor.lumix_link.activity", Context.MODE_PRIVATE);

		this.registView = new PicmateRegistView(this.getApplicationContext());
		this.registView.setListener(this);

		this.modalDialog = new ModalDialog(this, R.drawable.fulldialog, 1);
		modalDialog.addContentView(registView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		// The listener field is initialised during construction, before onCreate runs, so it is
		// already non-null here.
		modalDialog.setOnDismissListener(this.dismissListener);
		modalDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		// The dialog is shown straight away; all of the activity's visible UI is this dialog.
		modalDialog.show();
	}

	/**
	 * モーダルダイアログを閉じた際に呼ばれるイベントハンドラ
	 */
	private DialogInterface.OnDismissListener dismissListener = new EquipmentInfoDismissListener(this);

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		Resources resources = context.getResources();
		AlertDialog.Builder builder;

		switch (id) {
		// IDs 1 and 2 produce the same generic error alert.
		case 1:
		case 2:
			builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.msg_error_setting_av);
			builder.setPositiveButton(R.string.cmn_btn_ok, null);
			dialog = builder.create();
			break;
		case 3:
			builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.msg_address_number_incomplete);
			builder.setPositiveButton(R.string.cmn_btn_ok, null);
			dialog = builder.create();
			break;
		case 4:
			builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.msg_access_number_incomplete);
			builder.setPositiveButton(R.string.cmn_btn_ok, null);
			dialog = builder.create();
			break;
		case 6:
			builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.msg_error_login);
			builder.setPositiveButton(R.string.cmn_btn_ok, null);
			dialog = builder.create();
			break;
		case 7:
			// The alert shows the already-registered message, a blank line, the address label, and
			// then the stored address in parentheses.
			String allText = String.format("%s\n\n%s\n(%s)",
				resources.getString(R.string.cmn_msg_already_regist),
				resources.getString(R.string.setup_picmate_label_address_number),
				addressNumber);
			builder = new AlertDialog.Builder(this);
			builder.setMessage(allText);
			builder.setPositiveButton(R.string.cmn_btn_ok, null);
			dialog = builder.create();
			break;
		case 5:
			builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.cmn_msg_error_not_internet);
			builder.setPositiveButton(R.string.cmn_btn_ok, null);
			dialog = builder.create();
			break;
		// Unknown IDs, including the unused 8 and 9, yield null.
		default:
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		dialogId = id;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
