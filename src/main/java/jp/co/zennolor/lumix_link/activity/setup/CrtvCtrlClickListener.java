/*
 * Saves a chosen Photo function type and activity name in the parent activity's shared
 * preferences. It then adds the menu items to the parent's own intent and passes that intent to
 * startSelfActivity for CameraLiveSettingGh3Activity.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;

import jp.co.zennolor.lumix_link.activity.utility.MenuItem2;

/**
 * メニュークリックリスナ
 *
 */
final class CrtvCtrlClickListener implements Preference.OnPreferenceClickListener {

	/**
	 * Parent activity whose prefs, getIntent and startSelfActivity are used on each click.
	 */
	final PhotoSettingActivity activity;
	
	/** Photoファンクションタイプ */
	private final String funcType;

	/** アクティビティ名 */
	private final String activityName;

	/** Photo設定メニューアイテム */
	private final MenuItem2 menuItems;

	/**
	 * コンストラクタ
	 *
	 * @param funcType
	 *            Photoファンクションタイプ
	 * @param activityName
	 *            アクティビティ名
	 * @param menuItems
	 *            メニューアイテム
	 */
	CrtvCtrlClickListener(final PhotoSettingActivity parent,
			final String funcType, final String activityName,
			final MenuItem2 menuItems) {

		activity = parent;
		this.funcType = funcType;
		this.activityName = activityName;
		this.menuItems = menuItems;
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see android.preference.Preference.OnPreferenceClickListener#
	 * onPreferenceClick(android.preference.Preference)
	 */
	public boolean onPreferenceClick(final Preference preference) {
		final SharedPreferences.Editor editor = activity.prefs.edit();

		// 種遷移先をSharedPreferencesに格納する。
		editor.putString("PhotoFuncType", funcType);
		editor.putString("PhotoActivityName", activityName);

		// commit writes synchronously, so the stored destination is in place before the next
		// screen starts.
		editor.commit();

		final Intent extraValue = activity.getIntent();
		if (extraValue == null) {
			// Without an intent there is nothing to forward, so the click is reported as not
			// handled.
			return false;
		}
		// putExtra changes the parent's current intent object itself, so the extra stays on that
		// intent afterwards.
		extraValue.putExtra("kayName_MenuItems", menuItems);
		activity.startSelfActivity(CameraLiveSettingGh3Activity.class,
				"CameraLiveSettingGh3Activity", extraValue);

		// true tells the preference framework the click was consumed.
		return true;
	}
}
