/*
 * Draws a camera status overlay onto a live-view canvas: a strip of ten cells along the top edge
 * and a strip of seven cells along the bottom, filled from per-item status bytes. updateLayout
 * sizes the cells from the view width and calls loadItemBitmaps. That method turns each item's
 * status into a resource name, loads and scales the bitmap, and stores it in bitmapCache under the
 * item index; setStatusBytes reloads the same way. drawPanel walks the cells in order, reading the
 * cache, tinting some bitmaps through the shared bitmapPaint, and drawing aperture and shutter
 * text and the exposure meter. Nothing is loaded or drawn until both a status array and a nonzero
 * cell width exist.
 */
package jp.co.zennolor.lumix_link.activity.liveview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.HashMap;
import java.util.Timer;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.utility.ShutterValueTable;

/**
 * Expected order of use: updateLayout with the view width, then setStatusBytes with an array of at
 * least 40 entries, then drawPanel for each frame. The aperture, shutter and showValues setters
 * only change what the next drawPanel writes.
 */
final class LiveViewOverlay {
    // Number of status items laid out in each panel cell
    private static byte[] segmentCounts = new byte[] {
            3, 2, 4, 2, 3, 1, 2, 1, 3, 3, 2, 1, 2, 2, 4, 1, 4
    };
    /**
     * Null whenever no blink task is scheduled; updateLayout replaces it and cancelRefresh clears
     * it.
     */
    private Timer refreshTimer;
    /**
     * One status byte per item, indexed 0 to 39. Each byte picks the resource variant for that
     * item, and some bytes only steer tinting or hiding. The field holds the caller's array
     * itself, so later writes to it show up in the next drawPanel but not in the cached bitmaps
     * until the next reload.
     */
    private byte[] statusBytes;
    /**
     * Holder returned by the latest BitmapLoader.load call; it is released once its bitmap has
     * been scaled and cached.
     */
    private BitmapHolder currentItem;
    private Bitmap tempBitmap;
    /**
     * Marker drawn at every third tick of the exposure meter. It is built together with the item
     * 32 segment and is null when item 31 produced no bitmap.
     */
    private Bitmap dotBitmap;
    /**
     * Raw codes kept as given; drawPanel converts them to text through ShutterValueTable on every
     * draw.
     */
    private short apertureCode;
    private short shutterCode;
    /**
     * Maps an Integer item index to its scaled bitmap, or to null when the item has none. Key 21
     * is filled by setBatteryLevel rather than by loadItemBitmaps.
     */
    HashMap bitmapCache = new HashMap();
    /**
     * Holds the red battery variant under key 21, written only when the level is 0.
     */
    HashMap redBatteryCache = new HashMap();
    /**
     * Both stay zero until updateLayout runs, and zero blocks loadItemBitmaps and drawPanel. Cells
     * are square, each a tenth of the view width.
     */
    private int cellWidth = 0;
    private int cellHeight = 0;
    /**
     * -1 means no level has been applied yet, so the first call with any level from 0 to 3 always
     * loads a bitmap.
     */
    private int batteryLevel = -1;
    /**
     * When false, the aperture cell shows the fixed text 0.0 instead of the converted value.
     */
    private boolean showValues = true;
    /**
     * Scale chosen for item 31 during a load pass and reused for the meter segment in the same
     * pass. -1 marks that no item 31 bitmap was produced, and the value is set back to -1 after
     * item 32.
     */
    private float scaleFactor = -1f;
    /**
     * Read only by isItemHidden; with the default of 1, no item is hidden.
     */
    byte cameraMode = 1;

    /**
     * Identity matrix, set on bitmapPaint after each tinted draw so the shared paint does not tint
     * the cells that follow.
     */
    ColorMatrix normalColorMatrix = new ColorMatrix(new float[] {
            1.0f, 0.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f, 0.0f
    });

    /**
     * Keeps only the red channel and alpha; green and blue come out zero.
     */
    ColorMatrix redOnlyColorMatrix = new ColorMatrix(new float[] {
            1.0f, 0.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f, 0.0f
    });

    /**
     * Scales red to 95 percent and green to 60 percent, drops blue, and leaves alpha unchanged.
     */
    ColorMatrix dimColorMatrix = new ColorMatrix(new float[] {
            0.95f, 0f, 0f, 0f, 0f,
            0f, 0.6f, 0f, 0f, 0f,
            0f, 0f, 0f, 0f, 0f,
            0f, 0f, 0f, 1.0f, 0f
    });

    /**
     * Scales red to 4 percent, green to 87 percent and blue to 95 percent, and leaves alpha
     * unchanged.
     */
    ColorMatrix grayColorMatrix = new ColorMatrix(new float[] {
            0.04f, 0f, 0f, 0f, 0f,
            0f, 0.87f, 0f, 0f, 0f,
            0f, 0f, 0.95f, 0f, 0f,
            0f, 0f, 0f, 1.0f, 0f
    });

    Context context;
    /**
     * Every bitmap draw uses this paint, so its colour filter must be put back to
     * normalColorMatrix after a tinted draw.
     */
    private Paint bitmapPaint;
    /**
     * updateLayout rescales the text size; drawOutlinedText resets style and colour on every call.
     */
    private Paint textPaint;
    /**
     * Rectangle of the cell being drawn. drawPanel moves it across each row, and drawOutlinedText
     * and drawExposureMeter read its left and top.
     */
    private Rect bounds;

    /**
     * Scratch scale matrix shared by several items. Whatever scale loadItemBitmaps last gave it is
     * also what setBatteryLevel applies.
     */
    private Matrix defaultMatrix;
    /**
     * Holds item 31's bar scale, then the meter segment scale derived from it.
     */
    private Matrix bar31Matrix;
    /**
     * item36Matrix also scales items 37 and 39, item24Matrix scales 25, item9Matrix scales 10,
     * item5Matrix scales 6, and item3Matrix scales 4. Each partner therefore keeps the scale of
     * the item the matrix is named for, whatever its own width; item0Matrix serves item 0 alone.
     */
    private Matrix item36Matrix;
    private Matrix item24Matrix;
    private Matrix item9Matrix;
    private Matrix item5Matrix;
    private Matrix item3Matrix;
    private Matrix item0Matrix;

