/*
 * Builds a settings screen in code with one category: a checkbox that turns the service on or off,
 * plus six action entries that are attached only while it is on. The on/off state is kept in the
 * "PicmateEnable" preference and mirrored in the enabled field. onCreate starts and binds
 * PicmateService through the connection object and handler created as field initializers. The
 * camera session is swapped whenever the camera state changes. The static helpers report each
 * outcome by posting a numbered message to that handler rather than touching the UI directly.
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
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

import java.util.List;

import jp.co.zennolor.lumix_link.activity.LumixException;
import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.appgadget.LumixLinkBasePreferenceActivity;
import jp.co.zennolor.lumix_link.activity.cameraservice.CameraControl;
import jp.co.zennolor.lumix_link.activity.cameraservice.CameraServiceBinder;
import jp.co.zennolor.lumix_link.activity.cameraservice.StatusCallback;
import jp.co.zennolor.lumix_link.activity.picmate.PicmateBinder;
import jp.co.zennolor.lumix_link.activity.picmate.PicmateRemote;
import jp.co.zennolor.lumix_link.activity.picmate.PicmateService;

public class PicmateSettingActivity extends LumixLinkBasePreferenceActivity
implements Preference.OnPreferenceChangeListener, StatusCallback {
  
  // UI
  PreferenceScreen preferenceScreen;
  /**
   * Always holds the checkbox; updateSubPreferences adds or removes the six action entries here.
   */
  PreferenceCategory category;
  /**
   * Mirrors the stored "PicmateEnable" value. It is loaded in onCreate and changed only in
   * onPreferenceChange.
   */
  boolean enabled;
  CheckBoxPreference enableCheckBox;
  Preference cloudPref;
  Preference registServicePref;
  Preference registEquipPref;
  Preference manageIdPref;
  Preference uploadedContentsPref;
  Preference syncServicePref;
  PicmateProgressDialog dataHelper;
  
  // picmate
  private boolean bound = false;
  /**
   * Stays null until onPicmateReady runs; requestEquipmentList and requestServiceStatus test it
   * before use.
   */
  PicmateRemote picmateManager;

  // data
  List equipmentList;

  /**
   * Current camera session, replaced on each camera state change; may be null if createSession
   * returns none.
   */
  CameraControl cameraService;
  SharedPreferences prefs;
  Context context;

  private String languageCode;

  /**
   * Status reports from the camera session are ignored here.
   */
  @Override
  public final void onStatus(int code, Object arg, int startNo, int count) {
  }

  @Override
  protected final void onCameraStateChanged(CameraServiceBinder api) {
    // The old session's listener is cleared and the session released before the new one is
    // created, so a stale session cannot call back into this activity.
    super.onCameraStateChanged(api);
    if (cameraService != null) {
      cameraService.setListener((StatusCallback) null);
      cameraService.release();
    }
    cameraService = api.createSession();
    if (cameraService != null) {
      cameraService.setListener(this);
    }
  }

  /**
   * Stores the service API that the static helpers call for login, callbacks and service lists.
   */
  protected final void onPicmateReady(PicmateBinder api) {
    picmateManager = api.getApi();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The service is started as well as bound, so it keeps running after onDestroy unbinds it.
    Intent intent = new Intent(PicmateSettingActivity.this, PicmateService.class);
    getApplicationContext().startService(intent);
    bound = getApplicationContext().bindService(intent, serviceConnection6, Context.BIND_AUTO_CREATE);
    
    // Application context, used later by buildTitle and CredentialStore.
    context = getApplicationContext();
    prefs = getSharedPreferences("jp.co.zennolor.lumix_link.activity", Context.MODE_PRIVATE);
    languageCode = getResources().getString(R.string.setup_language_code);
    preferenceScreen = getPreferenceManager().createPreferenceScreen(this);
    
    category = new PreferenceCategory(this);
    category.setTitle(R.string.setup_smaope_picamate);
    preferenceScreen.addPreference(category);
    
    enableCheckBox = new CheckBoxPreference(this);
    // For these languages the same title is shrunk with a relative size span, e.g. "de" draws it
    // at 0.85 of normal size; any other code uses the plain string resource.
    if (languageCode.equals("en")) {
      enableCheckBox.setTitle(buildTitle(0.8f));
    } else if (languageCode.equals("de")) {
      enableCheckBox.setTitle(buildTitle(0.85f));
    } else if (languageCode.equals("it")) {
      enableCheckBox.setTitle(buildTitle(0.75f));
    } else if (languageCode.equals("zh-TW")) {
      enableCheckBox.setTitle(buildTitle(0.9f));
    } else if (languageCode.equals("zh-CN")) {
      enableCheckBox.setTitle(buildTitle(0.95f));
    } else if (languageCode.equals("ko")) {
      enableCheckBox.setTitle(buildTitle(0.90f));
    } else {
      enableCheckBox.setTitle(R.string.setup_picmate_activate);
    }
    enableCheckBox.setKey("PicmateEnable");
    enableCheckBox.setSummaryOff(R.string.setup_off);
    enableCheckBox.setSummaryOn(R.string.setup_on);
    enableCheckBox.setOnPreferenceChangeListener(this);
    category.addPreference(enableCheckBox);
    
    manageIdPref = new Preference(this);
    manageIdPref.setTitle(R.string.setup_picmate_manage_id);
    manageIdPref.setKey("PicmateManageEquipmentId");
    manageIdPref.setOnPreferenceClickListener(new PicmateLoginClickListener(this));
    
    cloudPref = new Preference(this);
    cloudPref.setTitle(R.string.setup_picmate_cloud);
    cloudPref.setKey("PicmateCloud");
    cloudPref.setOnPreferenceClickListener(new CloudSettingClickListener(this));
    
    registServicePref = new Preference(this);
    registServicePref.setTitle(R.string.setup_picmate_regist_service);
    registServicePref.setKey("PicmateRegistWebService");
    registServicePref.setOnPreferenceClickListener(new RegistServiceClickListener(this));
    
    registEquipPref = new Preference(this);
    registEquipPref.setTitle(R.string.setup_picmate_regist_equip);
    registEquipPref.setKey("PicmateRegistAvEquipment");
    registEquipPref.setOnPreferenceClickListener(new RegistEquipmentClickListener(this));
    
    uploadedContentsPref = new Preference(this);
    uploadedContentsPref.setTitle(R.string.setup_picmate_upload_image);
    uploadedContentsPref.setKey("PicmateUploadedContents");
    uploadedContentsPref.setOnPreferenceClickListener(new PicmateContentsViewClickListener(this));
    
    syncServicePref = new Preference(this);
    syncServicePref.setTitle(R.string.setup_picmate_service_sync);
    syncServicePref.setKey("PicmateSysnService");
    syncServicePref.setOnPreferenceClickListener(new PicmateRefreshClickListener(this));
    
    // Defaults to false, so on first run only the checkbox is shown; it is read before
    // updateSubPreferences so the entries match the stored state.
    enabled = prefs.getBoolean("PicmateEnable", false);
    updateSubPreferences();

    setPreferenceScreen(preferenceScreen);
  }

  /**
   * Applies the given scale to the whole title, from index 0 to its length.
   */
  private SpannableString buildTitle(float title) {
    SpannableString s = new SpannableString(context.getResources().getString(R.string.setup_picmate_activate));
    s.setSpan(new RelativeSizeSpan(title), 0, s.length(), 0);
    return s;
  }

  /**
   * Syncs the checkbox with enabled, then attaches or detaches all six entries as a group.
   */
  private void updateSubPreferences() {
    enableCheckBox.setChecked(enabled);
    if (enabled) {
      category.addPreference(manageIdPref);
      category.addPreference(cloudPref);
      category.addPreference(registServicePref);
      category.addPreference(registEquipPref);
      category.addPreference(uploadedContentsPref);
      category.addPreference(syncServicePref);
    } else {
      category.removePreference(manageIdPref);
      category.removePreference(cloudPref);
      category.removePreference(registServicePref);
      category.removePreference(registEquipPref);
      category.removePreference(uploadedContentsPref);
      category.removePreference(syncServicePref);
    }
  }

  /**
   * Ids 1 to 4 map to sync success, sync failure, login error and no-internet messages, each with
   * a single OK button; any other id returns null.
   */
  @Override
  protected Dialog onCreateDialog(int id) {
    AlertDialog dialog = null;
    switch (id) {
      case 1:
        dialog = new AlertDialog.Builder(PicmateSettingActivity.this).
                      setMessage(R.string.picmate_sync_service_success)
                      .setPositiveButton(R.string.cmn_btn_ok, null)
                      .create();
        break;
      case 2:
        dialog = new AlertDialog.Builder(PicmateSettingActivity.this).
                      setMessage(R.string.picmate_sync_service_fail)
                      .setPositiveButton(R.string.cmn_btn_ok, null)
                      .create();
        break;
      case 3:
        dialog = new AlertDialog.Builder(PicmateSettingActivity.this).
                      setMessage(R.string.msg_error_login)
                      .setPositiveButton(R.string.cmn_btn_ok, null)
                      .create();
        break;
      case 4:
        dialog = new AlertDialog.Builder(PicmateSettingActivity.this).
                      setMessage(R.string.cmn_msg_error_not_internet)
                      .setPositiveButton(R.string.cmn_btn_ok, null)
                      .create();
        break;
    }
    return dialog;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // bound holds the result of bindService in onCreate. Unbinding a connection that was never bound throws
    // IllegalArgumentException.
    if (bound) {
      getApplicationContext().unbindService(serviceConnection6);
    }
  }

  /**
   * Disabling stores false, hides the entries and returns true. Enabling with a stored login ID
   * stores true and shows the entries, but still returns false; the checkbox is ticked through
   * updateSubPreferences instead. Enabling with no ID sets "PicmateManageEquipmentId", opens the
   * login screen and leaves enabled unchanged. Any other key returns false.
   */
  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {
    if (preference.getKey().equals("PicmateEnable")) {
      if ((Boolean) newValue) {
        CredentialStore credentialStore = new CredentialStore(context);
        String loginId = credentialStore.getId();
        // An empty stored ID counts as "not logged in yet".
        if (loginId.length() != 0) {
          // ID exists
          SharedPreferences.Editor preferenceEditor = prefs.edit();
          preferenceEditor.putBoolean("PicmateEnable", true);
          preferenceEditor.commit();
          enabled = true;
          updateSubPreferences();
        } else {
          // no ID yet: go to the login screen
          SharedPreferences.Editor preferenceEditor = prefs.edit();
          preferenceEditor.putBoolean("PicmateManageEquipmentId", true);
          preferenceEditor.commit();
          showScreen(LoginActivity.class, "LoginActivity");
        }
        
      } else {
        SharedPreferences.Editor preferenceEditor = prefs.edit();
        preferenceEditor.putBoolean("PicmateEnable", false);
        preferenceEditor.commit();
        enabled = false;
        updateSubPreferences();
        return true;
      }
    }
    return false;
  }

  @Override
  protected void onPrepareDialog(int id, Dialog dialog) {
    super.onPrepareDialog(id, dialog);
    // Remembers the id of the dialog most recently prepared.
    dialogId = id;
  }

  /**
   * Logs in with the stored ID and password and posts message 2 carrying the original message. It
   * posts 3 when there is no camera session or when login throws LumixException.
   */
  static void login(PicmateSettingActivity activity, Message message) {
    try {
      if (activity.cameraService != null) {
        CredentialStore credentialStore = new CredentialStore(activity.context);
        String loginId = credentialStore.getId();
        String password = credentialStore.getPassword();
        activity.picmateManager.login(loginId, password);
        activity.handler.sendMessage(activity.handler.obtainMessage(2, message));
      } else {
        activity.handler.sendMessage(activity.handler.obtainMessage(3));
      }
    } catch (LumixException e) {
      e.printStackTrace();
      activity.handler.sendMessage(activity.handler.obtainMessage(3));
    }
  }

  static void postUpdate(PicmateSettingActivity activity) {
    activity.handler.sendMessage(activity.handler.obtainMessage(5));
  }

  /**
   * Registers a result callback that carries the caller's message; posts 15 if the service API is
   * not available yet.
   */
  static void requestEquipmentList(PicmateSettingActivity activity, Message message) {
    if (activity.picmateManager != null) {
      activity.picmateManager.addCallback(new PicmateLoginResultCallback(activity, message));
    } else {
      activity.handler.sendMessage(activity.handler.obtainMessage(15));
    }
  }

  /**
   * The status result goes to a PicmateSettingListCallback; posts 9 if the API is not available
   * yet.
   */
  static void requestServiceStatus(PicmateSettingActivity activity) {
    if (activity.picmateManager != null) {
      activity.picmateManager.requestServiceStatus(new PicmateSettingListCallback(activity));
    } else {
      activity.handler.sendMessage(activity.handler.obtainMessage(9));
    }
  }

  /**
   * Fetches the service list from the service API and pushes it to the camera session; posts 11
   * only when both steps succeed.
   */
  static void syncServices(PicmateSettingActivity activity) {
    if (activity.cameraService != null) {
      try {
        List services = activity.picmateManager.getServiceList();
        activity.cameraService.sendList(services);
      } catch (LumixException e) {
        // the sync is reported as failed
        activity.handler.sendMessage(activity.handler.obtainMessage(12));
        return;
      }
      activity.handler.sendMessage(activity.handler.obtainMessage(11));
    } else {
      // 12 is sent when there is no camera session, or when fetching or sending the list threw.
      activity.handler.sendMessage(activity.handler.obtainMessage(12));
    }
  }

  static void onPicmateDisconnected() {
  }

  private int dialogId = 0;
  /**
   * Created as a field initializer, so it already exists when onCreate binds with it and when
   * onDestroy unbinds it.
   */
  private ServiceConnection serviceConnection6 = new PicmateServiceConnection(this);
  Handler handler = new PicmateSettingHandler(this);
  
}
