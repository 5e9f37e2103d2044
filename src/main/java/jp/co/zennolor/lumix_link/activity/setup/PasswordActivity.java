/*
 * Shows a Picmate password form and starts and binds the Picmate service when created, unbinding
 * on destroy only if the bind succeeded. Registering sets the album password through the service
 * and records the outcome in the app preferences, with the password kept in a CredentialStore.
 * Unregistering clears the flag and leaves the screen.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;

import jp.co.zennolor.lumix_link.activity.LumixException;
import jp.co.zennolor.lumix_link.activity.appgadget.LumixLinkBaseActivity;
import jp.co.zennolor.lumix_link.activity.picmate.PicmateRemote;
import jp.co.zennolor.lumix_link.activity.picmate.PicmateService;

public class PasswordActivity extends LumixLinkBaseActivity implements PicmateLoginListener {
    private Context appContext;
    private SharedPreferences appPrefs;
    private ServiceConnection serviceConnection = new PasswordServiceConnection(this);
    private PicmateLoginLayout passwordView;
    PicmateRemote picmateService;
    boolean picmateReady = false;
    private boolean serviceConnected = false;

    /**
     * The flag is always written, but the credential store is touched only when registering; the
     * user id is always stored as an empty string.
     */
    private void saveRegistration(boolean registered, String userId, String password) {
        SharedPreferences.Editor editor = appPrefs.edit();
        editor.putBoolean("PicmateRegist", registered);
        if (registered) {
            CredentialStore cloudPrefs = new CredentialStore(appContext);
            cloudPrefs.setId(userId);
            cloudPrefs.setPassword(password);
            cloudPrefs.save();
        }
        editor.commit();
    }

    /**
     * Set by the service connection, and also when bindService succeeds in onCreate, so onDestroy
     * releases the binding even if no connection callback has arrived.
     */
    protected final void markServiceBound() {
        serviceConnected = true;
    }

    /**
     * Called when the Picmate service goes away. The binder is not kept past onServiceConnected,
     * so there is nothing to release here.
     */
    static void handleServiceDisconnected() {
    }

    @Override
    public final void onRegister(String password) {
        try {
            boolean success = false;
            if (picmateService != null) {
                picmateService.selectAlbum(password);
                success = true;
            }
            // Without a ready service the password is always stored
            boolean saveOnSuccess = !picmateReady || success;
            if (saveOnSuccess)
                saveRegistration(true, "", password);
            else
                saveRegistration(false, "", "");
        } catch (LumixException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onUnregister() {
        // Clearing writes false with empty strings, so the saved id and password are left as they
        // were.
        saveRegistration(false, "", "");
        onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        passwordView = new PicmateLoginLayout(getApplicationContext());
        passwordView.setListener(this);
        setContentView(passwordView);
        appPrefs = getSharedPreferences("jp.co.zennolor.lumix_link.activity", 0);
        appContext = getApplicationContext();
        Intent service = new Intent(this, PicmateService.class);
        // Starting the service before binding keeps it running after this activity unbinds in
        // onDestroy.
        getApplicationContext().startService(service);
        serviceConnected = getApplicationContext().bindService(service, serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (serviceConnected)
            getApplicationContext().unbindService(serviceConnection);
    }

    @Override
    protected void onPause() {
        super.onPause();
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
