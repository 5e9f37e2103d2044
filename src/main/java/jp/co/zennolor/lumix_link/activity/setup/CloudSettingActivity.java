/*
 * Builds the cloud settings as a preference screen and drives the PicmateService that onCreate
 * starts and binds. onCreate creates every preference, then shows or hides the dependent items
 * from the stored CloudEnable flag. Until onCloudBound stores the remote API, picmate is null, and
 * each helper that checks it posts a failure code instead of calling the service. Size and
 * capacity choices are written straight to SharedPreferences. The cloud and auto-sync switches
 * instead hand a wrapped message to handler as code 21. Update progress comes back through this
 * class's ProgressListener methods, which also post to handler.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

import jp.co.zennolor.lumix_link.activity.LumixException;
import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.appgadget.LumixLinkBasePreferenceActivity;
import jp.co.zennolor.lumix_link.activity.appgadget.YesNoDialog;
import jp.co.zennolor.lumix_link.activity.picmate.PicmateBinder;
import jp.co.zennolor.lumix_link.activity.picmate.PicmateRemote;
import jp.co.zennolor.lumix_link.activity.picmate.PicmateService;
import jp.co.zennolor.lumix_link.activity.picmate.ProgressListener;

/**
 * Cloud settings screen built entirely in code. Service calls run through the static helpers, and
 * each result is posted to handler as a numeric message code. Every item except the on/off
 * checkbox is shown only while cloudEnabled is true.
 */
public class CloudSettingActivity extends LumixLinkBasePreferenceActivity implements Preference.OnPreferenceChangeListener, ProgressListener {

	/** アプリ共通設定アクセス用 */
	SharedPreferences prefs;
	
    /**
     * Root screen created in initPreferences and installed by onCreate; its only direct child is
     * cloudCatg.
     */
    PreferenceScreen prscreen;
	
	/**
	 * Resource language code; "fr-CA" and "zh-CN" get their own title scales in initPreferences,
	 * and every other code uses the default.
	 */
	private String langCode;
	
	/** Picmate API */
	PicmateRemote picmate;
	
	/**
	 * Category that keeps ckCloudEnable at all times and holds the other items only while
	 * cloudEnabled is true.
	 */
	PreferenceCategory cloudCatg;
	/**
	 * Click-only item; taps go to CloudPreferenceClickListener, and no value of its own is chosen
	 * on this screen.
	 */
	private PreferenceScreen pfNop;
	
	private CheckBoxPreference ckCloudEnable;
	CheckBoxPreference autoSyncPref;
	
	private CheckBoxPreference ckPlayWifiConnect;
	private CheckBoxPreference ckPlayCharging;
	
	private ListPreference lsPicSizeSend;
	private ListPreference lsPicSizeRecieve;
	private ListPreference lsCapaOver;
	
    Context context;
    
	/** クラウドバインドフラグ */
	private boolean bindCloud = false;

	CloudProgressDialog progressDialog;

	YesNoDialog confirmDialog;

	/** 画像サイズ 表示名 */
	private String[] listSize;
	
	/** 画像サイズ 設定値 */
	private String[] listValue;

	/** 容量オーバー時の処理 表示名 */
	private String[] listCapacityOver;

	/** 容量オーバー時の処理 設定値 */
	private String[] listCapacityOverValue;
	
	/** 現在表示中のダイアログ */
	private int dlgMode = 0;

	/** PicmateService 接続 */
	private ServiceConnection serviceConnection4 = new CloudServiceConnection(this);

	/** クラウド接続ハンドラ */
	Handler handler = new CloudSettingHandler(this);

	/** Get Items Progress. */
	@Override
	public final void onProgress(final int percent) {
		// The percent travels in arg1 of code 25; arg2 is unused.
		handler.sendMessage(handler.obtainMessage(25, percent, 0));
	}

	@Override
	public final void onError(final int errResult) {
		// Every update error reaches the handler as the same code 14; the errResult value is not
		// passed on.
		handler.sendMessage(handler.obtainMessage(14));
	}

