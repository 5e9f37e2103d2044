/*
 * Frame of four tabs around a central panel, with eight corner squares, acting as drop targets for
 * a drag started on a FlickableView preview. The preview reports the area under the drag through
 * onAreaHover, onAreaLeave and onDrop; hover highlights a tab and its two corners and marks it
 * active, leaving deselects it, and a drop restores its normal drawables while keeping it active
 * so getSelectedItem returns its item. Each tab and its corners show _n, _f or _d drawables, which
 * setNormalBackgrounds, onAreaHover and setTabActive always change together. updateTabsForMode and
 * setRecycleTabsEnabled disable tabs by their item's key, and updateLayout recomputes sizes from
 * ScreenScale and reapplies every rule.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesQuaternary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;
import jp.co.zennolor.lumix_link.activity.widget.ParamRelativeLayout;

/**
 * アプリタブレイアウト
 * 
 */
public class PlayTabLayout extends ParamRelativeLayout implements
    DropAreaListener
{
    /** アプリタブ */
    private PlayTabItem[] tabs = new PlayTabItem[4];
    /**
     * Stays -1 until updateTabsForMode stores a mode; setTabsActive(true) replays it so enabling
     * all tabs keeps the mode's exclusions.
     */
    private int mode = -1;

    /** 境界部 */
    private PlayTabCorner[] corners = new PlayTabCorner[8];
    /**
     * Thickness of every tab and side of every corner square; PlayTabItem.setLabel also reads it.
     * updateLayout recomputes it.
     */
    int margin = ScreenScale.scaleWidth(ScaleValuesQuaternary.MARGIN);

    /**
     * This is the tab the current drag is over. It starts at 0, and onAreaHover sets it even when that
     * tab is disabled.
     */
    private int selectedTab;

    /** 左右タブの長さ */
    private int tabSpan = ScreenScale.scaleHeight(ScaleValuesQuaternary.LAYOUT_HEIGHT)
            - margin * 2;

    /** 上下タブの長さ */
    private int tabLength = ScreenScale.scaleWidth(ScaleValuesQuaternary.LAYOUT_WIDTH) - margin
            * 2;

    /** コンテント一覧画像のプレビュー */
    private FlickableView preview;

    /** 中央パネル */
    private ParamRelativeLayout centerPanel;

    /** スライディングアニメーション */
    private static Animation _createSlideAnimation()
    {
        // The four-float constructor takes absolute pixel values: x stays 0 and y goes from -1 to
        // 0 over 2000 ms, speeding up. setFillAfter keeps the view at the end position.
        TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, -1.0f, 0.0f);
        animation.setDuration(2000L);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setFillAfter(true);
        return animation;
    }

    /** 指定されたタブを標準の状態に */
    private void setNormalBackgrounds(int rank) {
        // Rank is the tab index; each case also resets the two corners beside that tab, and any
        // other value changes nothing.
        switch(rank) {
        case 0:
            tabs[0].setBackgroundResource(R.drawable.play_tab_left_n);
            corners[4].setBackgroundResource(R.drawable.play_tab_left_top_n);
            corners[5].setBackgroundResource(R.drawable.play_tab_left_bottom_n);
            break;
        case 1:
            tabs[1].setBackgroundResource(R.drawable.play_tab_top_n);
            corners[0].setBackgroundResource(R.drawable.play_tab_top_left_n);
            corners[1].setBackgroundResource(R.drawable.play_tab_top_right_n);
            break;
        case 2:
            tabs[2].setBackgroundResource(R.drawable.play_tab_right_n);
            corners[6].setBackgroundResource(R.drawable.play_tab_right_bottom_n);
            corners[7].setBackgroundResource(R.drawable.play_tab_right_top_n);
            break;
        case 3:
            tabs[3].setBackgroundResource(R.drawable.play_tab_bottom_n);
            corners[2].setBackgroundResource(R.drawable.play_tab_bottom_left_n);
            corners[3].setBackgroundResource(R.drawable.play_tab_bottom_right_n);
            break;
        }
    }

    /** 指定されたタブを標準の非選択状態に */
    private void deselectTab(int rank) {
        // Only an active, enabled tab is reset, so a disabled tab keeps its _d drawables.
        if ( tabs[rank].isActive() && tabs[rank].isButtonEnabled()) {
            setNormalBackgrounds(rank);
            tabs[rank].setActive(false);
        }
    }

    /** 選択中のアイテムを取得 */
    public final PlayModeItem getSelectedItem() {
        // Scans all four tabs and keeps the last active one's item; returns null when none is
        // active. Because onDrop leaves the tab active, this still reports the dropped-on tab
        // after the drop.
        PlayModeItem item = null;
        for (int i = 0; i < 4; i++) {
            if (tabs[i].isActive()) {
                item = tabs[i].getItem();
            }
        }
        return item;
    }

    /**
     * コンストラクタ
     * 
     * @param context
     *        コンテキスト
     */
    public PlayTabLayout(Context context) {
        // Top and bottom tabs are created first because the left and right tabs and the center
        // panel anchor to them, and corners come after the tabs they anchor to. Later children
        // draw above earlier ones, so the preview lies over the tabs.
        super(context, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // 上タブ
        tabs[1] = new PlayTabItem(this, context, tabLength, margin, 1);
        tabs[1].setRuleValue(12);
        tabs[1].setRuleValue(8);
        tabs[1].setBackgroundColor(Color.LTGRAY);
        // Only the top tab gets the slide animation, here and again in updateLayout.
        tabs[1].setAnimation(_createSlideAnimation());
        tabs[1].startAnimation(_createSlideAnimation());
        tabs[1].setActive(false);
        tabs[1].setBackgroundResource(R.drawable.play_tab_top_n);
        addView(tabs[1], tabs[1].getParams());

        // 下タブ
        tabs[3] =
                new PlayTabItem(this, context, tabLength, margin, 3);
        tabs[3].setRuleValue(13);
        tabs[3].setRuleValue(8);
        tabs[3].setPadding(0, 0, 0, 0);
        tabs[3].setActive(false);
        tabs[3].setBackgroundResource(R.drawable.play_tab_bottom_n);
        addView(tabs[3], tabs[3].getParams());

        // 左タブ
        tabs[0] = new PlayTabItem(this, context, margin, tabSpan, 0);
        tabs[0].setRuleValue(11);
        tabs[0].addAnchorRule(4, tabs[3], 0);
        tabs[0].addAnchorRule(5, tabs[1], 0);
        tabs[0].setBackgroundColor(Color.LTGRAY);
        tabs[0].setActive(false);
        tabs[0].setPadding(0, 0, 0, 0);
        tabs[0].setBackgroundResource(R.drawable.play_tab_left_n);
        addView(tabs[0], tabs[0].getParams());

        // 右タブ
        tabs[2] = new PlayTabItem(this, context, margin, tabSpan, 2);
        tabs[2].setRuleValue(10);
        tabs[2].addAnchorRule(4, tabs[3], 0);
        tabs[2].addAnchorRule(5, tabs[1], 0);
        tabs[2].setActive(false);
        tabs[2].setBackgroundResource(R.drawable.play_tab_right_n);
        addView(tabs[2], tabs[2].getParams());

        // 上タブ 左
        corners[0] =
                new PlayTabCorner(this, context, margin, margin, 1);
        corners[0].addAnchorRule(3, tabs[1], 0);
        corners[0].setBackgroundResource(R.drawable.play_tab_top_left_n);
        addView(corners[0], corners[0].getParams());

        // 上タブ 右
        corners[1] =
                new PlayTabCorner(this, context, margin, margin, 1);
        corners[1].addAnchorRule(1, tabs[1], 0);
        corners[1].setBackgroundResource(R.drawable.play_tab_top_right_n);
        addView(corners[1], corners[1].getParams());

        // 左タブ 上
        corners[4] =
                new PlayTabCorner(this, context, margin, margin, 0);
        corners[4].addAnchorRule(0, tabs[0],
                0);
        corners[4].setBackgroundResource(R.drawable.play_tab_left_top_n);
        addView(corners[4], corners[4].getParams());

        // 左タブ 下
        corners[5] =
                new PlayTabCorner(this, context, margin, margin, 0);
        corners[5].addAnchorRule(2, tabs[0],
                0);
        corners[5].setBackgroundResource(R.drawable.play_tab_left_bottom_n);
        addView(corners[5], corners[5].getParams());

        // 右タブ 上
        corners[7] =
                new PlayTabCorner(this, context, margin, margin, 2);
        corners[7].addAnchorRule(0,
                tabs[2], 0);
        corners[7].setBackgroundResource(R.drawable.play_tab_right_top_n);
        addView(corners[7], corners[7]
                .getParams());

        // 右タブ 下
        corners[6] =
                new PlayTabCorner(this, context, margin, margin, 2);
        corners[6].addAnchorRule(2,
                tabs[2], 0);
        corners[6].setBackgroundResource(R.drawable.play_tab_right_bottom_n);
        addView(corners[6], corners[6]
                .getParams());

        // 下タブ 左
        corners[2] =
                new PlayTabCorner(this, context, margin, margin, 3);
        corners[2].addAnchorRule(3, tabs[3],
                0);
        corners[2].setBackgroundResource(R.drawable.play_tab_bottom_left_n);
        addView(corners[2], corners[2].getParams());

        // 下タブ 右
        corners[3] =
                new PlayTabCorner(this, context, margin, margin, 3);
        corners[3].addAnchorRule(1, tabs[3],
                0);
        corners[3].setBackgroundResource(R.drawable.play_tab_bottom_right_n);
        addView(corners[3], corners[3].getParams());

        // 画像プレビュー
        preview = new FlickableView(context);
        preview.setBackgroundColor(Color.TRANSPARENT);
        // Drag positions from the preview come back through onDrop, onAreaHover and onAreaLeave.
        preview.setDropListener(this);
        // Lets the preview's children draw outside its own bounds, so dragged content can be seen
        // over the tabs.
        preview.setClipChildren(false);
        addView(preview, preview.getParams());

        // 中央パネル
        int w = ScreenScale.scaleWidth(ScaleValuesQuaternary.LAYOUT_WIDTH) - margin * 2;
        centerPanel = new ParamRelativeLayout(context, w, LayoutParams.MATCH_PARENT);
        centerPanel.addAnchorRule(4, tabs[3], 0);
        centerPanel.addAnchorRule(5, tabs[1], 0);
        centerPanel.setRuleValue(8);
        centerPanel.setRuleValue(9);
        addView(centerPanel, centerPanel.getParams());
    }

    /**
     * 範囲B
     * 
     * @param dropArea
     *        範囲B
     */
    @Override
    public void onAreaHover(final int dropArea) {
        // 前回と異なるタブに来たときは前回のタブを非選択にする
        if (selectedTab != dropArea) {
            // The previous tab is reset before selectedTab is overwritten; otherwise it would keep
            // its highlight. Example: moving from left (0) to top (1) calls deselectTab(0),
            // restoring the left tab's _n drawables and clearing its active flag, before the top
            // tab is highlighted.
            deselectTab(selectedTab);
        }
        selectedTab = dropArea;

        // selectedTab is already updated, so a hover over an active or disabled tab still becomes
        // the tab deselected on the next move.
        if (tabs[selectedTab].isActive()) {
            return;
        }
        if ( !tabs[selectedTab].isButtonEnabled()) {
            return;
        }

        // dropArea must be 0 to 3 here; unlike onDrop and isTabEnabled, this method has no -1
        // check before indexing tabs.
        switch(selectedTab) {
        case 0:
            tabs[0].setBackgroundResource(R.drawable.play_tab_action_left_f);
            corners[4].setBackgroundResource(R.drawable.play_tab_action_left_f_up);
            corners[5].setBackgroundResource(R.drawable.play_tab_action_left_f_down);
            break;
        case 1:
            tabs[1].setBackgroundResource(R.drawable.play_tab_action_up_f);
            corners[0].setBackgroundResource(R.drawable.play_tab_action_up_f_left);
            corners[1].setBackgroundResource(R.drawable.play_tab_action_up_f_right);
            break;
        case 2:
            tabs[2].setBackgroundResource(R.drawable.play_tab_action_right_f);
            corners[7].setBackgroundResource(R.drawable.play_tab_action_right_f_up);
            corners[6].setBackgroundResource(R.drawable.play_tab_action_right_f_down);
            break;
        case 3:
            tabs[3].setBackgroundResource(R.drawable.play_tab_action_down_f);
            corners[2].setBackgroundResource(R.drawable.play_tab_action_down_f_left);
            corners[3].setBackgroundResource(R.drawable.play_tab_action_down_f_right);
            break;
        }
        // Marking the tab active stops repeat redraws while the drag stays on it and makes
        // getSelectedItem return its item.
        tabs[selectedTab].setActive(true);
    }

    /**
     * 範囲C
     * 
     * @param dropArea
     *        範囲C
     */
    @Override
    public void onAreaLeave(final int dropArea) {
        // Deselects the area passed in, not selectedTab, and leaves selectedTab unchanged.
        deselectTab(dropArea);
    }

    /**
     * 範囲A
     * 
     * @param dropArea
     *        範囲A
     */
    @Override
    public void onDrop(int dropArea) {
        // -1 stands for a drop on no tab. Only the _n drawables are restored; the active flag
        // stays set, which is how getSelectedItem later finds the chosen item.
        if (dropArea != -1 && tabs[dropArea].isButtonEnabled()) {
            setNormalBackgrounds(dropArea);
        }
    }

    /**
     * プレビューの表示
     * 
     * @param bitmap
     *        ビットマップ
     */
    public final void showPreview(final Bitmap bitmap) {
        // 親の中で最前面に表示する
        getParent().bringChildToFront(this);
        preview.showItems(bitmap);

    }

    /**
     * アイコンビットマップの設定
     * 
     * @param bitmap
     *        ビットマップ
     * @param index
     *        インデックス
     */
    public final void setTabBitmap(Bitmap bitmap, int index) {
        // index must be 0 to 3; the null check does not guard the array range.
        if (tabs[index] != null) {
            tabs[index].setIconBitmap(bitmap);
        }
    }

    /**
     * プレビューに対するタッチイベントの処理
     * 
     * @param event
     *        イベント
     */
    public final void onPreviewTouch(MotionEvent event) {
        // Starts a drag on the preview, whose positions come back through onAreaHover, onAreaLeave
        // and onDrop.
        preview.startDrag(event);
    }

    /**
     * アプリ名の設定
     * 
     * @param text
     *        アプリ名
     * @param index
     *        インデックス
     */
    public final void setTabText(String text, int index) {
        if (tabs[index] != null) {
            tabs[index].setLabel(text);
        }
    }

    /**
     * アプリアイテムの設定
     * 
     * @param item
     *        アイテム
     * @param index
     *        インデックス
     */
    public final void setTabItem(PlayModeItem item, int index) {
        if (tabs[index] != null) {
            tabs[index].setItem(item);
        }
    }

    /**
     * タブの一括ボタン状態設定
     * 
     * @param enabled
     *        ボタンの状態
     */
    public final void setTabsActive(final boolean enabled) {
        // Disabling sets _d drawables on every tab. Enabling sets each tab's _n drawables and then
        // reapplies the stored mode; an enabled tab can turn a mode-excluded tab back on, but the
        // call in the last iteration disables it again, so the final state follows the mode. With
        // mode -1 all four stay enabled.
        for (int i = 0; i < 4; i++) {
            if ( !enabled) {
                // dの場合は指定に従う
                setTabActive(enabled, i);
            } else {
                // nの場合はアイテムの種類に従う。
                setTabActive(enabled, i);

                updateTabsForMode(mode);
            }
        }
    }

    /**
     * タブの個別ボタン状態設定
     * 
     * @param enabled
     *        ボタンの状態
     * @param index
     *        インデックス
     */
    public final void setTabActive(final boolean enabled, final int index) {
        // The flag and the drawables of the tab and its two corners change together; the active
        // flag is not touched.
        tabs[index].setButtonEnabled(enabled);
        if ( !enabled) {
            switch(index) {
            case 0:
                tabs[0].setBackgroundResource(R.drawable.play_tab_left_d);
                corners[4].setBackgroundResource(R.drawable.play_tab_left_top_d);
                corners[5].setBackgroundResource(R.drawable.play_tab_left_bottom_d);
                break;
            case 1:
                tabs[1].setBackgroundResource(R.drawable.play_tab_top_d);
                corners[0].setBackgroundResource(R.drawable.play_tab_top_left_d);
                corners[1].setBackgroundResource(R.drawable.play_tab_top_right_d);
                break;
            case 2:
                tabs[2].setBackgroundResource(R.drawable.play_tab_right_d);
                corners[6].setBackgroundResource(R.drawable.play_tab_right_bottom_d);
                corners[7].setBackgroundResource(R.drawable.play_tab_right_top_d);

                break;
            case 3:
                tabs[3].setBackgroundResource(R.drawable.play_tab_bottom_d);
                corners[2].setBackgroundResource(R.drawable.play_tab_bottom_left_d);
                corners[3].setBackgroundResource(R.drawable.play_tab_bottom_right_d);
                break;
            }
        } else {
            setNormalBackgrounds(index);
        }
    }

    /**
     * サイズを再計算し、レイアウトを再設定する
     */
    public final void updateLayout() {
        // Recomputes the three sizes in the same order as the field initialisers, because tabSpan
        // and tabLength depend on the new margin.
        margin = ScreenScale.scaleWidth(ScaleValuesQuaternary.MARGIN);

        tabSpan = ScreenScale.scaleHeight(ScaleValuesQuaternary.LAYOUT_HEIGHT) - margin * 2;

        tabLength = ScreenScale.scaleWidth(ScaleValuesQuaternary.LAYOUT_WIDTH) - margin * 2;

        // 上タブ
        tabs[1].resetParams(tabLength, margin);
        tabs[1].setRuleValue(12);
        tabs[1].setRuleValue(8);
        tabs[1].setBackgroundColor(Color.LTGRAY);
        tabs[1].setAnimation(_createSlideAnimation());
        tabs[1].startAnimation(_createSlideAnimation());
        tabs[1].setActive(false);
        tabs[1].setBackgroundResource(R.drawable.play_tab_top_n);

        // 下タブ
        tabs[3].resetParams(tabLength, margin);
        tabs[3].setRuleValue(13);
        tabs[3].setRuleValue(8);
        tabs[3].setPadding(0, 0, 0, 0);
        tabs[3].setActive(false);
        tabs[3].setBackgroundResource(R.drawable.play_tab_bottom_n);

        // 左タブ
        tabs[0].resetParams(margin, tabSpan);
        tabs[0].setRuleValue(11);
        tabs[0].addAnchorRule(4, tabs[3], 0);
        tabs[0].addAnchorRule(5, tabs[1], 0);
        tabs[0].setBackgroundColor(Color.LTGRAY);
        tabs[0].setActive(false);
        tabs[0].setPadding(0, 0, 0, 0);
        tabs[0].setBackgroundResource(R.drawable.play_tab_left_n);

        // 右タブ
        tabs[2].resetParams(margin, tabSpan);
        tabs[2].setRuleValue(10);
        tabs[2].addAnchorRule(4, tabs[3], 0);
        tabs[2].addAnchorRule(5, tabs[1], 0);
        tabs[2].setActive(false);
        tabs[2].setBackgroundResource(R.drawable.play_tab_right_n);

        // 上タブ 左
        corners[0].resetParams(margin, margin);
        corners[0].addAnchorRule(3, tabs[1], 0);
        corners[0].setBackgroundResource(R.drawable.play_tab_top_left_n);

        // 上タブ 右
        corners[1].resetParams(margin, margin);
        corners[1].addAnchorRule(1, tabs[1], 0);
        corners[1].setBackgroundResource(R.drawable.play_tab_top_right_n);

        // 左タブ 上
        corners[4].resetParams(margin, margin);
        corners[4].addAnchorRule(0, tabs[0], 0);
        corners[4].setBackgroundResource(R.drawable.play_tab_left_top_n);

        // 左タブ 下
        corners[5].resetParams(margin, margin);
        corners[5].addAnchorRule(2, tabs[0], 0);
        corners[5].setBackgroundResource(R.drawable.play_tab_left_bottom_n);

        // 右タブ 上
        corners[7].resetParams(margin, margin);
        corners[7].addAnchorRule(0, tabs[2], 0);
        corners[7].setBackgroundResource(R.drawable.play_tab_right_top_n);

        // 右タブ 下
        corners[6].resetParams(margin, margin);
        corners[6].addAnchorRule(2, tabs[2], 0);
        corners[6].setBackgroundResource(R.drawable.play_tab_right_bottom_n);

        // 下タブ 左
        corners[2].resetParams(margin, margin);
        corners[2].addAnchorRule(3, tabs[3], 0);
        corners[2].setBackgroundResource(R.drawable.play_tab_bottom_left_n);

        // 下タブ 右
        corners[3].resetParams(margin, margin);
        corners[3].addAnchorRule(1, tabs[3], 0);
        corners[3].setBackgroundResource(R.drawable.play_tab_bottom_right_n);

        // The preview is set to fill the whole layout.
        preview.resetParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // 中央パネル
        int w = ScreenScale.scaleWidth(ScaleValuesQuaternary.LAYOUT_WIDTH) - margin * 2;
        centerPanel.resetParams(w, LayoutParams.MATCH_PARENT);
        centerPanel.addAnchorRule(4, tabs[3], 0);
        centerPanel.addAnchorRule(5, tabs[1], 0);
        centerPanel.setRuleValue(8);
        centerPanel.setRuleValue(9);
    }

    /** 
     * 
     * 現在のモードに応じてタブの有効・無効を切り替える。
     * @param mode 現在のモード
     */
    public final void updateTabsForMode(int mode) {

        // Stored so setTabsActive(true) can reapply it. Mode 1 disables the tab holding the
        // savelocal key, mode 2 disables the savelocal and picmatecloud tabs, and every other tab,
        // including tabs with no item, is marked enabled.
        this.mode = mode;
        for (PlayTabItem item : tabs) {
            if (mode == 1) {
                // localアプリ無効
                if (item.getItem() != null) {
                    // local
                    if (item.getItem().getKey().equals("jp.co.zennolor.lumix_link.activity.savelocal")) {
                        // ボタン状態反映
                        this.setTabActive(false, item.getItem().getRank());
                        item.setButtonEnabled(false);
                    } else {
                        // Only the flag is set; a tab that earlier got _d drawables keeps them
                        // until setTabActive(true) or setNormalBackgrounds runs.
                        item.setButtonEnabled(true);
                    }
                } else {
                    item.setButtonEnabled(true);
                }
            } else if (mode == 2) {
                // localアプリ無効
                // picmatecloud無効
                if (item.getItem() != null) {
                    String key = item.getItem().getKey();

                    // local
                    if (key.equals("jp.co.zennolor.lumix_link.activity.savelocal")) {
                        // ボタン状態反映
                        this.setTabActive(false, item.getItem().getRank());
                        item.setButtonEnabled(false);
                    }
                    // Cloudアプリ無効
                    else if (key.equals("jp.co.zennolor.lumix_link.activity.picmatecloud")) {
                        // ボタン状態反映
                        this.setTabActive(false, item.getItem().getRank());
                        item.setButtonEnabled(false);
                    } else {
                        item.setButtonEnabled(true);
                    }
                } else {
                    item.setButtonEnabled(true);
                }
            } else {
                item.setButtonEnabled(true);
            }
        }
    }
    
    /**
     * indexのtabが有効かどうか
     * @return 結果
     */
    public final boolean isTabEnabled(int index) {
        // -1 is the same no-tab value onDrop checks; any other index must be 0 to 3.
        if (index == -1) { 
            return false; 
        }
        return tabs[index].isButtonEnabled();
    }
    
    /**
     * リサイクルボタン状態遷移
     * 
     * @param state
     */
    public final void setRecycleTabsEnabled(boolean state) {
        // Disabling gives the recycle tab _d drawables and sets the enabled flag on every other
        // tab with an item, without changing their drawables; tabs with no item are left alone.
        // Enabling turns only the recycle tab back on with _n drawables and leaves the rest
        // unchanged.
        for (PlayTabItem item : tabs) {

            // 無効遷移の場合はリサイクルだけ無効にする。
            if (!state) {

                if (item.getItem() != null) {

                    // リサイクルのみ無効
                    if (item.getItem().getKey().equals("jp.co.zennolor.lumix_link.activity.recycle")) {
                        this.setTabActive(false, item.getItem().getRank());
                        item.setButtonEnabled(false);
                    } else {
                        item.setButtonEnabled(true);
                    }
                }
            } else {
                // リサイクルを有効にする
                if (item.getItem() != null && item.getItem().getKey().equals("jp.co.zennolor.lumix_link.activity.recycle")) {

                    // As in updateTabsForMode, the item's rank selects which tab's drawables
                    // change.
                    this.setTabActive(true, item.getItem().getRank());
                    item.setButtonEnabled(true);
                }
            }
        }
    }
}
