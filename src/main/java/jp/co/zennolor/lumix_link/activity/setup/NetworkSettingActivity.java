/*
 * Shows a preference screen with one editable network name, stored under "DlnaName" in the default
 * preferences and defaulting to the device model, plus a non-selectable line of explanation. Every
 * change goes through onPreferenceChange, which rejects names longer than 20 characters and
 * updates the summary for accepted ones. Follow-up work, such as the over-length or
 * invalid-character dialogs built in onCreateDialog, is posted to a handler rather than run inside
 * the callback.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.appgadget.LumixLinkBasePreferenceActivity;

public class NetworkSettingActivity extends LumixLinkBasePreferenceActivity implements Preference.OnPreferenceChangeListener {
    private Context appContext;
    private SharedPreferences appPrefs;
    private SharedPreferences defaultPrefs;
    private String languageCode;
    EditTextPreference nameField;
    String currentName = null;
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appContext = getApplicationContext();
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        appPrefs = getSharedPreferences("jp.co.zennolor.lumix_link.activity", MODE_PRIVATE);

        languageCode = getResources().getString(R.string.setup_language_code);

        PreferenceScreen scr = getPreferenceManager().createPreferenceScreen(this);
        PreferenceCategory pc;

        pc = new PreferenceCategory(this);
        pc.setTitle(R.string.setup_app_setting);
        scr.addPreference(pc);

        nameField = new EditTextPreference(this);
        nameField.setTitle(R.string.setup_network_name_setting);

        nameField.setKey("DlnaName");

        // The stored name, or Build.MODEL when none is saved, serves as both summary and default
        // so the field opens showing the current value.
        currentName = defaultPrefs.getString("DlnaName", Build.MODEL);
        nameField.setSummary(currentName);
        nameField.setDefaultValue(currentName);

        nameField.setOnPreferenceChangeListener(this);
        pc.addPreference(nameField);

        ExplainPreference explain = new ExplainPreference(this, this);
        explain.setSummary(R.string.setup_network_name_explain);
        explain.setSelectable(false);
        pc.addPreference(explain);

        setPreferenceScreen(scr);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 1:
                dialog = new AlertDialog.Builder(this).setMessage(R.string.setup_name_over_length).setPositiveButton(R.string.cmn_btn_ok, null).create();
                break;
            case 2:
                // Dialog 2 offers OK and Cancel, each with its own listener; dialog 1 only
                // informs.
                dialog = new AlertDialog.Builder(this).setMessage(R.string.setup_name_invalid_char_code).setPositiveButton(R.string.cmn_btn_ok, new InvalidCharOkListener(this)).setNegativeButton(R.string.cmn_btn_cancel, new InvalidCharCancelListener(this)).create();
        }
        return dialog;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean result = false;
        String key = preference.getKey();
        if (key.equals("DlnaName")) {

            // Names up to 20 characters are accepted; a 21-character name is rejected, and
            // returning false keeps the old value in the preferences.
            String name = newValue.toString();
            if (name != null) {
                if (name.length() > 20) {
                    // Posting defers the follow-up until after this callback has returned its
                    // result.
                    handler.post(new OverLengthRunnable(this));
                } else {
                    preference.setSummary(name);
                    handler.post(new NameAcceptedRunnable(this));
                    result = true;
                }
            }
        }
        return result;
    }
}