	/** アカウント情報をクラウドへ送信します。 */
	static void sendAccount(final CloudSettingActivity activity, final Message message) {
		// Reads the stored id and password through CredentialStore on the application context and
		// logs in. On success it posts 2, carrying the caller's message as obj. An unbound service
		// and a LumixException both post 3.
		try {
			if (activity.picmate != null) {
				CredentialStore account = new CredentialStore(activity.context);
				String userId = account.getId();
				String password = account.getPassword();
				activity.picmate.login(userId, password);
				activity.handler.sendMessage(activity.handler.obtainMessage(2, message));
			} else {
				activity.handler.sendMessage(activity.handler.obtainMessage(3));
			}
		} catch (LumixException e) {
			e.printStackTrace();
			activity.handler.sendMessage(activity.handler.obtainMessage(3));
		}
	}

	/** クラウド使用設定を送信します。 */
	static void sendCloudEnable(final CloudSettingActivity activity, final boolean enable) {
		// Success posts 8 with the requested state boxed as obj. An unbound service and a
		// LumixException both post 9, which carries no value.
		try {
			if (activity.picmate != null) {
				activity.picmate.setCloudEnabled(enable);
				activity.handler.sendMessage(activity.handler.obtainMessage(8, new Boolean(enable)));
			} else {
				activity.handler.sendMessage(activity.handler.obtainMessage(9));
			}
		} catch (LumixException e) {
			e.printStackTrace();
			activity.handler.sendMessage(activity.handler.obtainMessage(9));
		}
	}

	static void notifyCanceled(final CloudSettingActivity activity) {
		// Posts 5 whether or not the service is bound.
		activity.handler.sendMessage(activity.handler.obtainMessage(5));
	}

	/**
	 * The result arrives later through CloudActionCallback, which holds the message. Only the
	 * unbound case posts 23 here.
	 */
	static void requestCloudInfo(final CloudSettingActivity activity, final Message message) {
		if (activity.picmate != null) {
			activity.picmate.requestInfo(new CloudActionCallback(activity, message));
		} else {
			activity.handler.sendMessage(activity.handler.obtainMessage(23));
		}
	}

	static void checkCloudState(final CloudSettingActivity activity) {
		// Reports the service's current cloud flag as 11 with the value as obj, or 12 when not
		// bound.
		if (activity.picmate != null) {
			boolean enabled = activity.picmate.isCloudEnabled();
			activity.handler.sendMessage(activity.handler.obtainMessage(11, new Boolean(enabled)));
		} else {
			activity.handler.sendMessage(activity.handler.obtainMessage(12));
		}
	}

	static void startCloudUpdate(final CloudSettingActivity activity) {
		if (activity.picmate != null) {
			// Passes this activity as the ProgressListener, so progress and errors come back
			// through onProgress and onError as 25 and 14. Code 17 is posted only when not bound.
			activity.picmate.startUpdate(activity);
		} else {
			activity.handler.sendMessage(activity.handler.obtainMessage(17));
		}
	}

	static void onCloudDisconnected() {
	}

	static void cancelCloudUpdate(final CloudSettingActivity activity) {
		if (activity.picmate != null) {
			// 19 is posted as soon as cancelUpdate returns; 20 means no service was bound.
			activity.picmate.cancelUpdate();
			activity.handler.sendMessage(activity.handler.obtainMessage(19));
		} else {
			activity.handler.sendMessage(activity.handler.obtainMessage(20));
		}
	}

