/*
 * Builds one row of the equipment list: a relative layout holding a title text view and a
 * thumbnail view. EquipmentListAdapter creates or reuses a row and fills it with a name and an id
 * for each position.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.content.Context;
import android.widget.RelativeLayout;

import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;
import jp.co.zennolor.lumix_link.activity.widget.ParamTextView;
import jp.co.zennolor.lumix_link.activity.widget.ParamThumbnailView;

final class EquipmentItemView extends RelativeLayout
{

    final RegistEquipmentView owner;
    
    private int itemId;
    
    private ParamTextView titleView; // タイトル

    private ParamThumbnailView iconView; // デバイスアイコン

    public EquipmentItemView(RegistEquipmentView owner,Context context)
    {
        super(context);

        this.owner = owner;
        
        ScreenScale.init(context.getResources().getDisplayMetrics());

        iconView = new ParamThumbnailView(context);
        iconView.setRuleValue(RelativeLayout.ALIGN_PARENT_RIGHT);

        iconView.setRuleValue(RelativeLayout.ALIGN_PARENT_LEFT);

        
        titleView = new ParamTextView(context);
        // The title is anchored against the icon view, so the icon view must be created before
        // this line.
        titleView.addAnchorRule(RelativeLayout.ALIGN_RIGHT, iconView, RelativeLayout.ALIGN_LEFT);
        titleView.setRuleValue(RelativeLayout.ALIGN_PARENT_LEFT);
        titleView.setTextSize(16);
        addView(titleView, titleView.getParams());

        
    }

    public final void setTitle(CharSequence text)
    {
        titleView.setText(text);
    }

    
    /**
     * Overrides View.setId without calling super, so the value goes only to itemId and the view's
     * framework id is left unchanged.
     */
    public final void setId(int id)
    {
        itemId = id;
    }
    
}