    /**
     * Only allocates the paints, the rectangle and identity matrices; no bitmaps exist until
     * updateLayout and setStatusBytes have both run.
     */
    public LiveViewOverlay(Context context) {
        this.context = context;
        this.bitmapPaint = new Paint();
        this.textPaint = new Paint();
        this.bounds = new Rect();

        this.defaultMatrix = new Matrix();
        this.bar31Matrix = new Matrix();
        this.item36Matrix = new Matrix();
        this.item24Matrix = new Matrix();
        this.item9Matrix = new Matrix();
        this.item5Matrix = new Matrix();
        this.item3Matrix = new Matrix();
        this.item0Matrix = new Matrix();
    }

    /**
     * Draws text centred in the cell at bounds with a dark gray outline, then fills it in a colour
     * picked by status: 2 gives red, 1 orange, and anything else light gray.
     */
    private void drawOutlinedText(Canvas canvas, String text, byte status) {
        Rect boundingBox = new Rect();
        this.textPaint.getTextBounds(text, 0, text.length(), boundingBox);
        // The baseline sits the text's measured height below the cell top, plus half the leftover
        // cell height, which centres the bounding box vertically. Example: cellHeight 108 and a
        // text height of 30 give top + 30 + 39 = top + 69.
        int baselineY = this.bounds.top + boundingBox.height();
        baselineY += (this.cellHeight - boundingBox.height()) / 2;
        // The horizontal start is the cell's left edge plus half the space left after the text's
        // advance width.
        int anchorX = (int) (((float) this.bounds.left) + ((((float) this.cellWidth) - this.textPaint
                .measureText(text)) / 2.0f));
        // The 2 px stroke is drawn first, so the fill drawn afterwards covers its inner half and
        // only an outline remains visible.
        this.textPaint.setStyle(Paint.Style.STROKE);
        this.textPaint.setColor(Color.rgb(60, 60, 60));
        this.textPaint.setStrokeWidth(2.0f);
        canvas.drawText(text, (float) anchorX, (float) baselineY, this.textPaint);
        this.textPaint.setStyle(Paint.Style.FILL);
        if (status == 2) {
            this.textPaint.setColor(Color.parseColor("#F00000"));
        } else if (status == 1) {
            this.textPaint.setColor(Color.parseColor("#F39800"));
        } else {
            this.textPaint.setColor(Color.parseColor("#DCDCDC"));
        }
        canvas.drawText(text, (float) anchorX, (float) baselineY, this.textPaint);
    }