	static void syncCloud(final CloudSettingActivity activity) {
		if (activity.picmate != null) {
			// what starts at 30 and changes only for the one error code. A successful sync and any
			// other LumixException therefore both post 30; for example, a thrown code of -1 leaves
			// what at 30.
			int what = 30;
			try {
				activity.picmate.sync();
			} catch (LumixException e) {
				// アクセス拒否 (E_ACCESSDENIED)
				if (e.getCode() == -2147024891) {
					what = 29;
				}
			}
			activity.handler.sendMessage(activity.handler.obtainMessage(what));
		} else {
			// 28 means no service was bound and sync was not attempted.
			activity.handler.sendMessage(activity.handler.obtainMessage(28));
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// PicmateService を bind
		Intent i = new Intent(this, PicmateService.class);
		// The service is started as well as bound, so it keeps running after onDestroy unbinds.
		getApplicationContext().startService(i);
		// Both calls use the application context because onDestroy unbinds through that same
		// context. bindCloud records whether the bind was accepted, so onDestroy unbinds only a
		// live binding.
		bindCloud = getApplicationContext().bindService(i, serviceConnection4, BIND_AUTO_CREATE);
		// アプリ共通設定
		prefs = this.getSharedPreferences("jp.co.zennolor.lumix_link.activity", MODE_PRIVATE);
		// context must be set before initPreferences, since buildSizedTitle reads string resources
		// through it.
		context = this.getApplicationContext();
		langCode = getResources().getString(R.string.setup_language_code);
		// initPreferences creates every preference field that updateCloudPrefs then adds or
		// removes, so this order must hold.
		this.initPreferences();
		// Read after the preferences exist; it defaults to off, which hides all dependent items
		// when nothing has been stored.
		cloudEnabled = prefs.getBoolean("CloudEnable", false);
		updateCloudPrefs();
		//画面の作成
		setPreferenceScreen(prscreen);
	}

	/**
	 * クラウド機能設定項目を設定します。
	 * 
	 */
	private void initPreferences() {

		// Screens are created from the PreferenceManager so they belong to this activity's
		// preference hierarchy.
		prscreen = getPreferenceManager().createPreferenceScreen(this);
		
		// クラウドカテゴリ
		cloudCatg = new PreferenceCategory(this);
		cloudCatg.setTitle(R.string.setup_picmate_cloud);
		prscreen.addPreference(cloudCatg);
		
		// クラウド使用ON/OFF
		ckCloudEnable = new CheckBoxPreference(this);
		ckCloudEnable.setTitle(R.string.setup_picmate_cloud_using);
		ckCloudEnable.setKey("CloudEnable");
		ckCloudEnable.setSummaryOff(R.string.setup_off);
		ckCloudEnable.setSummaryOn(R.string.setup_on);
        // Changes go to onPreferenceChange, which never returns true for this key, so the
        // framework leaves the box as it was.
        ckCloudEnable.setOnPreferenceChangeListener(this);
        cloudCatg.addPreference(ckCloudEnable);

        // 自動同期
        autoSyncPref = new CheckBoxPreference(this);
        autoSyncPref.setKey("CloudAutoSync");
        autoSyncPref.setTitle(R.string.setup_picmate_cloud_auto_sync);
        autoSyncPref.setSummaryOff(R.string.setup_off);
        autoSyncPref.setSummaryOn(R.string.setup_on);
        
        // Its changes go to onPreferenceChange. Turning it on is passed to the handler, and
        // turning it off is written there as a long 0.
        autoSyncPref.setOnPreferenceChangeListener(this);
        // wifi接続時同期設定
        ckPlayWifiConnect = new CheckBoxPreference(this);
        ckPlayWifiConnect.setKey("PlayWifiConnecting");
        
        
        // Per-language title scale: fr-CA uses 0.85, zh-CN uses 0.8, and every other code uses 0.9
        // through buildSmallTitle.
        if (langCode.equals("fr-CA")) {

        	ckPlayWifiConnect.setTitle(buildSizedTitle(R.string.setup_smaope_work_wifi_connecting, 0.85F));
        	
		} else if (langCode.equals("zh-CN")) {
			
			ckPlayWifiConnect.setTitle(buildSizedTitle(R.string.setup_smaope_work_wifi_connecting, 0.8F));
			
		} else {
			
			ckPlayWifiConnect.setTitle(buildSmallTitle(R.string.setup_smaope_work_wifi_connecting ));
			
		}
        
        ckPlayWifiConnect.setSummaryOff(R.string.setup_off);
        ckPlayWifiConnect.setSummaryOn(R.string.setup_on);
        // Defaults to checked when no value has been stored; the charging box below does the same.
        boolean playCnct = prefs.getBoolean("PlayWifiConnecting", true);
        ckPlayWifiConnect.setChecked(playCnct);

        // 充電時同期設定
        ckPlayCharging = new CheckBoxPreference(this);
        ckPlayCharging.setKey("PlayCharging");
        ckPlayCharging.setTitle(buildSmallTitle( R.string.setup_smaope_work_charging));
        ckPlayCharging.setSummaryOff(R.string.setup_off);
        ckPlayCharging.setSummaryOn(R.string.setup_on);
        boolean playChg = prefs.getBoolean("PlayCharging", true);
        ckPlayCharging.setChecked(playChg);
        

		// 送信 画像サイズ
		lsPicSizeSend = new ListPreference(this);
		lsPicSizeSend.setDialogTitle(R.string.setup_picmate_cloud_picsize_sending);
		lsPicSizeSend.setTitle(R.string.setup_picmate_cloud_picsize_sending);
		lsPicSizeSend.setKey("CloudSendPicsize");
		lsPicSizeSend.setOnPreferenceChangeListener(this);

		// listSize and listValue are parallel, so index i of one names index i of the other. Both
		// size lists and onPreferenceChange rely on that pairing.
		this.listSize = new String[3];
		this.listSize[0] = getResources().getString(R.string.setup_picsize_large);
		this.listSize[1] = getResources().getString(R.string.setup_picsize_middle);
		this.listSize[2] = getResources().getString(R.string.setup_picsize_small);

		this.listValue = new String[3];
		this.listValue[0] = "PalyPicsizeLarge";
		this.listValue[1] = "PalyPicsizeMiddle";
		this.listValue[2] = "PalyPicsizeSmall";

		lsPicSizeSend.setEntries(this.listSize);
		lsPicSizeSend.setEntryValues(this.listValue);

		// CloudSendPicsize
		String selectedSize = prefs.getString("CloudSendPicsize", "PalyPicsizeLarge");

		String label;
		// Finds the stored value's index to show its label. For example, "PalyPicsizeMiddle"
		// matches idx 1 and shows listSize[1]. A stored value that matches nothing leaves both
		// summary and value unset.
		for (int idx = 0; idx < this.listValue.length; idx++) {
			if (selectedSize.equals(this.listValue[idx])) {
				label = this.listSize[idx];
				lsPicSizeSend.setSummary(label);
				lsPicSizeSend.setValue(listValue[idx]);				
				break;
			}
		}

		// 受信 画像サイズ
		lsPicSizeRecieve = new ListPreference(this);
		lsPicSizeRecieve.setDialogTitle(R.string.setup_picmate_cloud_picsize_recieving);
		lsPicSizeRecieve.setTitle(R.string.setup_picmate_cloud_picsize_recieving);
		lsPicSizeRecieve.setKey("CloudRecievePicsize");
		lsPicSizeRecieve.setOnPreferenceChangeListener(this);

		lsPicSizeRecieve.setEntries(this.listSize);
		lsPicSizeRecieve.setEntryValues(this.listValue);

		// CloudRecievePicsize
		selectedSize = prefs.getString("CloudRecievePicsize", "PalyPicsizeLarge");

		// Same lookup for the receive size, reusing the send arrays and the label variable.
		for (int idx=0; idx < this.listValue.length; idx++) {
			if (selectedSize.equals(this.listValue[idx])) {
				label = this.listSize[idx];
				lsPicSizeRecieve.setSummary(label);
				lsPicSizeRecieve.setValue(this.listValue[idx]);				
				break;
			}
		}


        // 容量オーバー時処理
        lsCapaOver = new ListPreference(this);
        lsCapaOver.setDialogTitle(R.string.setup_picmate_cloud_action_capacity_over);
        
        // Only fr-CA shrinks this title, to 0.95; other languages use the plain resource title.
        if (langCode.equals("fr-CA")) {
        	lsCapaOver.setTitle(buildSizedTitle(R.string.setup_picmate_cloud_action_capacity_over, 0.95F));
		} else {
			lsCapaOver.setTitle(R.string.setup_picmate_cloud_action_capacity_over);
		}
        
        lsCapaOver.setKey("CloudCapaOver");
        lsCapaOver.setOnPreferenceChangeListener(this);

        // Two-entry parallel arrays paired the same way as listSize and listValue; the stored
        // default is "CloudActionConfirm".
        listCapacityOver = new String[2];
        listCapacityOver[0] = getResources().getString(R.string.setup_picmate_cloud_confirm);
        listCapacityOver[1] = getResources().getString(R.string.setup_picmate_cloud_overwrite);

        listCapacityOverValue = new String[2];
        listCapacityOverValue[0] = "CloudActionConfirm"; // 確認
        listCapacityOverValue[1] = "CloudActionOverwrite"; // 上書き

        lsCapaOver.setEntries(this.listCapacityOver);
        lsCapaOver.setEntryValues(this.listCapacityOverValue);

        selectedSize = prefs.getString("CloudCapaOver", "CloudActionConfirm");
        // selectedSize now holds a capacity action value, not a size; the index lookup works as
        // above.
        for (int idx=0; idx < this.listCapacityOverValue.length; idx++) {
            if (selectedSize.equals(this.listCapacityOverValue[idx])) {
                label = this.listCapacityOver[idx];
                lsCapaOver.setSummary(label);
                lsCapaOver.setValue(this.listCapacityOverValue[idx]);              
                break;
            }
        }


        // 更新確認
        pfNop = getPreferenceManager().createPreferenceScreen(this);
        pfNop.setTitle(R.string.setup_picmate_cloud_action_confirm_update);
        pfNop.setKey("CloudConfirmUpdate");
        pfNop.setOnPreferenceClickListener(new CloudPreferenceClickListener(this));

	}
	
	
    private SpannableString buildSmallTitle(int stringId) {
        // Default scale for titles in languages without their own value.
        return buildSizedTitle(stringId, 0.9F);
    }
    
    private SpannableString buildSizedTitle(int stringId, float smallScale) {
        SpannableString title = new SpannableString(context.getResources().getString(stringId));
        // One RelativeSizeSpan covers the whole text, so the full title is scaled. For example,
        // 0.85 draws it at 85% of the normal title size.
        title.setSpan(new RelativeSizeSpan(smallScale), 0, title.length(), 0);
        return title;
    }

	/**
	 * クラウド使用設定
	 * 
	 */
	boolean cloudEnabled = false;
	/**
	 * クラウド使用設定に応じて設定項目を表示・非表示にします。
	 * 
	 */
	final void updateCloudPrefs() {

	    // Keeps the master checkbox in step with cloudEnabled each time visibility is refreshed.
	    ckCloudEnable.setChecked(cloudEnabled);

		if (cloudEnabled) {
			// Insertion order here sets the order in which these items appear below the master
			// checkbox.
			cloudCatg.addPreference(autoSyncPref);
			cloudCatg.addPreference(ckPlayWifiConnect);
			cloudCatg.addPreference(ckPlayCharging);
			cloudCatg.addPreference(lsPicSizeSend);
			cloudCatg.addPreference(lsPicSizeRecieve);
			cloudCatg.addPreference(lsCapaOver);
			cloudCatg.addPreference(pfNop);
		} else {
			// Removing them only detaches them from the category. The field objects stay, so a
			// later call can add the same items back.
			cloudCatg.removePreference(autoSyncPref);
			cloudCatg.removePreference(ckPlayWifiConnect);
			cloudCatg.removePreference(ckPlayCharging);
			cloudCatg.removePreference(lsPicSizeSend);
			cloudCatg.removePreference(lsPicSizeRecieve);
			cloudCatg.removePreference(lsCapaOver);
			cloudCatg.removePreference(pfNop);
		}
	}

	protected final void onCloudBound(final PicmateBinder binder) {
	    // Until this runs, picmate is null and the service helpers post their failure codes.
	    picmate = binder.getApi();
		bindCloud = true;
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		AlertDialog dialog = null;

		// Each known id gives a one-button alert whose OK has no action. Ids 2, 3 and 9 share the
		// sending-error text, and any other id returns null.
		switch (id) {
			case 8:
				// インターネット未接続
				dialog = new AlertDialog.Builder(this).setMessage(R.string.cmn_msg_error_not_internet).setPositiveButton(R.string.cmn_btn_ok, null).create();
				break;
			case 2:
			case 3:
			case 9:
				// 送信エラー
				dialog = new AlertDialog.Builder(this).setMessage(R.string.picmate_command_msg_sending_error).setPositiveButton(R.string.cmn_btn_ok,
						null).create();
				break;
			case 1:
				// ログインエラー
				dialog = new AlertDialog.Builder(this).setMessage(R.string.msg_error_login).setPositiveButton(R.string.cmn_btn_ok,
						null).create();
				break;
			case 4:
				dialog = new AlertDialog.Builder(this).setMessage(R.string.cloud_msg_updated).setPositiveButton(R.string.cmn_btn_ok,
						null).create();
				break;
			case 5:
				dialog = new AlertDialog.Builder(this).setMessage(R.string.cloud_msg_canceled).setPositiveButton(R.string.cmn_btn_ok,
						null).create();
				break;
			case 6:
				dialog = new AlertDialog.Builder(this).setMessage(R.string.cloud_msg_update_error).setPositiveButton(R.string.cmn_btn_ok,
						null).create();
				break;
			case 7:
				dialog = new AlertDialog.Builder(this).setMessage(R.string.cloud_msg_no_update).setPositiveButton(R.string.cmn_btn_ok,
					null).create();
				break;

		    case 10:
                dialog = new AlertDialog.Builder(this).setMessage(
                        R.string.cmn_msg_picmate_cloud_warning).setPositiveButton(R.string.cmn_btn_ok,
                        null).create();
                break;

		    case 11:
                dialog = new AlertDialog.Builder(this).setMessage(
                        R.string.cmn_msg_picmate_cloud_warning2).setPositiveButton(R.string.cmn_btn_ok,
                        null).create();
                break;
            case 12:
                dialog = new AlertDialog.Builder(this).setMessage(
                        R.string.cmn_msg_picmate_cloud_warning3).setPositiveButton(R.string.cmn_btn_ok,
                        null).create();
                break;
			default:
				break;
		}
		return dialog;
	}
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbinds only when bindService was accepted or onCloudBound ran, matching the bind made
		// in onCreate.
		if (bindCloud) { getApplicationContext().unbindService(serviceConnection4); }
	}

