/*
 * Builds one row of the service list: a thumbnail icon, a title and a subtitle inside a relative
 * layout. ServiceListAdapter creates or reuses a row and sets its icon, title, id and subtitle for
 * each position.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RelativeLayout;

import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;
import jp.co.zennolor.lumix_link.activity.widget.ParamTextView;
import jp.co.zennolor.lumix_link.activity.widget.ParamThumbnailView;

final class ServiceItemView extends RelativeLayout {

    final RegistServiceView owner;
    
    private int itemId;
    
    private ParamTextView titleView; // タイトル

    private ParamTextView subtitleView; // サブタイトル
    
    private ParamThumbnailView iconView; // デバイスアイコン

    /**
     * 登録サービスレイアウトを作成する
     * @param owner
     * @param context
     */
    public ServiceItemView(RegistServiceView owner, Context context) {
        super(context);

        this.owner = owner;

        ScreenScale.init(context.getResources().getDisplayMetrics());

        iconView = new ParamThumbnailView(context);
        iconView.setRuleValue(RelativeLayout.ALIGN_PARENT_RIGHT);

        iconView.setRuleValue(RelativeLayout.ALIGN_PARENT_LEFT);
        // Added before the title, which is anchored to this icon view.
        addView(iconView, iconView.getParams());

        titleView = new ParamTextView(context);
        titleView.addAnchorRule(RelativeLayout.ALIGN_RIGHT, iconView, RelativeLayout.ALIGN_LEFT);
        titleView.setRuleValue(RelativeLayout.ALIGN_PARENT_LEFT);
        titleView.setTextSize(16);
        addView(titleView, titleView.getParams());

        subtitleView = new ParamTextView(context);
        // The subtitle is aligned to the parent's top and left, not to the title.
        subtitleView.setRuleValue(RelativeLayout.ALIGN_PARENT_TOP);
        subtitleView.setRuleValue(RelativeLayout.ALIGN_PARENT_LEFT);
        
        subtitleView.setTextSize(16);
        addView(subtitleView, subtitleView.getParams());
        
    }

    /**
     * アイコンを設定する
     * @param bitmap アイコンに使用するビットマップ
     */
    public final void setIcon(Bitmap bitmap) {
        // The setters only forward to the child views and nothing is cached, so a reused row shows
        // whatever was set last.
        iconView.setBitmap(bitmap);
    }

    /**
     * タイトルを設定する
     * @param text タイトル文字列
     */
    public final void setTitle(CharSequence text) {
        titleView.setText(text);
    }

    /**
     * サブタイトルを設定する
     * @param text サブタイトル文字列
     */
    public final void setSubtitle(CharSequence text) {
        subtitleView.setText(text);
    }

    /**
     * Overrides View.setId without calling super, so the value goes only to itemId and the view's
     * framework id is left unchanged.
     */
    public final void setId(int id) {
        itemId = id;
    }
}
