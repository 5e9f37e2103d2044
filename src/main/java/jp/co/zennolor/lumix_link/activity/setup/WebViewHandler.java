package jp.co.zennolor.lumix_link.activity.setup;

import android.os.Handler;
import android.os.Message;

final class WebViewHandler extends Handler {

    final WebViewActivity activity;
    
    /**
     * ハンドラ処理を作成する
     * 
     * @param activity WebView画面
     */
    WebViewHandler(WebViewActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void handleMessage(Message message)
    {
        // Code 0 goes to prepareContent and code 1 goes to loadContent. Any other code is
        // ignored.
        switch(message.what) {
        case 0:
            WebViewActivity.prepareContent(activity);
            break;
                
        case 1:
            WebViewActivity.loadContent(activity);
            break;

        default:
            break;
        }
    }
}