	@Override
	public boolean onPreferenceChange(final Preference preference, final Object newValue) {

		// The cloud switch is not applied here. A message with what 7 and the new Boolean is
		// wrapped as obj of code 21. No later branch returns true for this key, so the method ends
		// with false and the checkbox does not change now.
		if (preference.getKey().equals("CloudEnable")) {
			// クラウドへの同期 使用設定
			Boolean isEnable = (Boolean) newValue;
			final Message msg = new Message();
			msg.what = 7;
			msg.arg1 = 0;
			msg.arg2 = 0;
			msg.obj = isEnable;
			handler.sendMessage(handler.obtainMessage(21, msg));
		}
		
		
		if (preference.getKey().equals("CloudAutoSync")) {
            // クラウドへの同期 自動同期設定
            Boolean isEnable = (Boolean) newValue;
            // Turning auto sync on goes through the handler as message 27. Turning it off is applied
            // here at once.
            if (isEnable) {
    			final Message msg = new Message();
    			msg.what = 27;
    			msg.arg1 = 0;
    			msg.arg2 = 0;
    			msg.obj = isEnable;
                // As with the cloud switch, the method falls through to return false, so the
                // framework does not tick the box here.
                handler.sendMessage(handler.obtainMessage(21, msg));
            } else {
                // The off path unchecks the box itself and commits a long 0 under CloudAutoSync.
                // The method still returns false, so the checked state comes only from this
                // setChecked.
                autoSyncPref.setChecked(false);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putLong("CloudAutoSync", 0L);
                editor.commit();
            }
        }
		// CloudSendPicsize
		if (preference.getKey().equals("CloudSendPicsize") || preference.getKey().equals("CloudRecievePicsize")) {
			String selectedLabel = (String) newValue;
			String label;
			for (int idx=0; idx < this.listValue.length; idx++) {
				if (selectedLabel.equals(this.listValue[idx])) {
					label = this.listSize[idx];
					ListPreference preferenceL = (ListPreference) preference;
			        preferenceL.setSummary(label);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString(preference.getKey(), this.listValue[idx]);
					editor.commit();
					return true;
				}
			}
		}
		
		// 容量オーバー時の処理
		if (preference.getKey().equals("CloudCapaOver")) {
			// Same lookup over the capacity arrays; a value that matches nothing is rejected with
			// false.
			String selectedLabel = (String) newValue;
			String label;
			for (int idx=0; idx < this.listCapacityOverValue.length; idx++) {
				if (selectedLabel.equals(this.listCapacityOverValue[idx])) {
					label = this.listCapacityOver[idx];
					ListPreference preferenceL = (ListPreference) preference;
					preferenceL.setSummary(label);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString(preference.getKey(), this.listCapacityOverValue[idx]);
					editor.commit();
					return true;
				}
			}
			return false;
		}

		return false;
	}

	@Override
	protected void onPrepareDialog(final int id, final Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// Records the id of the dialog about to be shown. This runs on every show, while
		// onCreateDialog builds each managed dialog only once per id.
		dlgMode = id;
		
	}

	
}
