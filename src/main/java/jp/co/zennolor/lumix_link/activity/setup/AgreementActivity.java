package jp.co.zennolor.lumix_link.activity.setup;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;

import jp.co.zennolor.lumix_link.activity.appgadget.LumixLinkBaseActivity;

/**
 * Activity to display the service agreement.
 */
public class AgreementActivity extends LumixLinkBaseActivity implements SetupActionListener {

    /** Terms and conditions content. */
    private String termsDetail;
    /** Terms title. */
    private String termsTitle;
    /** Agreement layout. */
    private AgreementLayout termsView;
    /** stored service agreement status. */
    private SharedPreferences preferences;

    /**
     * Initializing Activity is occurred.
     * @see android.app.Activity#onCreate(android.os.Bundle)
     *
     * @param savedInstanceState Saved instance state
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // If neither intent carries the terms, the title and detail stay empty strings, so the
        // layout always receives non-null text.
        super.onCreate(savedInstanceState);

        termsTitle = "";
        termsDetail = "";
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            intent = (Intent) bundle.get("intentData");
            if (intent != null) {
                if (intent.hasExtra("TermsTitle")) {
                    termsTitle = (String) intent.getSerializableExtra("TermsTitle");
                }
                if (intent.hasExtra("TermsDetail")) {
                    termsDetail = (String) intent.getSerializableExtra("TermsDetail");
                }
            }
        }

        // Values on the parent intent override those from "intentData". They are removed after
        // reading so the same intent does not supply them a second time.
        intent = getParentIntent();
        if (intent != null) {
            if (intent.hasExtra("TermsTitle")) {
                termsTitle = (String) intent.getSerializableExtra("TermsTitle");
                intent.removeExtra("TermsTitle");
            }
            if (intent.hasExtra("TermsDetail")) {
                termsDetail = (String) intent.getSerializableExtra("TermsDetail");
                intent.removeExtra("TermsDetail");
            }
        }

        // Create Service agreement layout
        termsView = new AgreementLayout(getApplicationContext(), termsDetail);
        termsView.setListener(this);
        // Both dimensions fill the parent, so the agreement layout takes the whole window.
        setContentView(termsView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));

        // store service agreement status
        preferences = getSharedPreferences("jp.co.zennolor.lumix_link.activity", MODE_PRIVATE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The current title and detail are put back on the intent before the parent activity is
        // restarted, so the new screen shows the same terms. "Browsekey" is copied only when the
        // parent carries it.
        Intent intent = getIntent();
        if (intent == null) {
            // do nothing
        } else {
            Intent parentIntent = getParentIntent();

            if (parentIntent != null) {
                if (parentIntent.hasExtra("Browsekey")) {
                    intent.putExtra("Browsekey", parentIntent.getIntExtra(
                            "Browsekey",
                            1));
                }
            }

            intent.putExtra("TermsTitle", termsTitle);
            intent.putExtra("TermsDetail", termsDetail);

            startParentActivity(intent);
        }

        // The orientation is passed to the view after the restart request.
        termsView.setScreenOrientation(newConfig.orientation);
    }

    /**
     * (OK)Initialize an action taken after service agreement display.<br>
     * (Store the service agreement status and return to the previous screen.)
     */
    @Override
    public final void onComplete() {
        // Agreeing and cancelling both overwrite "PicmateAgree". Cancelling clears an earlier
        // agreement rather than leaving it in place.
        saveAgreement(true);
        onBackPressed();
    }

    /**
     * (CANCEL)Initialize an action taken after service agreement display.<br>
     * (Store the service agreement status and return to the previous screen.)
     */
    @Override
    public final void onCancel() {
        saveAgreement(false);
        onBackPressed();
    }

    /**
     * Store the service agreement status.
     *
     * @param aIsAgreed The service agreement status
     */
    private void saveAgreement(final boolean aIsAgreed) {
        // commit() writes synchronously, so the flag is stored before onBackPressed leaves the
        // screen.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("PicmateAgree", aIsAgreed);
        editor.commit();
    }

}
