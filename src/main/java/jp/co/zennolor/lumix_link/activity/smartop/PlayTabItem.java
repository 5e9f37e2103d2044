/*
 * One tab of PlayTabLayout: an icon and a text label inside an inner wrap-content layout, arranged
 * by a side type 0 to 3. The constructor builds and rotates the views for that side, and setLabel
 * must then be called to size the label from the measured text width and the owner's margin.
 * Besides its views, the tab holds the PlayModeItem it offers, an active flag set while a drag
 * hovers over it, and a button-enabled flag. PlayTabLayout reads and writes all three to pick
 * backgrounds and to decide which item a drop selects.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesQuaternary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;
import jp.co.zennolor.lumix_link.activity.widget.ParamRelativeLayout;

/**
 * リンク用レイアウトクラス
 * 
 */
public final class PlayTabItem extends ParamRelativeLayout {
    /**
     * Read in setLabel for margin, which becomes the label's thickness across the tab.
     */
    final PlayTabLayout owner;

    /**
     * Starts enabled and inactive; PlayTabLayout changes both flags through setButtonEnabled and
     * setActive.
     */
    private boolean enabled = true;
    private boolean active = false;
    /**
     * Same numbering as PlayTabLayout's tabs array: 0 left, 1 top, 2 right, 3 bottom. Only these
     * four values create icon and label; any other value leaves both null.
     */
    private int type;
    private RotatingView icon;
    private RotatedTextView label;
    private PackageManager packageManager;
    private PlayModeItem item;