    /**
     * Rebuilds bitmapCache for items 0 to 39 from statusBytes and the current cell size. Most
     * items load a resource named item_NN_status, scale it by a factor chosen per item, and cache
     * the result under the item index. Indexes without a branch are left untouched, and a failed
     * load caches null. The method is synchronized, as setStatusBytes is, so two reloads cannot
     * interleave their use of the shared matrices, scaleFactor and tempBitmap.
     */
    private synchronized void loadItemBitmaps() {
        String resourceName = "";
        // Without a status array or a cell size there is nothing to name or scale, so the cache is
        // left as it was.
        if (this.statusBytes != null && this.cellWidth != 0) {
            // Index order matters: item 11 must run before 12 so its name is ready, and item 31
            // before 32 so scaleFactor holds the bar scale.
            for (int i = 0; i < 40; i++) {
                switch (i) {
                    case 0:
                    case 1:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 9:
                    case 10:
                    case 14:
                    case 15:
                    case 17:
                    case 18: {
                        // One-digit numbers are zero padded: index 0 with status 2 gives
                        // item_01_2, and index 9 with status 0 gives item_10_0.
                        String numberText = String.valueOf(i + 1);
                        resourceName = numberText.length() > 1 ? "item_" + numberText + "_"
                                + this.statusBytes[i] : "item_0" + numberText + "_"
                                + this.statusBytes[i];
                        // The loader may return null or a holder with a null bitmap; either way
                        // this index caches null, and only a non-null holder is released.
                        this.currentItem = BitmapLoader.load(getClass(), false, resourceName);
                        if (this.currentItem == null) {
                            this.bitmapCache.put(i, null);
                            break;
                        }
                        if (this.currentItem.bitmap == null) {
                            this.bitmapCache.put(i, null);
                        } else {
                            Bitmap bitmap = this.currentItem.bitmap;
                            // Scale factors are ratios of cell size to source size, so a 54 px
                            // wide source in a 108 px cell is scaled by 2.0 in both directions.
                            if (i == 0) {
                                float scale = ((float) this.cellWidth) / ((float) bitmap.getWidth());
                                this.item0Matrix.setScale(scale, scale);
                                this.tempBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                                        bitmap.getHeight(), this.item0Matrix, true);
                            } else if (i == 1) {
                                // Item 1 is scaled by height to a third of the cell so it fits
                                // stacked above item 0 in cell 0. For example, cellHeight 108 and
                                // a 24 px source give 36 / 24 = 1.5.
                                float scale = (((float) this.cellHeight) / 3.0f)
                                        / ((float) bitmap.getHeight());
                                this.defaultMatrix.setScale(scale, scale);
                                this.tempBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                                        bitmap.getHeight(), this.defaultMatrix, true);
                            } else if (i == 3) {
                                float scale = ((float) this.cellWidth) / ((float) bitmap.getWidth());
                                this.item3Matrix.setScale(scale, scale);
                                this.tempBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                                        bitmap.getHeight(), this.item3Matrix, true);
                            } else if (i == 4) {
                                // Items 4, 6 and 10 reuse the matrix just set by items 3, 5 and 9,
                                // so each pair keeps one common scale. If the leading item did not
                                // load, its matrix keeps its last scale, or identity.
                                this.tempBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                                        bitmap.getHeight(), this.item3Matrix, true);
                            } else if (i == 5) {
                                float scale = ((float) this.cellWidth) / ((float) bitmap.getWidth());
                                this.item5Matrix.setScale(scale, scale);
                                this.tempBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                                        bitmap.getHeight(), this.item5Matrix, true);
                            } else if (i == 6) {
                                this.tempBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                                        bitmap.getHeight(), this.item5Matrix, true);
                            } else if (i == 9) {
                                float scale = ((float) this.cellWidth) / ((float) bitmap.getWidth());
                                this.item9Matrix.setScale(scale, scale);
                                this.tempBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                                        bitmap.getHeight(), this.item9Matrix, true);
                            } else if (i == 10) {
                                this.tempBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                                        bitmap.getHeight(), this.item9Matrix, true);
                            } else if (i == 17) {
                                // Items 17 and 18 are scaled to 0.8 of the cell width; item 18 is
                                // drawn in the 0.8-wide cell 8 of the upper row.
                                float scale = (float) (((float) this.cellWidth) * 0.8d
                                        / bitmap.getWidth());
                                this.defaultMatrix.setScale(scale, scale);
                                this.tempBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                                        bitmap.getHeight(), this.defaultMatrix, true);
                            } else if (i == 18) {
                                float scale = (float) (((float) this.cellWidth) * 0.8d
                                        / bitmap.getWidth());
                                this.defaultMatrix.setScale(scale, scale);
                                this.tempBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                                        bitmap.getHeight(), this.defaultMatrix, true);
                            } else {
                                float scale = ((float) this.cellWidth) / ((float) bitmap.getWidth());
                                this.defaultMatrix.setScale(scale, scale);
                                this.tempBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                                        bitmap.getHeight(), this.defaultMatrix, true);
                            }
                            // The entry is overwritten on every pass, so a later failure for the
                            // same index replaces the previous bitmap with null.
                            this.bitmapCache.put(i, this.tempBitmap);
                        }
                        this.currentItem.release();
                        break;
                    }
                    // Only builds item 12's resource name and caches nothing under key 11; the
                    // name is consumed on the next pass.
                    case 11:
                        resourceName = "item_" + String.valueOf(i + 1) + "_"
                                + this.statusBytes[i];
                        break;
                    case 12: {
                        // Item 13 is named after item 12, whose name was built in the previous pass
                        String numberText = String.valueOf(i + 1);
                        // Example: status 3 at index 11 and status 1 at index 12 give
                        // item_12_3_13_1, cached under key 12.
                        resourceName = resourceName + "_" + numberText + "_"
                                + this.statusBytes[i];
                        this.currentItem = BitmapLoader.load(getClass(), false, resourceName);
                        if (this.currentItem == null) {
                            this.bitmapCache.put(i, null);
                            break;
                        }
                        if (this.currentItem.bitmap == null) {
                            this.bitmapCache.put(i, null);
                        } else {
                            Bitmap bitmap = this.currentItem.bitmap;
                            float scale = ((float) this.cellWidth) / ((float) bitmap.getWidth());
                            this.defaultMatrix.setScale(scale, scale);
                            this.tempBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                                    bitmap.getHeight(), this.defaultMatrix, true);
                            this.bitmapCache.put(i, this.tempBitmap);
                        }
                        this.currentItem.release();
                        break;
                    }
                    case 24:
                    case 25:
                    case 26:
                    case 31:
                    case 35:
                    case 36:
                    case 37:
                    case 39: {
                        resourceName = "item_" + String.valueOf(i + 1)
                                + "_" + this.statusBytes[i];
                        // These lower-row items are loaded with the flag true instead of false.
                        // Their names need no padding because every number here has two digits.
                        this.currentItem = BitmapLoader.load(getClass(), true, resourceName);
                        if (this.currentItem == null) {
                            this.bitmapCache.put(i, null);
                            break;
                        }
                        if (this.currentItem.bitmap == null) {
                            this.bitmapCache.put(i, null);
                        } else {
                            Bitmap bitmap = this.currentItem.bitmap;
                            // The bar is scaled to two cell widths to fill the two-cell meter
                            // slot, and the factor is kept in scaleFactor for the segment built in
                            // the item 32 branch. For example, cellWidth 108 and a 214 px bar give
                            // 216 / 214.
                            if (i == 31) {
                                this.scaleFactor = (((float) this.cellWidth) * 2.0f)
                                        / ((float) bitmap.getWidth());
                                this.bar31Matrix.setScale(this.scaleFactor, this.scaleFactor);
                                this.tempBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                                        bitmap.getHeight(), this.bar31Matrix, true);
                            } else if (i == 24) {
                                float scale = ((float) this.cellWidth) / ((float) bitmap.getWidth());
                                this.item24Matrix.setScale(scale, scale);
                                this.tempBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                                        bitmap.getHeight(), this.item24Matrix, true);
                            } else if (i == 25) {
                                // Item 25 reuses item 24's matrix, and items 37 and 39 reuse item
                                // 36's, so each scales with the item it is stacked on or placed
                                // beside.
                                this.tempBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                                        bitmap.getHeight(), this.item24Matrix, true);
                            } else if (i == 36) {
                                float scale = ((float) this.cellWidth) / ((float) bitmap.getWidth());
                                this.item36Matrix.setScale(scale, scale);
                                this.tempBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                                        bitmap.getHeight(), this.item36Matrix, true);
                            } else if (i == 37) {
                                this.tempBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                                        bitmap.getHeight(), this.item36Matrix, true);
                            } else if (i == 39) {
                                this.tempBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                                        bitmap.getHeight(), this.item36Matrix, true);
                            } else if (i == 35) {
                                // Item 35 is scaled to 1.4 cell widths and drawn centred in the
                                // two-cell-wide cell 15.
                                float scale = (float) (((float) this.cellWidth) * 1.4d
                                        / bitmap.getWidth());
                                this.defaultMatrix.setScale(scale, scale);
                                this.tempBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                                        bitmap.getHeight(), this.defaultMatrix, true);
                            } else {
                                float scale = ((float) this.cellWidth) / ((float) bitmap.getWidth());
                                this.defaultMatrix.setScale(scale, scale);
                                this.tempBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                                        bitmap.getHeight(), this.defaultMatrix, true);
                            }
                            this.bitmapCache.put(i, this.tempBitmap);
                        }
                        this.currentItem.release();
                        break;
                    }
                    case 32:
                        // Bar segments are scaled with the factor left behind by item 31
                        if (this.scaleFactor != -1.0f) {
                            // The segment is scaled by the bar factor times 21 over its own
                            // height, so it ends up 21 times the bar factor tall. For example, a
                            // bar factor of 1.5 and a 7 px tall segment give 1.5 × 3 = 4.5, a 31.5
                            // px result.
                            this.tempBitmap = BitmapFactory.decodeResource(
                                    this.context.getResources(), R.drawable.roshutu_bar_h_1_sp1);
                            this.scaleFactor *= 21.0f / ((float) this.tempBitmap.getHeight());
                            this.bar31Matrix.setScale(this.scaleFactor, this.scaleFactor);
                            this.tempBitmap = Bitmap.createBitmap(this.tempBitmap, 0, 0,
                                    this.tempBitmap.getWidth(), this.tempBitmap.getHeight(),
                                    this.bar31Matrix, true);
                            this.bitmapCache.put(i, this.tempBitmap);
                            // The dot is scaled by the same matrix, so dot and segment share one
                            // factor.
                            this.tempBitmap = BitmapFactory.decodeResource(
                                    this.context.getResources(), R.drawable.roshutu_bar_h_1_sp1n);
                            this.tempBitmap = Bitmap.createBitmap(this.tempBitmap, 0, 0,
                                    this.tempBitmap.getWidth(), this.tempBitmap.getHeight(),
                                    this.bar31Matrix,
                                    true);
                            this.dotBitmap = this.tempBitmap;
                        } else {
                            // With no bar scale, both meter pieces are cleared and
                            // drawExposureMeter draws neither.
                            this.bitmapCache.put(i, null);
                            this.dotBitmap = null;
                        }
                        // The reset forces the next pass to derive the factor from a freshly
                        // loaded item 31; without it, the factor would be multiplied again on
                        // every reload.
                        this.scaleFactor = -1.0f;
                        break;
                    default:
                        break;
                }

            }
        }
    }

    /**
     * Draws the item 31 bar centred across two cells, then the dot marks and the filled segments.
     * statusBytes[32] picks direction and count: above 15 draws that value minus 15 segments
     * rightward from 15/107 of the bar width, below 15 draws 15 minus that value leftward from
     * 83/107, and exactly 15 draws none. statusBytes[31] sets how many tick positions the dots
     * cover.
     */
    private void drawExposureMeter(Canvas canvas) {
        Bitmap bar = (Bitmap) this.bitmapCache.get(Integer.valueOf(31));
        if (bar != null) {
            // Centres the bar horizontally in the two-cell slot and vertically in the cell; startX
            // below repeats the same horizontal offset.
            float barX = (this.cellWidth * 2 - bar.getWidth()) / 2;
            float barY = (this.cellHeight - bar.getHeight()) / 2;
            canvas.drawBitmap(bar, barX + this.bounds.left, barY + this.bounds.top, this.bitmapPaint);
            float startX = (this.cellWidth * 2 - bar.getWidth()) / 2;
            // Dots and segments share this vertical position, 19/41 of the cell height below its
            // top.
            float markY = this.bounds.top + this.cellHeight * 19.0f / 41.0f;
            Bitmap dot = this.dotBitmap;
            if (dot != null) {
                int tickCount;
                // Status 2 or 3 covers 9 tick positions, 4 or 5 covers 15, 6 covers 6, and any
                // other value covers none, so no dots are drawn.
                if (this.statusBytes[31] != 2 && this.statusBytes[31] != 3) {
                    if (this.statusBytes[31] != 4 && this.statusBytes[31] != 5) {
                        if (this.statusBytes[31] == 6) {
                            tickCount = 6;
                        } else {
                            tickCount = 0;
                        }
                    } else {
                        tickCount = 15;
                    }
                } else {
                    tickCount = 9;
                }
                // Values above 15 extend to the right of the centre, values below to the left
                if (15 < this.statusBytes[32]) {
                    float x = startX + this.bounds.left + bar.getWidth() * 15.0f / 107.0f;
                    for (int n = 0; n < tickCount; n++) {
                        // A dot lands only on every third position, and the gap after it is 6/107
                        // of the bar instead of 5/107, so 9 positions give 3 dots and 15 give 5.
                        // With u = bar width / 107, dots fall at start + 10u, 26u, 42u and so on.
                        if ((n + 1) % 3 == 0) {
                            canvas.drawBitmap(dot, x, markY, this.bitmapPaint);
                            x += bar.getWidth() * 6.0f / 107.0f;
                        } else {
                            x += bar.getWidth() * 5.0f / 107.0f;
                        }
                    }
                } else if (this.statusBytes[32] < 15) {
                    // Mirror of the rightward walk, starting at 83/107 and moving left with the
                    // same 5, 5, 6 spacing.
                    float x = startX + this.bounds.left + bar.getWidth() * 83.0f / 107.0f;
                    for (int n = 0; n < tickCount; n++) {
                        if ((n + 1) % 3 == 0) {
                            canvas.drawBitmap(dot, x, markY, this.bitmapPaint);
                            x -= bar.getWidth() * 6.0f / 107.0f;
                        } else {
                            x -= bar.getWidth() * 5.0f / 107.0f;
                        }
                    }
                }
            }
            // Segments are drawn after the dots at the same positions, so a filled slot covers its
            // dot.
            float segmentStartX = (this.cellWidth * 2 - bar.getWidth()) / 2;
            Bitmap segment = (Bitmap) this.bitmapCache.get(Integer.valueOf(32));
            if (segment != null) {
                if (15 < this.statusBytes[32]) {
                    float x = this.bounds.left + segmentStartX + bar.getWidth() * 15.0f / 107.0f;
                    // Example: a value of 18 draws three segments at start, start + 5u and start +
                    // 10u; a fourth would follow at start + 16u.
                    for (int n = 0; n < this.statusBytes[32] - 15; n++) {
                        canvas.drawBitmap(segment, x, markY, this.bitmapPaint);
                        if ((n + 1) % 3 == 0) {
                            x += bar.getWidth() * 6.0f / 107.0f;
                        } else {
                            x += bar.getWidth() * 5.0f / 107.0f;
                        }
                    }
                    // Returns early so the leftward branch is not checked once rightward segments
                    // are drawn.
                    return;
                }
                if (this.statusBytes[32] < 15) {
                    float x = this.bounds.left + segmentStartX + bar.getWidth() * 83.0f / 107.0f;
                    // Example: a value of 13 draws two segments, at the 83/107 start and 5u to its
                    // left.
                    for (int n = 0; n < 15 - this.statusBytes[32]; n++) {
                        canvas.drawBitmap(segment, x, markY, this.bitmapPaint);
                        if ((n + 1) % 3 == 0) {
                            x -= bar.getWidth() * 6.0f / 107.0f;
                        } else {
                            x -= bar.getWidth() * 5.0f / 107.0f;
                        }
                    }
                }
            }
        }
    }

    // Items with status 1 are not drawn while cameraMode is 0
    private boolean isItemHidden(int index) {
        // With cameraMode at its default of 1 this returns false; statusBytes must already be set.
        return this.statusBytes[index] == 1 && this.cameraMode == 0;
    }

    /**
     * Equal to the cell width; 0 until updateLayout has run.
     */
    public final int getCellHeight() {
        return this.cellHeight;
    }

    /**
     * Makes square cells a tenth of width wide, fits the text size, rebuilds every item bitmap at
     * the new size, and restarts the blink timer. For example, width 1080 gives 108 px cells, and
     * the upper row's widths add up to exactly ten cells.
     */
    public final void updateLayout(final int width) {
        this.cellWidth = width / 10;
        this.cellHeight = this.cellWidth;
        // Multiplies the current size by cell width over the measured width of 0000, so four
        // digits span about one cell. For example, size 20 measuring 48 px in a 108 px cell
        // becomes 45.
        this.textPaint.setTextSize(this.textPaint.getTextSize() * ((float) this.cellWidth)
                / this.textPaint.measureText("0000"));
        // Must follow the size change, because every scale factor is a ratio to cellWidth or
        // cellHeight.
        loadItemBitmaps();

        // Cancelling first keeps a single timer alive across repeated layout calls.
        cancelRefresh();

        this.refreshTimer = new Timer();
        // The task, given this overlay, first runs after one second and then once a second.
        refreshTimer.schedule(new CursorBlinkTask(this), 1000, 1000);
    }

    /**
     * Stops the blink timer, as updateLayout does before it starts a new one and as the surface
     * does when it goes; the next updateLayout starts it again.
     */
    public final void cancelRefresh() {
        if (refreshTimer != null) {
            // Clearing the field afterwards makes any further cancel call do nothing.
            this.refreshTimer.cancel();
            this.refreshTimer.purge();
            this.refreshTimer = null;
        }
    }

    /**
     * Draws the upper row along the top edge and the lower row along the bottom. bounds tracks the
     * current cell and segmentIndex that cell's first item index. Every branch must advance
     * segmentIndex by the cell's item count so that later cells read the right cache keys.
     */
    public final void drawPanel(Canvas canvas) {
        int segmentIndex = 0;
        if (this.statusBytes != null && this.cellWidth != 0) {
            this.bounds.left = 0;
            this.bounds.top = 0;
            // Upper-row widths in cells are 1, 1, 1, 1.4, 1, 1, 0.8, 1, 0.8 and 1, ten cells in
            // all.
            this.bounds.bottom = this.cellHeight;
            // Upper row
            for (int i = 0; i < 10; i++) {
                this.bounds.right = this.bounds.left + this.cellWidth;
                if (i == 0) {
                    // Cell 0 holds items 0 to 2: item 1 is stacked above item 0, and item 2 is
                    // counted but not drawn.
                    Bitmap bitmap = (Bitmap) this.bitmapCache.get(Integer.valueOf(0));
                    if (bitmap != null) {
                        int offsetY = (this.cellHeight - bitmap.getHeight()) / 2;
                        Bitmap upper = (Bitmap) this.bitmapCache.get(Integer.valueOf(1));
                        if (upper != null) {
                            int upperY;
                            // If the pair is taller than the cell, item 1 starts at the top;
                            // otherwise the pair is centred together. Example: cellHeight 108,
                            // item 0 at 40 px and item 1 at 36 px give upperY 16, so item 0 starts
                            // at 52.
                            if (this.cellHeight < bitmap.getHeight() + upper.getHeight()) {
                                upperY = 0;
                            } else {
                                upperY = (this.cellHeight - bitmap.getHeight() - upper.getHeight()) / 2;
                            }
                            canvas.drawBitmap(upper,
                                    (float) (((this.cellWidth - upper.getWidth()) / 2)
                                            + this.bounds.left),
                                    (float) (this.bounds.top + upperY), this.bitmapPaint);
                            offsetY = upper.getHeight() + upperY;
                        }
                        canvas.drawBitmap(bitmap,
                                (float) (((this.cellWidth - bitmap.getWidth()) / 2)
                                        + this.bounds.left),
                                (float) (offsetY + this.bounds.top), this.bitmapPaint);
                    }
                    segmentIndex += 3;
                    this.bounds.left += this.cellWidth;
                } else if (i == 2) {
                    // Cell 2 holds items 5 to 8, where 7 and 8 only carry status; the whole cell
                    // is skipped when item 7 is hidden.
                    if (!isItemHidden(7)) {
                        // Status 1 for item 7, or any nonzero item 8, draws both bitmaps in red
                        // only.
                        if (this.statusBytes[7] == 1 || this.statusBytes[8] != (byte) 0) {
                            this.bitmapPaint.setColorFilter(new ColorMatrixColorFilter(
                                    redOnlyColorMatrix));
                        }
                        Bitmap bitmap = (Bitmap) this.bitmapCache.get(Integer.valueOf(5));
                        if (bitmap != null) {
                            int offsetX = (this.cellWidth - bitmap.getWidth()) / 2;
                            int offsetY = (this.cellHeight - bitmap.getHeight()) / 2;
                            canvas.drawBitmap(bitmap, (float) (offsetX + this.bounds.left),
                                    (float) (offsetY + this.bounds.top), this.bitmapPaint);
                        }
                        // Item 6 is centred on the same point as item 5, so the two are layered
                        // rather than placed side by side.
                        Bitmap second = (Bitmap) this.bitmapCache.get(Integer.valueOf(6));
                        if (second != null) {
                            int offsetX = (this.cellWidth - second.getWidth()) / 2;
                            int offsetY = (this.cellHeight - second.getHeight()) / 2;
                            canvas.drawBitmap(second, (float) (offsetX + this.bounds.left),
                                    (float) (offsetY + this.bounds.top), this.bitmapPaint);
                        }
                        // Same test as above, so the filter is reset exactly when it was set.
                        if (this.statusBytes[7] == 1 || this.statusBytes[8] != (byte) 0) {
                            this.bitmapPaint.setColorFilter(
                                    new ColorMatrixColorFilter(normalColorMatrix));
                        }
                    }
                    segmentIndex += 4;
                    this.bounds.left += this.cellWidth;
                } else if (i == 3) {
                    // Cell 3 is 1.4 cells wide: item 10 goes on the left and item 9 right after
                    // it, with the pair centred in that width; without item 10, item 9 is centred
                    // alone.
                    Bitmap bitmap = (Bitmap) this.bitmapCache.get(Integer.valueOf(9));
                    if (bitmap != null) {
                        int offsetX = (int) (((float) this.cellWidth) * 1.4d - bitmap.getWidth()) / 2;
                        int offsetY = (this.cellHeight - bitmap.getHeight()) / 2;
                        Bitmap left = (Bitmap) this.bitmapCache.get(Integer.valueOf(10));
                        if (left != null) {
                            // Example: cellWidth 108 gives a 151.2 px slot; with item 9 at 60 px
                            // and item 10 at 50 px, leftX is 41 / 2 = 20 and item 9 starts at 70.
                            int leftX = (int) ((float) (this.cellWidth * 1.4d) - bitmap.getWidth()
                                    - left.getWidth()) / 2;
                            canvas.drawBitmap(left, (float) (this.bounds.left + leftX),
                                    (float) (this.bounds.top + offsetY), this.bitmapPaint);
                            offsetX = left.getWidth() + leftX;
                        }
                        canvas.drawBitmap(bitmap, (float) (offsetX + this.bounds.left),
                                (float) (this.bounds.top + offsetY), this.bitmapPaint);
                    }
                    segmentIndex += 2;
                    // The left edge moves by 1.4 cells, truncated to whole pixels.
                    this.bounds.left = (int) (this.bounds.left + this.cellWidth * 1.4d);
                } else if (i == 4) {
                    // Cell 4 holds items 11 to 13 but draws only the key 12 bitmap, whose name
                    // combines items 11 and 12; a nonzero item 13 dims it.
                    Bitmap bitmap = (Bitmap) this.bitmapCache.get(Integer.valueOf(12));
                    segmentIndex += 3;
                    if (bitmap != null) {
                        int offsetX = (this.cellWidth - bitmap.getWidth()) / 2;
                        int offsetY = (this.cellHeight - bitmap.getHeight()) / 2;
                        if (this.statusBytes[13] != (byte) 0) {
                            this.bitmapPaint.setColorFilter(
                                    new ColorMatrixColorFilter(dimColorMatrix));
                        }
                        canvas.drawBitmap(bitmap, (float) (offsetX + this.bounds.left),
                                (float) (offsetY + this.bounds.top), this.bitmapPaint);
                        if (this.statusBytes[13] != (byte) 0) {
                            this.bitmapPaint.setColorFilter(
                                    new ColorMatrixColorFilter(normalColorMatrix));
                        }
                    }
                    this.bounds.left += this.cellWidth;
                } else if (i == 6) {
                    // Cell 6 is 0.8 cells wide and holds items 15 and 16; item 15 is dimmed while
                    // item 16 is nonzero.
                    Bitmap bitmap = (Bitmap) this.bitmapCache.get(Integer.valueOf(15));
                    segmentIndex += 2;
                    if (bitmap != null) {
                        int offsetX = (int) ((((float) this.cellWidth) * 0.8d
                                - bitmap.getWidth()) / 2.0d);
                        int offsetY = (this.cellHeight - bitmap.getHeight()) / 2;
                        if (this.statusBytes[16] != (byte) 0) {
                            this.bitmapPaint.setColorFilter(
                                    new ColorMatrixColorFilter(dimColorMatrix));
                        }
                        canvas.drawBitmap(bitmap, (float) (offsetX + this.bounds.left),
                                (float) (offsetY + this.bounds.top), this.bitmapPaint);
                        if (this.statusBytes[16] != (byte) 0) {
                            this.bitmapPaint.setColorFilter(
                                    new ColorMatrixColorFilter(normalColorMatrix));
                        }
                    }
                    this.bounds.left = (int) (this.bounds.left + this.cellWidth * 0.8d);
                } else if (i == 8) {
                    // Cell 8 is 0.8 cells wide and covers items 18 to 20. Item 18 is drawn, tinted
                    // red while item 19 is nonzero, and the whole cell is skipped when item 20 is
                    // hidden.
                    if (!isItemHidden(20)) {
                        Bitmap bitmap = (Bitmap) this.bitmapCache.get(Integer.valueOf(18));
                        if (bitmap != null) {
                            int offsetX = (int) (((float) this.cellWidth) * 0.8d
                                    - bitmap.getWidth()) / 2;
                            int offsetY = (this.cellHeight - bitmap.getHeight()) / 2;
                            if (this.statusBytes[19] != (byte) 0) {
                                this.bitmapPaint.setColorFilter(
                                        new ColorMatrixColorFilter(redOnlyColorMatrix));
                            }
                            canvas.drawBitmap(bitmap, (float) (offsetX + this.bounds.left),
                                    (float) (offsetY + this.bounds.top), this.bitmapPaint);
                            if (this.statusBytes[19] != (byte) 0) {
                                this.bitmapPaint.setColorFilter(
                                        new ColorMatrixColorFilter(normalColorMatrix));
                            }
                        }
                    }
                    segmentIndex += 3;
                    this.bounds.left = (int) (this.bounds.left + this.cellWidth * 0.8d);
                } else if (i != 9) {
                    // Cells 1, 5 and 7 draw each of their items centred and layered in index
                    // order: items 3 and 4, item 14, and item 17.
                    for (int n = 0; n < segmentCounts[i]; n++) {
                        Bitmap bitmap = (Bitmap) this.bitmapCache.get(Integer.valueOf(segmentIndex));
                        if (bitmap != null) {
                            int offsetX = (this.cellWidth - bitmap.getWidth()) / 2;
                            int offsetY = (this.cellHeight - bitmap.getHeight()) / 2;
                            canvas.drawBitmap(bitmap, (float) (offsetX + this.bounds.left),
                                    (float) (offsetY + this.bounds.top), this.bitmapPaint);
                        }
                        segmentIndex++;
                    }
                    this.bounds.left += this.cellWidth;
                } else {
                    // Cell 9 draws nothing here but still advances past items 21 to 23, so the
                    // lower row starts at item 24.
                    this.bounds.left += this.cellWidth;
                    segmentIndex += 3;
                }
            }
            // Lower row; cells 14 and 15 are two cells wide
            this.bounds.left = 0;
            // The lower row's top is the canvas height minus one cell, so the row sits on the
            // bottom edge whatever the canvas height.
            this.bounds.top = canvas.getHeight() - this.cellHeight;
            for (int i4 = 10; i4 < 17; i4++) {
                int cellSpan;
                // Cells 14 and 15 span two cells each, so the lower row is nine cells wide in
                // total.
                if (i4 != 14 && i4 != 15) {
                    cellSpan = 1;
                } else {
                    cellSpan = 2;
                }
                if (i4 == 10) {
                    // Cell 10: item 25 is stacked above item 24 and shares item 24's horizontal
                    // offset.
                    Bitmap bitmap = (Bitmap) this.bitmapCache.get(Integer.valueOf(24));
                    if (bitmap != null) {
                        int offsetX = (this.cellWidth - bitmap.getWidth()) / 2;
                        int offsetY = (this.cellHeight - bitmap.getHeight()) / 2;
                        Bitmap upper = (Bitmap) this.bitmapCache.get(Integer.valueOf(25));
                        if (upper != null) {
                            int upperY;
                            // Unlike cell 0, an oversized pair is aligned to the cell's bottom, so
                            // upperY goes negative and item 25 reaches above the row's top. For
                            // example, cellHeight 108 with 70 px and 50 px bitmaps gives upperY
                            // -12.
                            if (this.cellHeight < bitmap.getHeight() + upper.getHeight()) {
                                upperY = this.cellHeight - bitmap.getHeight() - upper.getHeight();
                            } else {
                                upperY = (this.cellHeight - bitmap.getHeight() - upper.getHeight()) / 2;
                            }
                            canvas.drawBitmap(upper, (float) (this.bounds.left + offsetX),
                                    (float) (this.bounds.top + upperY), this.bitmapPaint);
                            offsetY = upper.getHeight() + upperY;
                        }
                        canvas.drawBitmap(bitmap, (float) (this.bounds.left + offsetX),
                                (float) (offsetY + this.bounds.top), this.bitmapPaint);
                    }
                    segmentIndex += 2;
                } else if (i4 == 12) {
                    if (!isItemHidden(27)) {
                        String text;
                        if (this.showValues) {
                            // Cell 12 covers items 27 and 28: it is skipped when item 27 is
                            // hidden, and item 28 picks the text colour.
                            short stepValue = ShutterValueTable
                                    .calcStepValue((int) this.apertureCode);
                            text = String.valueOf(((float) stepValue) / 10.0f);
                            // Only values of 100 and up lose a trailing .0, so step value 110
                            // shows 11, while 40 shows 4.0 and 56 shows 5.6.
                            if (stepValue >= (short) 100 && text.endsWith(".0")) {
                                text = text.substring(0, text.length() - 2);
                            }
                        } else {
                            text = "0.0";
                        }
                        drawOutlinedText(canvas, text, this.statusBytes[28]);
                    }
                    segmentIndex += 2;
                } else if (i4 == 13) {
                    if (!isItemHidden(29)) {
                        String text;
                        // Cell 13 covers items 29 and 30, with item 30 picking the colour; shutter
                        // code 16384 is shown as the letter B without any lookup.
                        if (this.shutterCode == (short) 16384) {
                            text = new StringBuilder(String.valueOf("")).append("B").toString();
                        } else {
                            int lookupValue = ShutterValueTable.lookupValue((int) this.shutterCode);
                            // When the lookup result has any bit of ShutterValueTable.cachedValue
                            // set, those bits are cleared, the rest is divided by 10, and a double
                            // quote is appended. For example, a remaining 25 shows 2.5 and a
                            // remaining 10 shows 1, each followed by the quote.
                            if ((ShutterValueTable.cachedValue & lookupValue) != 0) {
                                text = String.valueOf((lookupValue
                                        & ~ShutterValueTable.cachedValue) / 10.0f);
                                if (text.endsWith(".0")) {
                                    text = text.substring(0, text.length() - 2);
                                }
                                text = new StringBuilder(String.valueOf(text)).append("\"")
                                        .toString();
                            } else {
                                // Otherwise the value is divided by 10 and any trailing .0 is
                                // dropped, so 80 shows 8 and 25 shows 2.5.
                                text = String.valueOf(((float) lookupValue) / 10.0f);
                                if (text.endsWith(".0")) {
                                    text = text.substring(0, text.length() - 2);
                                }
                            }
                        }
                        drawOutlinedText(canvas, text, this.statusBytes[30]);
                    }
                    segmentIndex += 2;
                } else if (i4 == 14) {
                    // Cell 14 is the two-cell exposure meter, drawn from items 31 and 32; items 33
                    // and 34 are only counted.
                    drawExposureMeter(canvas);
                    segmentIndex += 4;
                } else if (i4 == 16) {
                    // Cell 16 covers items 36 to 39: item 37 is stacked above item 36, item 39
                    // sits beside them at item 36's height, and item 38 only picks the tint.
                    Bitmap bitmap = (Bitmap) this.bitmapCache.get(Integer.valueOf(36));
                    if (bitmap != null) {
                        // Status 1 dims and status 2 applies the gray matrix; the tint covers
                        // items 37 and 36 and is reset before item 39 is drawn.
                        if (this.statusBytes[38] == (byte) 1) {
                            this.bitmapPaint.setColorFilter(
                                    new ColorMatrixColorFilter(dimColorMatrix));
                        } else if (this.statusBytes[38] == (byte) 2) {
                            this.bitmapPaint.setColorFilter(
                                    new ColorMatrixColorFilter(grayColorMatrix));
                        }
                        int offsetX = (this.cellWidth - bitmap.getWidth()) / 2;
                        int offsetY = (this.cellHeight - bitmap.getHeight()) / 2;
                        Bitmap upper = (Bitmap) this.bitmapCache.get(Integer.valueOf(37));
                        if (upper != null) {
                            int upperY;
                            if (this.cellHeight < bitmap.getHeight() + upper.getHeight()) {
                                upperY = this.cellHeight - bitmap.getHeight() - upper.getHeight();
                            } else {
                                upperY = (this.cellHeight - bitmap.getHeight() - upper.getHeight()) / 2;
                            }
                            canvas.drawBitmap(upper, (float) (this.bounds.left + offsetX),
                                    (float) (this.bounds.top + upperY), this.bitmapPaint);
                            offsetY = upper.getHeight() + upperY;
                        }
                        canvas.drawBitmap(bitmap, (float) (this.bounds.left + offsetX),
                                (float) (this.bounds.top + offsetY), this.bitmapPaint);
                        if (this.statusBytes[38] == (byte) 1
                                || this.statusBytes[38] == (byte) 2) {
                            this.bitmapPaint.setColorFilter(
                                    new ColorMatrixColorFilter(normalColorMatrix));
                        }
                        Bitmap side = (Bitmap) this.bitmapCache.get(Integer.valueOf(39));
                        if (side != null) {
                            // Item 39's x is 0 when it and item 36 together are wider than the
                            // cell; otherwise it is half the width they leave free.
                            canvas.drawBitmap(side,
                                    (float) ((this.cellWidth < bitmap.getWidth() + side.getWidth()
                                            ? 0
                                            : (this.cellWidth - bitmap.getWidth() - side.getWidth()) / 2)
                                            + this.bounds.left),
                                    (float) (offsetY + this.bounds.top), this.bitmapPaint);
                        }
                    }
                    segmentIndex += 4;
                } else {
                    // Cells 11 and 15 fall here: item 26 in one cell and item 35 across two.
                    for (int i6 = 0; i6 < segmentCounts[i4]; i6++) {
                        Bitmap bitmap = (Bitmap) this.bitmapCache.get(Integer.valueOf(segmentIndex));
                        if (bitmap != null) {
                            // Centring uses the whole span, so item 35 is centred across two cell
                            // widths.
                            int offsetX = ((this.cellWidth * cellSpan) - bitmap.getWidth()) / 2;
                            int offsetY = (this.cellHeight - bitmap.getHeight()) / 2;
                            canvas.drawBitmap(bitmap,
                                    (float) (offsetX + this.bounds.left),
                                    (float) (offsetY + this.bounds.top),
                                    this.bitmapPaint);
                        }
                        segmentIndex++;
                    }
                }
                // Every lower cell advances by its span, including those drawn by the named
                // branches above.
                this.bounds.left += this.cellWidth * cellSpan;
            }
        }
    }

    /**
     * Takes effect on the next drawPanel; no bitmap is reloaded.
     */
    public final void setApertureCode(short apertureCode) {
        this.apertureCode = apertureCode;
    }

    /**
     * Only the aperture cell reads this flag.
     */
    public final void setShowValues(boolean showValues) {
        this.showValues = showValues;
    }

    /**
     * Keeps the given array and reloads every item bitmap from it at once; the reload does nothing
     * until updateLayout has set a cell width. The array needs at least 40 entries, because
     * loading and drawing index up to 39.
     */
    public final synchronized void setStatusBytes(byte[] bytes) {
        this.statusBytes = bytes;
        loadItemBitmaps();
    }

    public final void setBatteryLevel(int level) {
        // Reloads only when the level changes or key 21 is still empty, so repeating the same
        // valid level does no work. An unknown level caches null, and because that entry stays
        // null, each repeat of it runs the switch again.
        if (this.batteryLevel != level || this.bitmapCache.get(Integer.valueOf(21)) == null) {
            this.batteryLevel = level;
            int resId;
            // Levels 0 to 3 map to the empty, 1, 2 and full battery drawables; any other level
            // gives -1.
            switch (level) {
                case 0:
                    resId = R.drawable.cmn_battery_empty;
                    break;
                case 1:
                    resId = R.drawable.cmn_battery_1;
                    break;
                case 2:
                    resId = R.drawable.cmn_battery_2;
                    break;
                case 3:
                    resId = R.drawable.cmn_battery_full;
                    break;
                default:
                    resId = -1;
                    break;
            }
            if (resId == -1) {
                this.bitmapCache.put(Integer.valueOf(21), null);
            } else {
                this.tempBitmap = BitmapFactory.decodeResource(
                        this.context.getResources(), resId);
                // Scaled with defaultMatrix as loadItemBitmaps last left it, or unscaled if no
                // load has set it yet.
                this.tempBitmap = Bitmap.createBitmap(this.tempBitmap, 0, 0,
                        this.tempBitmap.getWidth(), this.tempBitmap.getHeight(), this.defaultMatrix,
                        true);
                this.bitmapCache.put(Integer.valueOf(21), this.tempBitmap);
                // Level 0 also builds the red variant at the same scale into redBatteryCache;
                // other levels leave that cache as it was.
                if (level == 0) {
                    this.tempBitmap = BitmapFactory.decodeResource(
                            this.context.getResources(), R.drawable.cmn_battery_red);
                    this.tempBitmap = Bitmap.createBitmap(this.tempBitmap, 0, 0,
                            this.tempBitmap.getWidth(), this.tempBitmap.getHeight(),
                            this.defaultMatrix, true);
                    this.redBatteryCache.put(Integer.valueOf(21), this.tempBitmap);
                }
            }
        }
    }

    /**
     * Like setApertureCode, only stores the code; drawPanel converts it on every draw.
     */
    public final void setShutterCode(short shutterCode) {
        this.shutterCode = shutterCode;
    }
}
