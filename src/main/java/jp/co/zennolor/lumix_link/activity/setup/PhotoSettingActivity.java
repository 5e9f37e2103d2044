/*
 * Shows the camera's photo-settings submenu as Android preferences and sends the user's choices
 * back to the camera. onCreate builds an empty screen. onUpdate reloads the submenu from
 * MenuConfig and rebuilds the category from each enabled MenuItem2, choosing a preference kind by
 * its funcType. A changed list entry goes through onPreferenceChange to sendSetting and the
 * CameraControl session, and onStatus forwards the camera's replies to handler as numbered
 * messages. The session is replaced in onCameraStateChanged and released in onDestroy, and each
 * request falls back to an error message on handler when no session exists.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import java.util.ArrayList;

import jp.co.zennolor.lumix_link.activity.LumixLinkActivity;
import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.appgadget.LumixLinkBasePreferenceActivity;
import jp.co.zennolor.lumix_link.activity.cameraservice.CameraControl;
import jp.co.zennolor.lumix_link.activity.cameraservice.CameraServiceBinder;
import jp.co.zennolor.lumix_link.activity.cameraservice.StatusCallback;
import jp.co.zennolor.lumix_link.activity.utility.MenuConfig;
import jp.co.zennolor.lumix_link.activity.utility.MenuItem2;

/**
 * Preference screen built from the "menu_item_id_photo_settings" submenu. Camera status callbacks
 * are passed on to handler as messages. Requests record lastCommand so the reply can be matched
 * to what was sent.
 */
