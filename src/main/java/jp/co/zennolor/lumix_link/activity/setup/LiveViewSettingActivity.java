/*
 * Shows live-view settings as a preference screen built from a list of menu items, each with child
 * options, and talks to the camera through a session. The session is recreated on every camera
 * state change, and its status callbacks are mapped onto handler message codes. Choosing a list
 * entry packs that child's command fields into a DeviceInfo and posts it as message 7. The static
 * helpers record the request they send in pendingCommand before calling the session, and post a
 * failure message when no session exists.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

import java.util.ArrayList;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.appgadget.LumixLinkBasePreferenceActivity;
import jp.co.zennolor.lumix_link.activity.cameraservice.CameraControl;
import jp.co.zennolor.lumix_link.activity.cameraservice.CameraServiceBinder;
import jp.co.zennolor.lumix_link.activity.cameraservice.StatusCallback;
import jp.co.zennolor.lumix_link.activity.utility.MenuItem2;

public class LiveViewSettingActivity extends LumixLinkBasePreferenceActivity
		implements Preference.OnPreferenceChangeListener, StatusCallback {

	/**
	 * onCameraStateChanged creates a new session only while this is true.
	 */
	private boolean connectCamera = true;

	PreferenceScreen preferenceScreen;
	PreferenceCategory category;

	private String languageCode;
	private final boolean forceOffline = false;

	CameraControl cameraControl;

	/**
	 * Raw list of MenuItem2, each holding option children. It is empty when onCreate builds the
	 * screen, so at that point only the category title appears.
	 */
	ArrayList items;
	private MenuItem2 selectedItem;
	private SharedPreferences defaultPrefs;
	private SharedPreferences prefs;

	/**
	 * Set by each helper just before it issues a camera call, naming the last request sent.
	 */
	String pendingCommand;
	/** menu set and menu info read from the camera (status 123 and 124) */
	String menuSet;
	String menuInfo;
	String lastKey;
	String lastValue;

	private final String allMenuCommand = "INFO_ALL_MENU";
	private final String currentMenuCommand = "INFO_CURRENT_MENU";
	private final String getSettingCommand = "getsetting";
	private final String setSettingCommand = "setsetting";

	ProgressSpinnerDialog progressDialog;

	ListPreference listPreference = null;
	private int dialogId = 0;

	Handler handler = new LiveViewSettingHandler(this);

	@Override
	public boolean onPreferenceChange(Preference preference,
			Object newValue) {
		// Finds the menu item whose id equals the preference key, remembers it, then looks for the
		// child whose id equals the chosen value.
		for (int i = 0; i < items.size(); i++) {

			MenuItem2 item = (MenuItem2) items.get(i);
			if (preference.getKey().equals(item.id)) {
				// アイテムの選択状態を保持する。
				listPreference = (ListPreference) preference;
				selectedItem = item;

				for (int j = 0; j < item.children.size(); j++) {
					MenuItem2 child = (MenuItem2) item.children.get(j);
					// ListPreference delivers its new value as one of the String entry values,
					// which are the child ids.
					if (((String) newValue).equals(child.id)) {
						DeviceInfo device = new DeviceInfo();
						// The child's cmdMode, cmdType and value travel in the DeviceInfo name,
						// address and model fields.
						device.setName(child.cmdMode);
						device.setAddress(child.cmdType);
						device.setModel(child.value);
						handler.sendMessage(handler.obtainMessage(7, device));
						break;
					}
				}
			}
		}
		// Returning false means the framework does not store or show the chosen value.
		return false;
	}

	// 設定の書き込み・読み出しコマンドを送信する
	static void sendSettingCommand(LiveViewSettingActivity activity, String command, String key, String value) {
		// The two checks are independent; a command matching neither does nothing.
		if (command.equals("setsetting")) {
			if (activity.cameraControl != null) {
				activity.pendingCommand = "setsetting";
				activity.cameraControl.setSettingValue(key, value);
			} else {
				activity.handler.sendMessage(activity.handler.obtainMessage(9));
			}
		}
		if (command.equals("getsetting")) {
			if (activity.cameraControl != null) {
				activity.pendingCommand = "getsetting";
				activity.cameraControl.sendCommand(key);
			} else {
				activity.handler.sendMessage(activity.handler.obtainMessage(12));
			}
		}
	}

	static void requestAllMenu(LiveViewSettingActivity activity) {
		if (activity.cameraControl != null) {
			activity.pendingCommand = "INFO_ALL_MENU";
			// The all-menu request is made with value 1, and the current-menu request below uses
			// 2.
			activity.cameraControl.setValue(1);
		} else {
			activity.handler.sendMessage(activity.handler.obtainMessage(3));
		}
	}

	static void requestCurrentMenu(LiveViewSettingActivity activity) {
		if (activity.cameraControl != null) {
			activity.pendingCommand = "INFO_CURRENT_MENU";
			activity.cameraControl.setValue(2);
		} else {
			activity.handler.sendMessage(activity.handler.obtainMessage(6));
		}
	}

	@Override
	protected final void onCameraStateChanged(CameraServiceBinder binder) {
		super.onCameraStateChanged(binder);

		// セッションを再接続
		if (cameraControl != null) {
			// The listener is cleared before release, so the old session no longer calls back into
			// this activity.
			cameraControl.setListener((StatusCallback) null);
			cameraControl.release();
		}
		cameraControl = null;
		if (connectCamera) {
			cameraControl = binder.createSession();
			cameraControl.setListener(this);
		}
		// Message 0 is posted after every state change, whether or not a new session was created.
		handler.sendMessage(handler.obtainMessage(0, null));
	}

	@Override
	public final void onStatus(int prm1, Object prm2, int prm3, int prm4) {

		// Status 100, 101, 123, 124 and 103 map to messages 8, 9, 2, 5 and 17 with prm2 as obj.
		// Other statuses are ignored, and prm3 and prm4 are dropped.
		if (prm1 == 100) {
			handler.sendMessage(handler.obtainMessage(8, prm2));
		} else if (prm1 == 101) {
			handler.sendMessage(handler.obtainMessage(9, prm2));
		} else if (prm1 == 123) {
			handler.sendMessage(handler.obtainMessage(2, prm2));
		} else if (prm1 == 124) {
			handler.sendMessage(handler.obtainMessage(5, prm2));
		} else if (prm1 == 103) {
			handler.sendMessage(handler.obtainMessage(17, prm2));
		}
	}

	private static SpannableString withRelativeSize(String text, float proportion) {
		SpannableString ss = new SpannableString(text);
		// The span covers the whole text; 0.95 renders it at 95% of the normal size.
		ss.setSpan(new RelativeSizeSpan(proportion), 0, ss.length(), 0);
		return ss;
	}

	final PreferenceScreen buildPreferenceScreen() {

		// The category is attached to the screen before being filled, because children added to a
		// preference group need it attached to a preference manager.
		category.setTitle(R.string.setup_liveview);

		// カテゴリ登録
		preferenceScreen.addPreference(category);

		if (items != null) {
			// 全アイテム分ループ
			for (int itemNum = 0; itemNum < items.size(); itemNum++) {

				MenuItem2 item = (MenuItem2) items.get(itemNum);

				// 無効なアイテムは表示しない。
				if (!item.enabled) {
					continue;
				}

				// Only "select" items and the two embedded check types produce a preference; any
				// other funcType is skipped.
				if (item.funcType.equals("select")) {
					// ListPreference作成
					ListPreference listPreference = new ListPreference(this);

					// ダイアログタイトル名セット
					listPreference.setDialogTitle(item.title.getText(languageCode));

					// アイテムタイトル名セット
					// タイトルが長い場合は一定のサイズの文字に設定する。
					if (item.titleId.equals("title_liveview_quality") && languageCode.equals("de")) {
						listPreference.setTitle(withRelativeSize(item.title.getText(languageCode), 0.95f));
					} else {
						listPreference.setTitle(item.title.getText(languageCode));
					}

					// アイテムキーセット
					listPreference.setKey(item.id);

					listPreference.setOnPreferenceChangeListener(this);

					// ListPreferenceの詳細アイテムを作成
					// 最初に有効なアイテムで出来上がるリストを作成
					ArrayList entries = new ArrayList();
					ArrayList entryValues = new ArrayList();
					int entriesNum = 0;
					int defaultIndex = -1;
					for (int j = 0; j < item.children.size(); j++) {
						MenuItem2 child = (MenuItem2) item.children.get(j);
						if (child.enabled) {
							entries.add(child.title.getText(languageCode));
							entryValues.add(child.id);
							// defaultIndex counts only enabled children. With children A
							// (disabled), B and C, where C matches the item value, it becomes 1.
							// If several children match, the last one wins.
							if (item.value.equals(child.value)) {
								defaultIndex = entriesNum;
							}
							entriesNum++;
						}
					}

					// リストからエントリーを作成
					if (entriesNum > 0) {
						String[] entryEntries = new String[entriesNum];
						String[] entryEntryValues = new String[entriesNum];
						for (int k = 0; k < entriesNum; k++) {
							entryEntries[k] = (String) entries.get(k);
							entryEntryValues[k] = (String) entryValues.get(k);
						}

						// エントリーの表示文字列を登録
						listPreference.setEntries(entryEntries);

						// 選択時の値の設定
						listPreference.setEntryValues(entryEntryValues);

						// 設定値と一致するものがあればデフォルト値として設定する。
						if (defaultIndex >= 0) {
							listPreference.setSummary(entryEntries[defaultIndex]);
							listPreference.setValue(entryEntryValues[defaultIndex]);
						}
						// アイテム登録
						category.addPreference(listPreference);
					}
				} else if (item.funcType.equals("sp_embeded_self_shot") || item.funcType.equals("sp_embeded_warn_lens_out")) {

					// CheckBoxPreference作成
					CheckBoxPreference diPreference = new CheckBoxPreference(this);

					// アイテムキーセット
					diPreference.setKey(item.id);

					// アイテムタイトル名セット
					if (item.funcType.equals("sp_embeded_self_shot") && languageCode.equals("es")) {
						diPreference.setTitle(withRelativeSize(item.title.getText(languageCode), 0.85f));
					} else {
						diPreference.setTitle(item.title.getText(languageCode));
					}
					// Summary on/offでラベルをセット
					diPreference.setSummaryOn(R.string.setup_on);
					diPreference.setSummaryOff(R.string.setup_off);

					// Only the lens-out warning checkbox is set from saved preferences, defaulting
					// to checked when no value is saved.
					if (item.funcType.equals("sp_embeded_warn_lens_out")) {
						diPreference.setChecked(defaultPrefs.getBoolean("menu_item_id_warn_lens_out", true));
					}

					// アイテム登録
					category.addPreference(diPreference);
				}

			}
		}

		return preferenceScreen;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The language code selects which localized text each menu title returns.
		languageCode = getResources().getString(R.string.setup_language_code);

		preferenceScreen = this.getPreferenceManager().createPreferenceScreen(this);
		category = new PreferenceCategory(this);

		defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefs = getSharedPreferences("jp.co.zennolor.lumix_link.activity", MODE_PRIVATE);

		items = new ArrayList();
		items.clear();

		// 表示構築
		setPreferenceScreen(buildPreferenceScreen());
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		AlertDialog.Builder builder;
		switch (id) {
		case 1:
			builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.cam_command_msg_sending_error);
			builder.setPositiveButton(R.string.cmn_btn_ok, null);
			return builder.create();

		// Confirming the disconnected alert runs LiveViewCloseListener.
		case 2:
			builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.cmn_msg_disconnected);
			builder.setPositiveButton(R.string.cmn_btn_ok, new LiveViewCloseListener(this));
			return builder.create();
		}
		return null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Drops the managed disconnected dialog so it is not restored for a destroyed activity.
		removeDialog(2);

		// Same detach-then-release order as in onCameraStateChanged.
		if (cameraControl != null) {
			cameraControl.setListener((StatusCallback) null);
			cameraControl.release();
			cameraControl = null;
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// Records the ID of the last dialog prepared.
		dialogId = id;
	}

}
