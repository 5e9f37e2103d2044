/*
 * Fixed-size square piece that PlayTabLayout places beside a tab. It keeps its owning
 * PlayTabLayout, its size and a corner kind, which PlayTabLayout sets to the index of the adjacent
 * tab (0 left, 1 top, 2 right, 3 bottom). Its backgrounds are set entirely from PlayTabLayout.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.Context;

import jp.co.zennolor.lumix_link.activity.widget.ParamRelativeLayout;

/**
 * 周辺のおまけ要素用レイアウトクラス
 * 
 */
final class PlayTabCorner extends ParamRelativeLayout {
    private boolean enabled = false;
    private int state = -1;
    private int left = 0;
    private int top = 0;
    private int right = 0;
    private int bottom = 0;
    private int width;
    private int height;
    private int corner;

    final PlayTabLayout owner;

    /**
     * コンストラクタ
     * 
     * @param context
     *        コンテキスト
     * @param width
     *        幅
     * @param height
     *        高さ
     * @param corner
     *        コーナー種別
     */
    public PlayTabCorner(final PlayTabLayout owner, final Context context, final int width,
            final int height, int corner) {
        // PlayTabLayout passes margin for both sides; updateLayout later replaces this size
        // through resetParams.
        super(context, width, height);
        this.owner = owner;
        this.width = width;
        this.height = height;
        this.corner = corner;
    }
}
