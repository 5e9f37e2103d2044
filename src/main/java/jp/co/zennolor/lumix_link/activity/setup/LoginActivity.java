/*
 * Runs a login and registration form for the Picmate service inside a full-screen dialog. Form
 * callbacks such as onSubmit, onSyncRequested, onNewRegistRequested and onCancel check the input
 * and post numbered messages to the activity's handler. The static helpers take the activity as an
 * argument, do the service work (login, registration, terms, registration URL, stored settings)
 * and report their outcome by posting further numbered messages. checkRegistrationState compares
 * credentials held by the camera session with the locally saved Picmate id to choose a pending
 * sync message. showLoginDialog reads the context set in onCreate and assigns the preferences and
 * term arrays that later helpers use.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import jp.co.zennolor.lumix_link.activity.LumixException;
import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.appgadget.LumixLinkBasePicmateServiceActivity;
import jp.co.zennolor.lumix_link.activity.appgadget.ModalDialog;
import jp.co.zennolor.lumix_link.activity.appgadget.YesNoDialog;
import jp.co.zennolor.lumix_link.activity.cameraservice.CameraControl;
import jp.co.zennolor.lumix_link.activity.cameraservice.CameraInfo;
import jp.co.zennolor.lumix_link.activity.cameraservice.CameraServiceBinder;
import jp.co.zennolor.lumix_link.activity.cameraservice.PhotoInfo;
import jp.co.zennolor.lumix_link.activity.picmate.PicmateBinder;
import jp.co.zennolor.lumix_link.activity.picmate.PicmateRemote;

public class LoginActivity extends LumixLinkBasePicmateServiceActivity implements LoginFormListener {
    ModalDialog progressDialog;
    LoginFormView loginView;
    Context context;
    SharedPreferences defaultPrefs;
    SharedPreferences appPrefs;
    /**
     * Two-slot buffer filled by cameraService.queryValues; only slot 0 is compared with the saved
     * Picmate id.
     */
    final String[] credentials = new String[2];
    CameraControl cameraService;
    /**
     * Message code that onSyncRequested sends: 26 or 27 once checkRegistrationState finds a
     * mismatch, otherwise whatever it held before (0 initially).
     */
    int pendingMessage;
    LoginProgressDialog helper;
    boolean registering;
    boolean autoLogin;
    String userId;
    String password;
    boolean hasPendingError;
    PicmateRemote picmateService;
    private int dialogId = 0;
    CredentialStore cloudPrefs;
    String[] termsTitles;
    String[] termsDetails;

    Handler handler = new LoginHandler(this);
    DialogInterface.OnDismissListener dismissListener = new LoginDismissListener(this);

    /**
     * Runs the given message through the Picmate service callback, or posts 15 at once when no
     * service is bound yet.
     */
    static void requestPicmate(LoginActivity activity, Message message) {
        if (activity.picmateService != null) {
            activity.picmateService.execute(new PicmateResultCallback2(activity, message));
        } else {
            activity.handler.sendMessage(activity.handler.obtainMessage(15));
        }
    }

    static void openRegistWebView(LoginActivity activity, String url) {
        SharedPreferences.Editor editor = activity.appPrefs.edit();
        editor.putBoolean("PicmateRegistEmail", true);
        editor.putInt("webView", 11);
        editor.putString("webView_url", url);
        editor.commit();
        // One-element arrays act as out-parameters that getCookie fills; slot 0 of each is read
        // back and stored for the web view.
        String[] cookieDomain = new String[1];
        String[] cookieValue = new String[1];
        activity.picmateService.getCookie(cookieDomain, cookieValue);
        editor.putString("WebViewCookieDomain", cookieDomain[0]);
        editor.putString("WebViewCookieValue", cookieValue[0]);
        editor.commit();
        // A third commit also resets the equipment-id and agreement flags, so the registration
        // page starts from a cleared state.
        editor.putBoolean("PicmateManageEquipmentId", false);
        editor.putBoolean("PicmateAgree", false);
        editor.commit();
        activity.showScreen(WebViewActivity.class, "WebViewActivityPicmateServiceRegist");
    }

    /**
     * The enable flag always goes to the app preferences, but credentials are written only when
     * enabling; disabling leaves any saved id and password in place.
     */
    static void savePicmateEnable(LoginActivity activity, boolean enable, String id, String password) {
        SharedPreferences.Editor editor = activity.appPrefs.edit();
        editor.putBoolean("PicmateEnable", enable);
        if (enable) {
            CredentialStore store = new CredentialStore(activity.context);
            store.setId(id);
            store.setPassword(password);
            store.save();
        }
        editor.commit();
    }

    // Registers the new password when registering, otherwise logs in with the entered credentials
    static void authenticate(LoginActivity activity) {
        // The failure code depends on mode: 9 when registering, 3 when logging in, and the same
        // code covers both a missing service and a LumixException.
        int failureMessage;
        if (activity.registering) {
            failureMessage = 9;
        } else {
            failureMessage = 3;
        }
        try {
            if (activity.picmateService != null) {
                if (activity.registering) {
                    // Registration sets the album password first, then takes the service's account
                    // name as the user id and logs in with that pair, so the id typed by the user
                    // is replaced.
                    activity.picmateService.selectAlbum(activity.password);
                    activity.userId = activity.picmateService.getAccountName();
                    activity.picmateService.login(activity.userId, activity.password);
                    activity.handler.sendMessage(activity.handler.obtainMessage(8));
                } else {
                    activity.picmateService.login(activity.userId, activity.password);
                    // The autoLogin choice rides along as the message object so the handler can
                    // act on it after a successful login.
                    activity.handler.sendMessage(activity.handler.obtainMessage(2, new Boolean(activity.autoLogin)));
                }
            } else {
                activity.handler.sendMessage(activity.handler.obtainMessage(failureMessage));
            }
            // Runs only when no exception was thrown; on a LumixException the keyboard stays up.
            activity.hideKeyboard();
        } catch (LumixException e) {
            e.printStackTrace();
            activity.handler.sendMessage(activity.handler.obtainMessage(failureMessage));
        }
    }

    /**
     * Each cloud key is removed from both the default and the app preference files, since either
     * may hold a copy; both editors must be committed.
     */
    static void clearCloudSettings(LoginActivity activity) {
        SharedPreferences.Editor defaultEditor = activity.defaultPrefs.edit();
        SharedPreferences.Editor appEditor = activity.appPrefs.edit();
        defaultEditor.remove("CloudEnable");
        appEditor.remove("CloudEnable");
        defaultEditor.remove("CloudAutoSync");
        appEditor.remove("CloudAutoSync");
        defaultEditor.remove("CloudSendPicsize");
        appEditor.remove("CloudSendPicsize");
        defaultEditor.remove("CloudRecievePicsize");
        appEditor.remove("CloudRecievePicsize");
        defaultEditor.remove("CloudCapaOver");
        appEditor.remove("CloudCapaOver");
        defaultEditor.commit();
        appEditor.commit();
    }

    static void sendFollowUpMessage(LoginActivity activity) {
        activity.handler.sendMessage(activity.handler.obtainMessage(5));
    }

    static void fetchTerms(LoginActivity activity) {
        if (activity.picmateService != null) {
            activity.picmateService.getTerms(activity.termsTitles, activity.termsDetails);
            // getTerms fills slot 0 of both arrays; an empty detail string counts as failure (12),
            // as does a missing service.
            if (activity.termsDetails[0].length() == 0) {
                activity.handler.sendMessage(activity.handler.obtainMessage(12));
            } else {
                activity.handler.sendMessage(activity.handler.obtainMessage(11));
            }
        } else {
            activity.handler.sendMessage(activity.handler.obtainMessage(12));
        }
    }

    static void showAgreement(LoginActivity activity) {
        // The terms are attached to this activity's own launch intent, which is then passed to the
        // agreement screen; with no intent nothing is shown.
        Intent intent = activity.getIntent();
        if (intent != null) {
            intent.putExtra("TermsTitle", activity.termsTitles[0]);
            intent.putExtra("TermsDetail", activity.termsDetails[0]);
            activity.showScreenWithIntent(AgreementActivity.class, "AgreementActivity", intent);
        }
    }

    /**
     * Posts 19 carrying the URL on success, or 20 when the service is absent or the request
     * throws.
     */
    static void fetchRegistUrl(LoginActivity activity) {
        try {
            if (activity.picmateService != null) {
                String url = activity.picmateService.requestRegistUrl();
                activity.handler.sendMessage(activity.handler.obtainMessage(19, url));
            } else {
                activity.handler.sendMessage(activity.handler.obtainMessage(20));
            }
        } catch (LumixException e) {
            e.printStackTrace();
            activity.handler.sendMessage(activity.handler.obtainMessage(20));
        }
    }

    static void showLoginDialog(LoginActivity activity) {
        // Must run before the form is built, because the form takes hasPendingError as a
        // constructor argument.
        activity.checkRegistrationState();
        activity.loginView = new LoginFormView(activity.getApplicationContext(), activity.hasPendingError);
        activity.loginView.setListener(activity);
        activity.progressDialog = new ModalDialog(activity, R.drawable.fulldialog, 1);
        activity.progressDialog.getWindow().setSoftInputMode(3);
        // -1 in both dimensions is MATCH_PARENT, so the form fills the dialog.
        activity.progressDialog.addContentView(activity.loginView, new ViewGroup.LayoutParams(-1, -1));
        activity.progressDialog.setOnDismissListener(activity.dismissListener);
        activity.progressDialog.show();
        // Preferences and the one-element term arrays are assigned only here, so
        // openRegistWebView, clearCloudSettings, fetchTerms and showAgreement depend on this
        // method having run.
        activity.defaultPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
        activity.appPrefs = activity.getSharedPreferences("jp.co.zennolor.lumix_link.activity", 0);
        activity.termsTitles = new String[1];
        activity.termsDetails = new String[1];
    }

    final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // Uses loginView's window token, so it requires showLoginDialog to have created the form.
        imm.hideSoftInputFromWindow(loginView.getWindowToken(), 0);
    }

    @Override
    public final void onSyncRequested() {
        hideKeyboard();
        // Sends whichever code checkRegistrationState last stored.
        handler.sendMessage(handler.obtainMessage(pendingMessage));
    }

    final void checkRegistrationState() {
        hasPendingError = false;

        // Rebuilt on every check so the saved id reflects the latest stored values;
        // onNewRegistRequested also reads it.
        cloudPrefs = new CredentialStore(context);

        if (cameraService == null)
            return;

        boolean connected;
        // The camera counts as connected only when a result exists, carries EXIF info and that
        // info is not marked disconnected; a missing session returns before this with no pending
        // error.
        PhotoInfo photo = cameraService.getResult();
        if (photo == null)
            connected = false;
        else {
            CameraInfo info = photo.getExifInfo();
            if (info == null)
                connected = false;
            else
                connected = !info.isDisconnected();
        }
        if (!connected) {
            hasPendingError = false;
            return;
        }

        // When queryValues returns 0: saved id empty but camera id present gives 26; saved id
        // present but camera id empty gives 27. Example: saved "" and camera "abc" gives 26; both
        // non-empty gives no pending error.
        if (cameraService.queryValues(credentials) == 0) {
            if ((cloudPrefs.getId().length() == 0) && (credentials[0].length() != 0)) {
                hasPendingError = true;
                pendingMessage = 26;
            }
            if ((cloudPrefs.getId().length() != 0) && (credentials[0].length() == 0)) {
                hasPendingError = true;
                pendingMessage = 27;
            }
        } else {
            // When the query does not return 0 the camera is treated as holding no id, so any
            // saved id yields 27.
            if (cloudPrefs.getId().length() != 0) {
                hasPendingError = true;
                pendingMessage = 27;
            }
        }
    }

    @Override
    public final void onStatus(int id, Object object, int flag, int error) {
        // Only status 0x80 is handled; error 0 posts 28, any other error posts 29.
        if (id == 0x80) {
            if (error == 0)
                handler.sendMessage(handler.obtainMessage(28));
            else
                handler.sendMessage(handler.obtainMessage(29));
        }
    }

    @Override
    public final void onSubmit(String id, String password, String confirm, boolean register, boolean autoLogin) {
        this.registering = register;
        this.autoLogin = autoLogin;
        // Login needs a non-empty id and password (else 21); registration needs a non-empty
        // password and confirmation (else 22) and a password of 8 to 16 characters inclusive (else
        // 24), so 7 or 17 characters post 24.
        if (!registering) {
            if ((id.length() == 0) || (password.length() == 0)) {
                handler.sendMessage(handler.obtainMessage(21));
                return;
            }
        } else {
            if ((password.length() == 0) || (confirm.length() == 0)) {
                handler.sendMessage(handler.obtainMessage(22));
                return;
            } else {
                int passwordLength = password.length();
                if ((8 > passwordLength) || (passwordLength > 16)) {
                    handler.sendMessage(handler.obtainMessage(24));
                    return;
                }
            }
        }
        // The confirmation must match in both modes; a mismatch posts 23.
        if (!password.equals(confirm)) {
            handler.sendMessage(handler.obtainMessage(23));
        } else {
            this.userId = id;
            this.password = password;
            // The follow-up step is packed as a separate Message (what 1) and carried as the
            // payload of message 13, which the handler runs later.
            Message pending = new Message();
            pending.what = 1;
            pending.arg1 = 0;
            pending.arg2 = 0;
            pending.obj = null;
            handler.sendMessage(handler.obtainMessage(13, pending));
        }

    }

    @Override
    protected final void onCameraStateChanged(CameraServiceBinder binder) {
        if (cameraService != null) {
            // Releases the previous session before replacing it, so only one session is held at a
            // time.
            cameraService.release();
        }
        cameraService = binder.createSession();
        // Registers this activity as the new session's listener, then posts 25.
        cameraService.setListener(this);
        handler.sendMessage(handler.obtainMessage(25, null));
    }

    @Override
    protected final void onPicmateEvent(PicmateBinder binder) {
        picmateService = binder.getApi();
    }

    @Override
    public final void onNewRegistRequested() {
        hideKeyboard();
        // If a Picmate id is already saved, the user must confirm in a yes/no dialog first;
        // otherwise message 13 carries a follow-up Message with what 10. cloudPrefs must already
        // exist from checkRegistrationState.
        if (cloudPrefs.getId().length() != 0) {
            YesNoDialog d = new YesNoDialog(this);
            d.setMessage(getText(R.string.wf_msg_confirm_regain));
            d.setClickListener(new LoginDialogClickListener(this));
            d.show();
        } else {
            Message pending = new Message();
            pending.what = 10;
            pending.arg1 = 0;
            pending.arg2 = 0;
            pending.obj = null;
            handler.sendMessage(handler.obtainMessage(13, pending));
        }
    }

    @Override
    protected final void onReady() {
    }

    @Override
    public final void onCancel() {
        // Posts 30 before leaving the screen through onBackPressed.
        handler.sendMessage(handler.obtainMessage(30));
        hideKeyboard();
        onBackPressed();
    }

    @Override
    protected final void onPicmateReady() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // checkRegistrationState and savePicmateEnable build their CredentialStore from this
        // field.
        context = this;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog d = null;
        // Ids 1 to 11 each give a single-message alert with an OK button and no click action; any
        // other id returns null.
        switch (id) {
            case 1:
                d = new AlertDialog.Builder(this).setMessage(R.string.msg_error_login).setPositiveButton(R.string.cmn_btn_ok, null).create();
                break;
            case 2:
                d = new AlertDialog.Builder(this).setMessage(R.string.picmate_command_msg_regist_error).setPositiveButton(R.string.cmn_btn_ok, null).create();
                break;
            case 3:
                d = new AlertDialog.Builder(this).setMessage(R.string.msg_error_regist).setPositiveButton(R.string.cmn_btn_ok, null).create();
                break;
            case 4:
                d = new AlertDialog.Builder(this).setMessage(R.string.cmn_msg_error_not_internet).setPositiveButton(R.string.cmn_btn_ok, null).create();
                break;
            case 5:
                d = new AlertDialog.Builder(this).setMessage(R.string.msg_input_all_to_login).setPositiveButton(R.string.cmn_btn_ok, null).create();
                break;
            case 6:
                d = new AlertDialog.Builder(this).setMessage(R.string.msg_input_all_to_register).setPositiveButton(R.string.cmn_btn_ok, null).create();
                break;
            case 7:
                d = new AlertDialog.Builder(this).setMessage(R.string.msg_login_password_diff).setPositiveButton(R.string.cmn_btn_ok, null).create();
                break;
            case 8:
                d = new AlertDialog.Builder(this).setMessage(R.string.msg_error_regist_password_length).setPositiveButton(R.string.cmn_btn_ok, null).create();
                break;
            case 9:
                d = new AlertDialog.Builder(this).setMessage(R.string.msg_complete_id_sync).setPositiveButton(R.string.cmn_btn_ok, null).create();
                break;
            case 10:
                d = new AlertDialog.Builder(this).setMessage(R.string.msg_err_sync_id).setPositiveButton(R.string.cmn_btn_ok, null).create();
                break;
            case 11:
                d = new AlertDialog.Builder(this).setMessage(R.string.msg_error_picmate_agreement).setPositiveButton(R.string.cmn_btn_ok, null).create();
                break;
        }
        return d;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (cameraService != null) {
            // Cleared after release so a later null check does not reuse a released session.
            cameraService.release();
            cameraService = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPrepareDialog(int id, Dialog d) {
        super.onPrepareDialog(id, d);
        // Records the id of the dialog being prepared, and hides the keyboard so it does not cover
        // the alert.
        dialogId = id;
        hideKeyboard();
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
