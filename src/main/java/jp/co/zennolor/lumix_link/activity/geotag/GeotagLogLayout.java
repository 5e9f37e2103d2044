/*
 * Builds a scrolling view of the GPS work log under a header, showing the number of save points
 * and then each line of a log file, newest first. The constructor reads the file into the static
 * logLines list and then drains that list into one text cell per line. The cells are added to an
 * inner layout, which is wrapped in a scroll view. applyTextSizes sets every text size for the
 * current screen orientation; the constructor calls it once, and it can be called again later with
 * a new orientation.
 */
package jp.co.zennolor.lumix_link.activity.geotag;

import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.gpslogservice.GeotagLogger;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesSecondary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;
import jp.co.zennolor.lumix_link.activity.widget.ParamScrollView;
import jp.co.zennolor.lumix_link.activity.widget.ParamTextView;
import jp.co.zennolor.lumix_link.activity.widget.ParamTitleView;

/**
 * GPS作業ログを表示するレイアウト
 */
public final class GeotagLogLayout extends RelativeLayout {
    /** 位置情報ログの行 */
    private static List logLines = new LinkedList();
    /**
     * Holds one cell per log line; only the first cellCount entries are filled.
     */
    private ParamTextView[] savePointCells = new ParamTextView[20];
    private Context context;
    private ParamTitleView headerText;
    /**
     * Number of cells built, and so the number that applyTextSizes resizes.
     */
    private int cellCount;
    private ParamTextView savePointCountText;
    private ParamScrollView container;

    /**
     * コンストラクタ
     * @param context Context オブジェクト
     */
    public GeotagLogLayout(final Context context) {
        super(context);
        this.context = context;
        // 画像のスケーリング定数を求める
        ScreenScale.setMetrics(context.getResources().getDisplayMetrics());

        // ヘッダラベル
        this.headerText = new ParamTitleView(context, ScreenScale
                .scaleLandscape(ScaleValuesSecondary.HEADER_HEIGHT));
        this.headerText.setText(R.string.geotag_cell_gps_worklog);
        addView(this.headerText);

        // レイアウトを作成
        RelativeLayout layout = new RelativeLayout(context);

        GeotagLogger geotagLogger = new GeotagLogger(this.context);

        // セーブポイントの数
        this.savePointCountText = new ParamTextView(this.context);
        // The label is the resource string followed directly by the count from GeotagLogger, with
        // no separator.
        this.savePointCountText.setText(this.context
                .getString(R.string.geotag_worklog_savepointnum)
                + geotagLogger.getSavePointCount());
        layout.addView(this.savePointCountText);

        // 作業ログのファイルを読み込み
        loadWorklog();

        // Taken before the loop, because the loop removes items from logLines and its size shrinks
        // as it runs.
        this.cellCount = logLines.size();

        // 作業ログ（新しい行から順に表示）
        for (int index = 0; index < this.cellCount; index++) {
            // Removing the last element each time gives newest first: if the file holds A, B, C,
            // the cells get C, B, A, and logLines is empty once the loop ends.
            String cellText = (String) logLines.remove(logLines.size() - 1);
            this.savePointCells[index] = new ParamTextView(context);
            this.savePointCells[index].setText(cellText);

            // Each cell after the first is placed relative to the cell before it; the first is
            // placed relative to the save-point count, with a scaled margin.
            if (0 != index) {
                this.savePointCells[index].addAnchorRule(RelativeLayout.ABOVE,
                        this.savePointCells[index - 1], 0);
            } else {
                this.savePointCells[index].addAnchorRule(RelativeLayout.ABOVE,
                        this.savePointCountText,
                        ScreenScale.scaleLandscape(ScaleValuesSecondary.CELL_TOP_MARGIN));
            }

            layout.addView(this.savePointCells[index]);
        }

        // スクロールビュー
        this.container = new ParamScrollView(context, (byte) 0);
        this.container.addView(layout);
        this.container.alignToView(RelativeLayout.ABOVE, this.headerText);
        addView(this.container);

        // 初期状態のテキストサイズの設定
        applyTextSizes(context.getResources().getConfiguration().orientation);
    }

    /**
     * 作業ログファイルの読み込み
     */
    private void loadWorklog() {
        String filePath;

        // Uses the external cache directory when one is available, and the internal files
        // directory otherwise; in both cases the file is read from a geotag subfolder.
        if (null != this.context.getExternalCacheDir()) {
            filePath = this.context.getExternalCacheDir().getPath()
                    + "/geotag/";
        } else {
            filePath = this.context.getFilesDir().getPath()
                    + "/geotag/";
        }

        File fileDir = new File(filePath);
        // Creates the folder if it does not exist yet; if the file is not there, the open throws
        // and no lines are added.
        fileDir.mkdirs();

        try {
            this.context.deleteFile("GeotagLog.txt");

            FileInputStream inputFile = new FileInputStream(filePath
                    + "GeotagLog.txt");

            BufferedReader in = new BufferedReader(
                    new InputStreamReader(inputFile));

            String readText;

            while (true) {
                // readLine returns null at end of file; every line before that is added in file
                // order.
                if (null == (readText = in.readLine())) {
                    break;
                }

                logLines.add(readText);
            }

            in.close();

        } catch (IOException ioException) {
            // Do nothing
        }
    }

    /**
     * テキストおよびテキストボックスサイズの適用
     * @param orientation スクリーンの向き
     */
    public void applyTextSizes(final int orientation) {
        // 画像のスケーリング定数を求める
        ScreenScale.setMetrics(this.context.getResources().getDisplayMetrics());

        // Landscape uses the landscape scale and any other orientation uses the portrait one, for
        // the header, the count and every built cell.
        if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            // ヘッダラベルのサイズ変更
            this.headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScale
                    .scaleLandscape(ScaleValuesSecondary.HEADER_TEXT_SIZE));

            // セーブポイントの数の表示サイズを変更する
            this.savePointCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ScreenScale.scaleLandscape(ScaleValuesSecondary.CELL_TEXT_SIZE));

            for (int index = 0; index < this.cellCount; index++) {
                // 作業ログの表示サイズを変更する
                this.savePointCells[index].setTextSize(
                        TypedValue.COMPLEX_UNIT_PX, ScreenScale
                                .scaleLandscape(ScaleValuesSecondary.CELL_TEXT_SIZE));
            }
        } else {
            // ヘッダラベルのサイズ変更
            this.headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScale
                    .scalePortrait(ScaleValuesSecondary.HEADER_TEXT_SIZE));

            // セーブポイントの数の表示サイズを変更する
            this.savePointCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ScreenScale.scalePortrait(ScaleValuesSecondary.CELL_TEXT_SIZE));

            for (int index = 0; index < this.cellCount; index++) {
                // 作業ログの表示サイズを変更する
                this.savePointCells[index].setTextSize(
                        TypedValue.COMPLEX_UNIT_PX, ScreenScale
                                .scalePortrait(ScaleValuesSecondary.CELL_TEXT_SIZE));
            }
        }
    }
}