    /**
     * コンストラクタ
     * 
     * @param context
     *        コンテキスト
     */
    public PlayTabItem(final PlayTabLayout owner, final Context context, int width, int height,
            int type) {
        super(context, width, height);
        this.owner = owner;
        this.type = type;
        packageManager = getContext().getPackageManager();

        // Each case adds the inner layout to this tab first and then puts the icon and label
        // inside it, so the pair is laid out as one group. The cases differ in the order the views
        // are added, their rotation, scale type and anchor rules.
        switch(this.type) {
        case 0:
            // 左側
            // 全体 -------------------
            ParamRelativeLayout temp =
                    new ParamRelativeLayout(getContext(), LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
            temp.setRuleValue(8);
            temp.setRuleValue(9);
            this.addView(temp, temp.getParams());
            // アイコン ---------------
            icon =
                    new RotatingView(
                            getContext(),
                            ScreenScale.scaleWidth(ScaleValuesQuaternary.ICON_WIDTH),
                            ScreenScale.scaleWidth(ScaleValuesQuaternary.ICON_HEIGHT));
            icon.setImageResourceId(0);
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            icon.setLayoutRuleSingle(8);
            // Icon and label are both turned 90 degrees, so the left tab's content reads along its
            // height.
            icon.setAngle(90.0f);
            temp.addView(icon, icon.getRelativeLayoutParams());
            // テキスト ---------------
            label = new RotatedTextView(getContext());
            label.setRuleValue(8);
            // Anchors the label to the icon; setLabel applies the same anchor again after resizing
            // the label.
            label.addAnchorRule(5, icon, 10);
            // Placeholder text; setLabel replaces it and sets the real size.
            label.setLabel("");
            label.setTextRotation(90.0f);
            temp.addView(label, label.getParams());
            break;
        case 1:
            // 全体 -------------------
            temp = new ParamRelativeLayout(getContext(), LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            temp.setRuleValue(8);
            temp.setRuleValue(9);
            this.addView(temp, temp.getParams());
            // アイコン ---------------
            icon =
                    new RotatingView(
                            getContext(),
                            ScreenScale.scaleWidth(ScaleValuesQuaternary.ICON_WIDTH),
                            ScreenScale.scaleWidth(ScaleValuesQuaternary.ICON_HEIGHT));
            icon.setImageResourceId(0);
            // The top tab stretches its image with FIT_XY, while the left and bottom tabs keep
            // proportions with FIT_CENTER.
            icon.setScaleType(ImageView.ScaleType.FIT_XY);
            icon.setLayoutRuleSingle(9);
            icon.setAngle(0.0f);
            temp.addView(icon, icon.getRelativeLayoutParams());
            // テキスト ---------------
            label = new RotatedTextView(getContext());
            label.addAnchorRule(7, icon, 10);
            label.setRuleValue(9);
            label.setTextRotation(0.0f);
            label.setLabel(" ");
            temp.addView(label, label.getParams());
            break;
        case 2:
            // 全体 -------------------
            temp = new ParamRelativeLayout(getContext(), LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            temp.setRuleValue(8);
            temp.setRuleValue(9);
            this.addView(temp, temp.getParams());
            // 右側
            // テキスト ---------------
            label = new RotatedTextView(getContext(), (byte) 0);
            label.setRuleValue(8);
            label.setLabel("");
            // Rotated 270 degrees, the opposite way to the left tab's 90, so the text faces the
            // same way relative to each side.
            label.setTextRotation(270.0f);
            temp.addView(label, label.getParams());
            // アイコン ---------------
            icon =
                    new RotatingView(
                            getContext(),
                            ScreenScale.scaleWidth(ScaleValuesQuaternary.ICON_WIDTH),
                            ScreenScale.scaleWidth(ScaleValuesQuaternary.ICON_HEIGHT));
            icon.setScaleType(ImageView.ScaleType.FIT_XY);
            icon.setAngle(270.0f);
            icon.setLayoutRuleSingle(8);
            temp.addView(icon, icon.getRelativeLayoutParams());
            break;
        case 3:
            // 下側
            // 全体 -------------------
            temp = new ParamRelativeLayout(getContext(), LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            temp.setRuleValue(8);
            temp.setRuleValue(9);
            this.addView(temp, temp.getParams());
            // アイコン ---------------
            icon =
                    new RotatingView(
                            getContext(),
                            ScreenScale.scaleWidth(ScaleValuesQuaternary.ICON_WIDTH),
                            ScreenScale.scaleWidth(ScaleValuesQuaternary.ICON_HEIGHT));
            icon.setImageResourceId(0);
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            icon.setLayoutRuleSingle(9);
            icon.setAngle(0.0f);
            temp.addView(icon, icon.getRelativeLayoutParams());
            // テキスト ---------------
            label = new RotatedTextView(getContext());
            // The bottom label uses 0 as the anchor's third value, where the top label uses 10.
            label.addAnchorRule(7, icon, 0);
            label.setRuleValue(9);
            label.setTextRotation(0.0f);
            label.setLabel(" ");
            temp.addView(label, label.getParams());
            break;
        }
    }

    /**
     * アイコン用のビットマップを設定
     * 
     * @param bitmap
     *        ビットマップ
     */
    public final void setIconBitmap(final Bitmap bitmap) {
        // Called through PlayTabLayout.setTabBitmap; needs a type 0 to 3 so that icon exists.
        icon.setImageBitmap(bitmap);
    }

    /**
     * アプリ名設定
     * 
     * @param text
     *        アプリ名
     */
    public final void setLabel(final String text) {
        // テキスト幅のサイズを得る。
        Paint paint = new Paint();
        // Measures with the same static textSize as RotatedTextView so the label is sized to fit
        // its text. The float width is truncated, e.g. 57.8 becomes 57.
        paint.setTextSize(RotatedTextView.textSize);
        final int textWidth = (int) paint.measureText(text);
        // ラベルを設定
        label.setLabel(text);
        
        
        // Vertical tabs (0, 2) get a label margin wide and textWidth tall because their text is
        // rotated; horizontal tabs (1, 3) get textWidth wide and margin tall. Example: margin 40
        // and textWidth 120 give a 40x120 label on the left tab and 120x40 on the top tab.
        switch (this.type) {
        case 0:
            // アイコン、テキストの高さ、幅を設定
            label.setSize(owner.margin, textWidth);

            // 回転しているため、必ずこの設定を行う
            label.setRuleValue(8);

            // Re-applies the constructor's anchor after setSize has changed the label's size.
            label.addAnchorRule(5, icon, 10);

            break;

        case 1:
            // アイコン、テキストの高さ、幅を設定
            label.setSize(textWidth, owner.margin);

            label.addAnchorRule(7, icon, 10);
            label.setRuleValue(9);

            break;

        case 2:
            // anchorを逆にする
            icon.setLayoutRuleAnchor(5, label, 10);

            // アイコン、テキストの高さ、幅を設定
            label.setSize(owner.margin, textWidth);

            // 回転しているため、必ずこの設定を行う
            label.setRuleValue(8);
            break;

        case 3:
            // アイコン、テキストの高さ、幅を設定
            label.setSize(textWidth, owner.margin);

           label.addAnchorRule(7, icon, 0);
            label.setRuleValue(9);

            break;
        }
    }

    /**
     * アイテムを設定
     * 
     * @param item
     *        アイテム
     */
    public final void setItem(final PlayModeItem item) {
        // PlayTabLayout checks this item's key and rank to disable tabs and returns it from
        // getSelectedItem; it may be null, which those checks treat as no item.
        this.item = item;
    }

    /**
     * 状態を設定
     * 
     * @param active
     *        状態
     */
    public final void setActive(final boolean active) {
        // Set true by PlayTabLayout.onAreaHover after highlighting and false by deselectTab; it
        // does not change any background here.
        this.active = active;
    }

    /**
     * @return 状態
     */
    public final boolean isActive() {
        return this.active;
    }

    /**
     * @return アイテム
     */
    public final PlayModeItem getItem() {
        return this.item;
    }

    /**
     * ボタンの状態を設定
     * 
     * @param enabled
     *        ボタンの状態
     */
    public final void setButtonEnabled(final boolean enabled) {
        // Only the flag changes; PlayTabLayout.setTabActive sets the matching backgrounds. When
        // false, hover, drop and deselect skip this tab.
        this.enabled = enabled;
    }

    /**
     * @return ボタンの状態
     */
    public final boolean isButtonEnabled() { 
        return enabled; 
    }
}
