/*
 * Builds a header that holds a send button filling the whole area and a small count label in its
 * top-left corner, both sized from scaled screen metrics. setUnsentIcon supplies the button's
 * normal and focused images, and setCount writes the number centred in the label. A click on the
 * button reports onMultiViewClick to the owning ViewModeBar's listener and then logs button and
 * image sizes.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.utility.DebugLog;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesQuaternary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;
import jp.co.zennolor.lumix_link.activity.widget.ParamRelativeLayout;
import jp.co.zennolor.lumix_link.activity.widget.ParamTextView;
import jp.co.zennolor.lumix_link.activity.widget.RelatableLayout;

public final class UnsentCountHeader extends ParamRelativeLayout implements View.OnClickListener {

    /**
     * ビューモードバー
     */
    final ViewModeBar owner;

    /**
     * テキストフォントサイズ
     */
    private float textSize = 10.5f;

    /**
     * ボタンセルサイズ
     */
    private int cellSize;

    /**
     * アイコンセルサイズ
     */
    private int iconSize;

    /**
     * 未転送ボタン
     */
    private RelatableLayout sendButton;

    /**
     * 未転送枚数レイアウト
     */
    private ParamTextView countLabel;

    /**
     * コンストラクタ.
     * @param owner ビューモードバー
     * @param context アプリケーションコンテキスト
     * @param height 高さ
     */
    public UnsentCountHeader(final ViewModeBar owner, final Context context, final int height) {
        super(context, height, LayoutParams.FILL_PARENT);

        // cellSize and iconSize come from ScreenScale applied to fixed metric constants, so both
        // vary with the screen's scale.
        this.cellSize = ScreenScale.scaleSize(ScaleValuesQuaternary.CELL_SIZE);
        this.iconSize = ScreenScale.scaleLength(ScaleValuesQuaternary.ICON_SIZE);

        this.owner = owner;
        // cellSize / 6 is an integer division done before the float conversion, so a cellSize of
        // 100 gives 16.0f, not 16.67f; this replaces the 10.5f default.
        this.textSize = cellSize / 6;

        // The button fills the header and is added before the label, so the label draws over its
        // top-left corner.
        sendButton = new RelatableLayout(context, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        sendButton.setPosition(RelativeLayout.ALIGN_PARENT_LEFT);
        sendButton.setOnClickListener(this);
        addView(sendButton, sendButton.getRelativeParams());

        // The label gets iconSize / 2, integer-divided, as its size argument, and is pinned to the
        // parent's top-left.
        countLabel = new ParamTextView(context, iconSize / 2);
        countLabel.setRuleValue(RelativeLayout.ALIGN_PARENT_TOP);
        countLabel.setRuleValue(RelativeLayout.ALIGN_PARENT_LEFT);
        countLabel.setTextSize(textSize);
        addView(countLabel, countLabel.getParams());
    }

    /**
     * 「未転送送信」アイコンのセット.
     */
    public void setUnsentIcon() {
        sendButton.setImageResources(//
                R.drawable.play_unsent_n, // ノーマル画像
                R.drawable.play_unsent_f // フォーカス時画像
                );
    }

    /**
     * カウントテキストのセット
     * @param count 未転送枚数
     */
    public void setCount(final int count) {
        // Gravity is reapplied on every call and centres the digits inside the label.
        countLabel.setGravity(Gravity.CENTER);
        countLabel.setText(Integer.toString(count));
    }

    @Override
    public void onClick(final View v) {
        // The header registers itself only as the send button's click listener, and this check
        // ignores clicks from any other view.
        if (v.equals(sendButton)) {
            // The click is reported to the owner's listener before the size logging below.
            owner.listener.onMultiViewClick();
            DebugLog.verbose("ConentsGridControl", "Button size=> w:"
                    + owner.shootModeButton.getWidth() + " h:"
                    + owner.shootModeButton.getHeight());

            // The resource is decoded on each click only to log its pixel width and height.
            Bitmap image = BitmapFactory.decodeResource(getContext()
                                            .getResources(),
                                            R.drawable.play_unsent_n);
            String size = "w:" + image.getWidth() + ",h:" + image.getHeight();
            DebugLog.verbose("ConentsGridControl", "size=> " + size);
        }
    }
}
