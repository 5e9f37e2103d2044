/*
 * Fills an options menu from MenuConfig's main menu entries and, when one is chosen, opens the
 * matching settings screen through the SettingsNavigator. populateMenu must run before
 * onMenuItemSelected, because it stores the entry list that the selected id is mapped back into.
 * The help and terms entries also write a code into shared preferences before opening the web view
 * screen.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.utility.MenuConfig;
import jp.co.zennolor.lumix_link.activity.utility.MenuItem2;

public final class SettingsMenuHelper {
    
    SettingsNavigator navigator;

    Context context;

    private int menuIdBase = 2;

    private ArrayList items;
    
    private final boolean showIcons = true;

    private final boolean allowNavigation =false;
    
    // 言語コード
    private String languageCode;
    
    private SharedPreferences preferences;
    
	/**
	 * メニュー処理を作成する
	 * 
	 * @param navigator メニューにおけるナビゲータ
	 */
	public SettingsMenuHelper(SettingsNavigator navigator) {
		this.navigator = navigator;
		// The navigator must also be a Context, such as an activity, or this cast fails.
		this.context = (Context)navigator;
		languageCode = this.context.getResources().getString(R.string.setup_language_code);
		preferences = context.getSharedPreferences("jp.co.zennolor.lumix_link.activity", 0);
	}

	/**
	 * After release, onMenuItemSelected would reach a null navigator, so no menu calls should
	 * follow it.
	 */
	public final void release()
	{
		navigator = null;
		context = null;
	}
	
	/**
	 * メニューに項目を登録する
	 * 
	 * @param menu メニュー
	 */
	public final void populateMenu(Menu menu) {
    	menu.clear();
        items = MenuConfig.getMainMenuItems();

        for (int i = 0; i < items.size(); ++i)
        {
            MenuItem2 item = (MenuItem2) items.get(i);
            if (item.enabled) {
                // Ids are menuIdBase plus the list index, and disabled entries keep their index,
                // so ids can skip: with entries 0 and 2 enabled, the ids are 2 and 4.
                menu.add(0, menuIdBase + i, 0, item.title.getText(languageCode));
            }
        }
    }

	/**
	 * メニューが選択された場合のイベントを処理する
	 * 
	 * @param item メニュー
	 */
    public final void onMenuItemSelected(MenuItem item) {
    	int id = item.getItemId();
    	// Reverses the id mapping: id 4 minus menuIdBase 2 gives index 2.
    	int index = id - menuIdBase;
    	MenuItem2 menuItem = (MenuItem2) items.get(index);
    	if(menuItem!=null) {
    		
    	
	    	if (menuItem.id.equals("menu_item_id_connection_settings")) {
	            navigator.openScreen(ConnectionSetupActivity.class,"ConnectionSetupActivity");
	        } else if (menuItem.id.equals("menu_item_id_photo_settings")) {
	            navigator.openScreen(PhotoSettingActivity.class,"PhotoSettingActivity");
	        } else if (menuItem.id.equals("menu_item_id_liveview_settings")) {
	            navigator.openScreen(LiveViewSettingActivity.class,"LiveViewSettingActivity");
	        } else if (menuItem.id.equals("menu_item_id_playview_settings")) {
	            navigator.openScreen(SmartOperationSettingActivity.class,"SmartOperationSettingActivity");
	        }
	        //アプリ設定を表示
	        else if (menuItem.id.equals("menu_item_id_appset")) {
	        	navigator.openScreen(NetworkSettingActivity.class,"NetworkSettingActivity");
	        }
	        //メニュー項目 ヘルプ
	        else if (menuItem.id.equals("menu_item_id_help")) {
        		SharedPreferences.Editor editor = preferences.edit();
        		// commit writes synchronously, so code 5 is stored before the web view screen
        		// opens.
        		editor.putInt("webView", 5);
        		editor.commit();
        		navigator.openScreen(WebViewActivity.class,"WebViewActivityHelp");
	        }
	        //メニュー項目 TOU
	        else if (menuItem.id.equals("menu_item_id_tou")) {
        		SharedPreferences.Editor editor = preferences.edit();
        		// Same as the help entry, but it stores code 6.
        		editor.putInt("webView", 6);
        		editor.commit();
        		navigator.openScreen(WebViewActivity.class,"WebViewActivityEula");
	        }
    	}
    }
}