public class PhotoSettingActivity extends LumixLinkBasePreferenceActivity implements
        Preference.OnPreferenceChangeListener, StatusCallback {
    /**
     * Compared with the enabled flag of each item and each child in buildPreferenceScreen; only
     * entries whose flag equals true become preferences or list entries.
     */
    private final boolean menuEnabled = true;
    private final boolean menuDisabled = false; 
    SharedPreferences prefs;
    private String languageCode;
    private Context context;
    private PreferenceScreen rootScreen;
    PreferenceCategory category;
    /**
     * Session created in onCameraStateChanged; each request method checks it for null and posts a
     * message to handler instead of calling the camera when it is absent.
     */
    CameraControl cameraService;
    SetupListener listener;
    /**
     * Raw list of MenuItem2: empty after onCreate, replaced by the submenu in onUpdate, and
     * searched by id in onPreferenceChange.
     */
    ArrayList menuItems;
    private MenuItem2 currentItem;
    /**
     * Set during buildPreferenceScreen to the item with the matching funcType; if several items
     * match, the last one built wins.
     */
    private MenuItem2 colorModeItem;
    private MenuItem2 exposureItem;
    /* constants */
    // command names
    private final String infoAllMenuCommand = "INFO_ALL_MENU";
    private final String infoCurrentMenuCommand = "INFO_CURRENT_MENU";
    private final String getSettingCommand = "getsetting";
    private final String setSettingCommand = "setsetting";
    /**
     * Set in onPreferenceChange, together with currentItem, to the preference and menu item the
     * user last changed.
     */
    private ListPreference listPreference = null;
    private PreferenceScreen secondaryScreen = null;
    String lastCommand;
    /**
     * Id of the dialog most recently prepared, updated in onPrepareDialog.
     */
    private int dialogId = 0; 
    String pendingKey;
    String pendingValue;

    /**
     * Casts getParent() to LumixLinkActivity, so this activity must be embedded in such a parent;
     * a missing or different parent makes the call throw.
     */
    void startSelfActivity(Class cls, String tag, Intent intent) {
        ((LumixLinkActivity) getParent()).postStartActivityWith(cls, tag, intent);
    }

    /**
     * lastCommand is set only when a session exists; with no session message 3 is posted and
     * lastCommand keeps its old value.
     */
    void requestAllMenuInfo() {
        if (cameraService != null) {
            lastCommand = infoAllMenuCommand;
            cameraService.setValue(1);
        } else
            handler.sendMessage(handler.obtainMessage(3));
    }

    /**
     * Same pattern as requestAllMenuInfo, using value 2 and fallback message 6.
     */
    void requestCurrentMenuInfo() {
        if (cameraService != null) {
            lastCommand = infoCurrentMenuCommand;
            cameraService.setValue(2);
        } else
            handler.sendMessage(handler.obtainMessage(6));
    }

    @Override
    protected final void onCameraStateChanged(CameraServiceBinder api) {
        super.onCameraStateChanged(api);
        // The old session loses this activity as its listener and is released before being
        // replaced, so its callbacks no longer reach onStatus.
        if (cameraService != null) {
            cameraService.setListener((StatusCallback) null);
            cameraService.release();
        }
        cameraService = null;
        cameraService = api.createSession();
        cameraService.setListener(this); 
        // Posted after the new listener is registered, so work the handler starts from message 0
        // already sees the new session.
        handler.sendMessage(handler.obtainMessage(0, null));
    }

    @Override
    public final void onUpdate() {
        // buildPreferenceScreen only appends to category, so without this clear each rebuild would
        // add a second copy of every entry.
        category.removeAll(); // clear all preferences

        String menuId = "menu_item_id_photo_settings";
        menuItems = MenuConfig.getMainSubmenu(menuId);
        setPreferenceScreen(buildPreferenceScreen());
    }

    /**
     * Does nothing unless command is exactly "setsetting" or "getsetting". For "getsetting" only
     * key is sent and value is ignored. A missing session yields message 9 or 12 without touching
     * lastCommand.
     */
    final void sendSetting(String command, String key, String value) {
        if (command.equals("setsetting")) {
            if (cameraService != null) {
                lastCommand = setSettingCommand;
                cameraService.setSettingValue(key, value);
            } else
                handler.sendMessage(handler.obtainMessage(9));
        }
        
        if (command.equals("getsetting")) {
            if (cameraService != null) {
                lastCommand = getSettingCommand;
                cameraService.sendCommand(key);
            } else
                handler.sendMessage(handler.obtainMessage(12));
        }
    }

    @Override
    public final void onStatus(int status, Object resp, int argOne, int argTwo) {
        // Only these five statuses are forwarded, with resp as the message object; argOne and
        // argTwo are dropped and other statuses are ignored. For example, status 101 becomes
        // message 9, the same code sendSetting posts when there is no session.
        if (status == 100) {
            handler.sendMessage(handler.obtainMessage(8, resp));
        } else if (status == 101) {
            handler.sendMessage(handler.obtainMessage(9, resp));
        } else if (status == 123) {
            handler.sendMessage(handler.obtainMessage(2, resp));
        } else if (status == 124) {
            handler.sendMessage(handler.obtainMessage(5, resp));
        } else if (status == 103) {
            handler.sendMessage(handler.obtainMessage(17, resp));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Language code picked from resources; every title is rendered with getText(languageCode).
        languageCode = getResources().getString(R.string.setup_language_code);

        // rootScreen and category are created once here and reused by every later rebuild.
        rootScreen = getPreferenceManager().createPreferenceScreen(this);
        category  = new PreferenceCategory(this);
        prefs = getSharedPreferences("jp.co.zennolor.lumix_link.activity",
                Context.MODE_PRIVATE);
        context = getApplicationContext();

        // Starts empty, so the first screen shows only the category heading until onUpdate loads
        // the submenu.
        menuItems = new ArrayList();
        menuItems.clear();
        setPreferenceScreen(buildPreferenceScreen());
    }

    /**
     * Maps each enabled item to a preference by funcType and always returns rootScreen, even when
     * menuItems is null.
     */
    final PreferenceScreen buildPreferenceScreen() {
        category.setTitle(R.string.setup_rec);
        rootScreen.addPreference(category);
        ListPreference lp = null;
        PreferenceScreen ps = null;
        MenuItem2 item = null;
        MenuItem2 subitem = null;
        if (menuItems != null) {
            for (int i = 0; i < menuItems.size(); i++) {
                item = (MenuItem2)menuItems.get(i);
                if (item.enabled == menuEnabled) {
                    if (item.funcType.equals("select")) {
                        lp = new ListPreference(this);
                        lp.setDialogTitle(item.title.getText(languageCode));
                        lp.setTitle(item.title.getText(languageCode));
                        lp.setKey(item.id);
                        lp.setOnPreferenceChangeListener(this);
                        // Stays -1 when no enabled child's value equals the item's value. In
                        // that case no summary or value is set.
                        int targetIndex = -1; 
                        ArrayList<String> captionList = new ArrayList<String>();
                        ArrayList<String> valueList = new ArrayList<String>();
                        
                        int arraySize = 0;        
                        // Example: children A (enabled, value "x"), B (disabled) and C (enabled,
                        // value "y"), with item value "y", give captions [A, C], values [A.id,
                        // C.id] and targetIndex 1, so C's caption becomes the summary. Entry
                        // values are child ids, while the selection is matched on child values.
                        for(int j=0; j<item.children.size(); j++) {
                            subitem = (MenuItem2) item.children.get(j);
                            if(subitem.enabled == menuEnabled) {
                                captionList.add(subitem.title.getText(languageCode));
                                valueList.add(subitem.id);
                                if(item.value.equals(subitem.value)) {
                                    targetIndex = arraySize;
                                }
                                arraySize++;
                            }
                        }

                        // An item whose children are all disabled is not added at all.
                        if(arraySize > 0) {
                            String[] captionArray = new String[arraySize]; 
                            String[] valueArray = new String[arraySize];
                            for(int j=0; j< arraySize; j++) {
                                captionArray[j] = captionList.get(j);
                                valueArray[j] = valueList.get(j);
                            }
                            
                            lp.setEntries(captionArray);
                            lp.setEntryValues(valueArray);
                            if(targetIndex >= 0) {
                                lp.setSummary(captionArray[targetIndex]);
                                lp.setValue(valueArray[targetIndex]);
                            }
                            category.addPreference(lp);
                        }
                    } else if(item.funcType.equals("sp_embeded_exposure") || 
                            item.funcType.equals("sp_embeded_color_mode")){
                        // The listener receives the funcType as its id, not item.id.
                        String id = item.funcType;
                        String caption = item.title.getText(languageCode);
                        if(item.funcType.equals("sp_embeded_exposure")) {
                            exposureItem = item;
                        }
                        if(item.funcType.equals("sp_embeded_color_mode")) {
                            colorModeItem = item;
                        }
                        ps = getPreferenceManager().createPreferenceScreen(this);
                        ps.setTitle(item.title.getText(languageCode));
                        ps.setOnPreferenceClickListener(new SettingClickListener(this, id, caption, item));
                        // The loop stops at the first enabled child whose value matches. arraySize
                        // only has to reach 1 for the screen to be added, and without a match no
                        // summary is set.
                        int arraySize = 0;
                        for(int j=0; j<item.children.size(); j++) {
                            subitem = (MenuItem2) item.children.get(j);
                            if(subitem.enabled == menuEnabled) {
                                arraySize++;
                                if(item.value.equals(subitem.value)) {
                                    ps.setSummary(subitem.title.getText(languageCode));
                                    break;
                                }
                            }
                        }
                        if(arraySize > 0) {
                            category.addPreference(ps);
                        }
                    } else if(item.funcType.equals("sp_embeded_crtv_ctrl")) {
                        String id = item.funcType;
                        String caption = item.title.getText(languageCode);
                        ps = getPreferenceManager().createPreferenceScreen(this);
                        ps.setTitle(item.title.getText(languageCode));
                        ps.setOnPreferenceClickListener(new CrtvCtrlClickListener(
                                this,
                                id, 
                                caption, 
                                item));
                        category.addPreference(ps);
                    } else if(item.funcType.equals("sp_embeded_ph_sty")) {
                        String id = item.funcType;
                        String caption = item.title.getText(languageCode);
                        ps = getPreferenceManager().createPreferenceScreen(this);
                        ps.setTitle(item.title.getText(languageCode));
                        ps.setOnPreferenceClickListener(new PhStyleClickListener(
                                this,
                                id, 
                                caption, 
                                item));
                        category.addPreference(ps);
                    }else if(item.funcType.equals("sp_embeded_vrect")) {
                        String id = item.funcType;
                        String caption = item.title.getText(languageCode);
                        ps = getPreferenceManager().createPreferenceScreen(this);
                        ps.setTitle(item.title.getText(languageCode));
                        ps.setOnPreferenceClickListener(new VRectClickListener(
                                this,
                                id, 
                                caption, 
                                item));
                        category.addPreference(ps);
                    } else if (item.funcType.equals("on_off")) {
                        // on_off items are not shown
                    } else if (item.funcType.equals("range")) {
                        // range items are not shown
                    }
                }
            }
            return rootScreen;
        }
        return rootScreen;
    }
    
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Finds the item whose id equals the preference key, then the child whose id equals
        // newValue, because entry values are child ids. It then sends that child's cmdMode,
        // cmdType and value.
        String preferenceKey = preference.getKey();

        for (int i = 0; i < menuItems.size(); i++) {
            MenuItem2 item = (MenuItem2) menuItems.get(i);
            if (preferenceKey.equals(item.id)) {
                listPreference = (ListPreference) preference;
                currentItem = item;
                for (int j = 0; j < item.children.size(); j++) {
                    MenuItem2 subitem = (MenuItem2) item.children.get(j);
                    String key = (String)newValue;
                    if(key.equals(subitem.id)) {
                        sendSetting(subitem.cmdMode, subitem.cmdType, subitem.value);
                        break;
                    }
                }
            }
        }
        // Returning false tells the preference framework not to store newValue, so the list keeps
        // its old value and summary until the screen is rebuilt.
        return false;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        // Only ids 1 and 2 produce a dialog; any other id returns null.
        switch (id) {
        case 1:
            dialog = new AlertDialog.Builder(this).setMessage(R.string.cam_command_msg_sending_error)
                    .setPositiveButton(R.string.cmn_btn_ok, null).create();
            break;
            
        case 2:
            dialog = new AlertDialog.Builder(this).setMessage(R.string.cmn_msg_disconnected)
            .setPositiveButton(R.string.cmn_btn_ok, new DisconnectedDialogListener(this))
            .create();
            break;
            
        default:
            break;
        }
        
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        // Records which dialog id was prepared last.
        dialogId = id;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the managed disconnected dialog, then detaches and releases the session in the
        // same order as onCameraStateChanged.
        removeDialog(2);
        if(cameraService != null) { 
            cameraService.setListener((StatusCallback) null);
            cameraService.release();
            cameraService = null;
        }
    }

    /**
     * Created during construction, before onCreate, so it exists before any camera callback can
     * post to it.
     */
    Handler handler = new SettingsHandler(this);
}
