/*
 * Draws one grid thumbnail and overlays it with marks chosen from a content item: a kind/lock
 * state from updateState, a selection frame or check icon chosen by setFrameMode and
 * setItemSelected, and an optional item number. The adapter sets these fields on each bind, and
 * onDraw reads them after the base ThumbnailView has drawn the image. Which kind icons appear also
 * depends on the base view's own state value.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.cameraservice.ContentItem;
import jp.co.zennolor.lumix_link.activity.widget.ThumbnailView;

public final class ContentsThumbnailView extends ThumbnailView {

    /**
     * 表示番号
     */
    private int itemNumber;

    /**
     * 選択枠フラグ
     */
    private boolean selected;

    /**
     * 番号表示フラグ
     */
    private boolean showNumber = false;

    /**
     * ContentItemの中身
     */
    private int state2 = -1;

    /**
     *  画像中身フラグ
     */
    private int frameMode = -1;

    /**
     * 選択フラグ
     */
    private boolean selectFrame = false;

    /**
     * チェックアイコン DrawableIcon
     */
    private Drawable checkIcon = null;

    /**
     * 未選択アイコン DrawableIcon
     */
    private Drawable noCheckIcon = null;

    /**
     * 動画アイコン DrawableIcon
     */
    private Drawable animationIcon = null;

    /**
     * ロックアイコン DrawableIcon
     */
    private Drawable lockIcon = null;

    /**
     * エラーアイコン DrawableIcon
     */
    private Drawable errorIcon = null;

    /**
     * コンストラクタ.
     * @param context アプリケーションコンテキスト
     */
    public ContentsThumbnailView(final Context context) {
        super(context);
        selected = false;

        // All five icons are loaded once per view here; onDraw only repositions and draws them.
        checkIcon = this.getResources().getDrawable(
                R.drawable.play_file_check_img);

        noCheckIcon = this.getResources().getDrawable(
                R.drawable.play_picmate_select_no_check);

        animationIcon = this.getResources().getDrawable(
                R.drawable.play_ind_file_animation);

        lockIcon = this.getResources().getDrawable(
                R.drawable.play_lock_icon);

        errorIcon = this.getResources().getDrawable(
                R.drawable.play_err_img);


        hideLoading();
    }

    /**
     * Set a frame mode.
     * @param mode
     * 1 : 選択枠
     * 2 : チェックマーク
     */
    public void setFrameMode(final int mode) {
        frameMode = mode;
    }

    /**
     * Set a ContentState.
     * @param item コンテンツアイテム
     * 1 : 動画
     * 2 : 画像
     * 3 : 壊れている画像
     * 8 : ロックかかっている動画
     * 9 : ロックかかっている画像
     */
    public void updateState(final ContentItem item) {

        // 壊れている画像かどうかチェック
        if (item.getKind() == 3) {
            // A broken item stops here, so its lock status is not checked and itemNumber keeps its
            // previous value.
            state2 = 3;
        } else {

            // 動画かどうかチェック
            if (item.getKind() == 1) {
                state2 = 1;
            }

            // 画像かどうかチェック
            if (item.getKind() == 2) {
                state2 = 2;
            }

            // ロックがかっているかどうかチェック
            if (item.isLocked()) {

                // 動画かどうかチェック
                if (state2 == 1) {
                    // A locked movie (1) becomes 8; any other state, including 2, becomes 9, so a
                    // locked kind-2 item ends as 9.
                    state2 = 8;
                } else {
                    state2 = 9;
                }
            }

            // The item's getHeight() value is the number onDraw prints when showNumber is set.
            itemNumber = item.getHeight();
        }
    }

    /**
     * 選択ボタンを設定する。
     * @param selected 選択ボタンの状態
     */
    public void setItemSelected(final boolean selected) {
        this.selected = selected;
    }

    /**
     * Draws the item number over the thumbnail when true.
     * @param show 番号表示フラグ
     */
    public void setShowNumber(final boolean show) {
        this.showNumber = show;
    }

    /**
     * 選択フラグのセット
     * @param selectFrame 選択フラグ
     */
    public void setSelectFrame(final boolean selectFrame) {
        this.selectFrame = selectFrame;
    }

    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        int w = getWidth();
        int h = getHeight();

        // Kind icons are drawn only while the base view's getState() is 1; state2 2 and the
        // initial -1 fall to default and add nothing.
        if (getState() == 1) {
            switch (state2) {
                // Movie icon box: left 10, top two thirds down, right at 9/8 of the remaining
                // third, bottom at h; for h = 120 that is 10,80 to 45,120.
                case 1:
                // 動画アイコンの描画
                animationIcon.setBounds(10, h * 2 / 3, // Left , Top
                        (h - h * 2 / 3) * 9 / 8, h // Right , Bottom
                        );
                animationIcon.draw(canvas);
                 break;
                // A broken item first covers the thumbnail with white, then stretches the error
                // icon over the whole view.
                case 3:
                // 背景白い描画
                canvas.drawColor(Color.WHITE);
                // 破損アイコンの描画
                errorIcon.setBounds(0, 0, this.getWidth(), this.getHeight());
                errorIcon.draw(canvas);
                 break;
                // A locked movie draws the movie icon, then the lock icon stretched over the full
                // view, so the lock ends on top.
                case 8:
                // 動画
                animationIcon.setBounds(10, h * 2 / 3, // Left , Top
                        (h - h * 2 / 3) * 9 / 8, h // Right , Bottom
                        );
                animationIcon.draw(canvas);
                // ロックアイコンの描画
                lockIcon.setBounds(0, 0, this.getWidth(), this.getHeight());
                lockIcon.draw(canvas);
                 break;
                case 9:
                // ロックアイコンの描画
                lockIcon.setBounds(0, 0, this.getWidth(), this.getHeight());
                lockIcon.draw(canvas);
                 break;
                default:
                 break;
            }
        }

        if (getState() == 0) {
            // When getState() is 0, a 1-pixel white outline is drawn 10 pixels inside each edge.
            Rect rect = new Rect(10, 10, w - 10, h - 10);
            Paint p = new Paint();
            p.setStrokeWidth(1);
            p.setStyle(Paint.Style.STROKE);
            p.setColor(Color.WHITE);

            canvas.drawRect(rect, p);
        }

        // frameMode picks the mark: 1 draws a frame only if selectFrame is true, 2 draws the check
        // icon, and other values, including the initial -1, draw none.
        if (selected) {

            switch (frameMode) {
                case 1:
                    // 選択枠の描画
                    if (selectFrame) {
                        Paint paint = new Paint();
                        paint.setColor(getResources().getColor(
                                R.color.content_select_frame));
                        paint.setStrokeWidth(5);
                        paint.setStyle(Paint.Style.STROKE);
                        // A 5-pixel stroke is centred on its path, so insetting by 2.5 puts the
                        // outer edge exactly on the view's border.
                        canvas.drawRect(2.5F, 2.5F, w - 2.5F, h - 2.5F, paint);
                    }
                 break;
                // The check icon keeps its intrinsic size and is anchored to the bottom-right
                // corner.
                case 2:
                    // チェックマークの描画
                    checkIcon.setBounds(w - checkIcon.getIntrinsicWidth(), h
                            - checkIcon.getIntrinsicHeight(),// , Top
                            w, h // Right , Bottom
                            );
                    checkIcon.draw(canvas);
                 break;
                default:
                 break;
            }
        }
        // With default alignment drawText treats x as the text's left start and y as its baseline,
        // so the number starts at the centre rather than being centred on it.
        if (showNumber) {
            Paint paint = new Paint();
            paint.setColor(Color.GREEN);
            paint.setTextSize(20);
            canvas.drawText(Integer.toString(itemNumber), // 描画文字
                    w / 2, // テキスト開始位置(x)
                    h / 2, // テキスト開始位置(y)
                    paint // テキスト開始カラー
                    );
        }
    }
}
