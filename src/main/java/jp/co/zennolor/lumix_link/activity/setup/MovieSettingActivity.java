/*
 * Lets the user set a recording duration as hours, minutes and seconds with a picker view,
 * prefilled from the default preferences (0 h 3 min 0 s when unset). Confirming stores the three
 * parts plus their total in seconds; confirming or cancelling both leave the screen.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.appgadget.LumixLinkBaseActivity;
import jp.co.zennolor.lumix_link.activity.utility.DebugLog;
import jp.co.zennolor.lumix_link.activity.utility.MenuItem2;

public class MovieSettingActivity extends LumixLinkBaseActivity implements RecTimeListener {

    @Override
    public final void onCancel() {
        onBackPressed();
    }

    @Override
    public final void onConfirm(int hour, int minute, int sec) {
        DebugLog.verbose("MovieSettingActivity", "H:" + hour + " M:" + minute + " S:" + sec);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("RecTimeHour", hour);
        editor.putInt("RecTimeMin", minute);
        editor.putInt("RecTimeSec", sec);
        // The total lets readers use one value; for example 1 h 2 min 5 s gives 3600 + 120 + 5 =
        // 3725.
        editor.putInt("RecTotalTimeSec", hour * 60 * 60 + minute * 60 + sec);
        editor.commit();
        onBackPressed();
    }

    @Override
    public final void onConfigChanged(Configuration newConfig) {
        super.onConfigChanged(newConfig);
        // Pickers are laid out again so they fit the new configuration.
        settingsView.layoutPickers();
    }

    private MenuItem2 menuItems;
    private SharedPreferences prefs;
    private RecTimePickerView settingsView;
    private int[] recTime = new int[3];

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.menuItems = null;
        Intent intent = this.getIntent();

        if (intent != null) {
            // Menu data arrives nested: the launch intent holds another Intent under "intentData",
            // which carries the serialized menu item.
            Intent pinnedIntent = (Intent)intent.getExtras().get("intentData");

            if (pinnedIntent != null) {
                if (pinnedIntent.hasExtra("kayName_MenuItems")) {
                    this.menuItems = (MenuItem2) pinnedIntent.getSerializableExtra("kayName_MenuItems");
                }
            }
        }
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this);

        recTime[0] = this.prefs.getInt("RecTimeHour", 0);
        recTime[1] = this.prefs.getInt("RecTimeMin", 3);
        recTime[2] = this.prefs.getInt("RecTimeSec", 0);

        settingsView = new RecTimePickerView(this);
        settingsView.setListener(this);

        String languageCode = this.getResources().getString(R.string.setup_language_code);
        // The explanation text is the menu title in the language named by the setup_language_code
        // resource, so menuItems must have been supplied.
        settingsView.setExplainText(this.menuItems.title.getText(languageCode));

        // Slots 0, 1 and 2 hold hour, minute and second, in the order the picker expects.
        for (int i = 0; i < 3; ++i) {
            settingsView.setValue(recTime[i], i);
        }

        settingsView.layoutPickers();
        setContentView(settingsView);
    }
}
