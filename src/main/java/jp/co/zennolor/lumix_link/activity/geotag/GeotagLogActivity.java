/*
 * Shows the GPS work log screen: onCreate fills the window with a GeotagLogLayout built on the
 * application context, and each configuration change resets its text sizes for the new
 * orientation.
 */
package jp.co.zennolor.lumix_link.activity.geotag;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;

import jp.co.zennolor.lumix_link.activity.appgadget.LumixLinkBaseActivity;

/** GPS作業ログ画面 */
public class GeotagLogActivity extends LumixLinkBaseActivity {

    private GeotagLogLayout logView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logView = new GeotagLogLayout(getApplicationContext());
        setContentView(logView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onConfigChanged(Configuration newConfig) {
        super.onConfigChanged(newConfig);
        // logView is set only in onCreate, so this line needs onCreate to have run first.
        logView.applyTextSizes(newConfig.orientation);
    }
}
