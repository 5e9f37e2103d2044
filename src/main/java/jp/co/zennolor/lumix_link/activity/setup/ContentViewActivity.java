/*
 * Shows a content thumbnail in a full-screen ContentViewLayout. The thumbnail is read from the
 * intent nested under intentData, then replaced by one on the parent's intent if present; each
 * extra is removed once read. On a configuration change, the current thumbnail and the parent's
 * Browsekey are put on this activity's intent, and the parent is restarted with it. The layout
 * then gets the new orientation.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;

import jp.co.zennolor.lumix_link.activity.appgadget.LumixLinkBaseActivity;

/**
 * コンテンツを表示する画面です。
 */

public class ContentViewActivity extends LumixLinkBaseActivity { 

    Bitmap thumbnail = null;
    /** メインレイアウト。 */
    private ContentViewLayout contentView;

	/**
     * Activity生成処理です。
     * @param savedInstanceState 保存状態
     * @see LumixLinkBaseActivity#onCreate(Bundle)
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        //渡されたコンテンツのサムネイルを取得
        Intent inte = getIntent();
        if (inte != null) {
            Bundle bndl = inte.getExtras();

            Intent newIntent = (Intent) bndl.get("intentData");
            if (newIntent != null) {
                if (newIntent.hasExtra("ContentThumbnail")) {
                    thumbnail = (Bitmap) newIntent.getParcelableExtra("ContentThumbnail");
                    // Removed after reading so this intent no longer carries the bitmap.
                    newIntent.removeExtra("ContentThumbnail");
                }
            }
        }
        
        //親のインテントにサムネイルがあればそちらを使用する
        Intent inteSub = getParentIntent();
        if (inteSub != null) {
            if (inteSub.hasExtra("ContentThumbnail")) {
                // When both intents carry a thumbnail, the parent's one wins.
                thumbnail = (Bitmap) inteSub.getParcelableExtra("ContentThumbnail");
                inteSub.removeExtra("ContentThumbnail");
            }
        }                
        
        this.contentView = new ContentViewLayout(getApplicationContext(), thumbnail);
        setContentView(this.contentView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
    }
    
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        
    	Intent inte = getIntent();
        if (inte != null) {
        	
        	Intent intent = getParentIntent();
			if (intent != null) {
				if (intent.hasExtra("Browsekey")) {
					inte.putExtra("Browsekey", intent.getIntExtra("Browsekey", 1));
				}
			}
			
	        // Puts the thumbnail back onto the intent handed to startParentActivity, since both
	        // sources had their extra removed in onCreate.
	        inte.putExtra("ContentThumbnail", thumbnail); 
            startParentActivity(inte);
        }

        // Runs after the restart request, passing the new orientation to the layout.
        this.contentView.setScreenOrientation(config.orientation);
        

        
    }    

	
    /* (非 Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
    }


    /* (非 Javadoc)
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();
    }


    /* (非 Javadoc)
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();
    }


}
