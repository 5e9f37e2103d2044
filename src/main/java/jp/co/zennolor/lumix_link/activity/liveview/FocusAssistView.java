/*
 * Stacks four overlay layers in one view and shows one at a time: shot information, an exposure
 * bar, a focal-length meter, and a manual-focus slider between two icons on black. showLayer hides
 * and deactivates everything, then enables the chosen layer and its inner view. setLayer calls
 * showLayer only when the requested index differs from layerIndex, and first clears the canvases
 * of the other two non-preview views. A switch back to the preview is deferred through hideTimer,
 * the one timer shared by setLayer, hideActiveLayer and layoutForSize. The remaining public
 * methods each forward a value to one inner view.
 */
package jp.co.zennolor.lumix_link.activity.liveview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Timer;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;
import jp.co.zennolor.lumix_link.activity.widget.ParamImageView;
import jp.co.zennolor.lumix_link.activity.widget.ParamRelativeLayout;

public final class FocusAssistView extends ParamRelativeLayout {
    private RelativeLayout meterLayer;
    private RelativeLayout previewLayer;
    private RelativeLayout zoomLayer;
    private RelativeLayout histogramLayer;
    private ShotInfoView previewView;
    private ManualFocusSliderView zoomIndicator;
    private ParamImageView leftIcon;
    private ParamImageView rightIcon;
    /**
     * Starts at PREVIEW, so setLayer(PREVIEW) on a new view changes nothing and starts no timer.
     */
    private int layerIndex = PREVIEW;
    private FocalLengthView meterView;
    private ExposureBarView histogramView;
    /**
     * Layer indexes shared by showLayer and setLayer. Any other value makes showLayer hide every
     * layer, and setLayer then does nothing but cancel hideTimer.
     */
    private static final int PREVIEW = 1;
    private static final int HISTOGRAM = 2;
    private static final int METER = 3;
    private static final int ZOOM = 4;
    /**
     * Non-null only while a deferred switch to the preview is pending; setLayer, hideActiveLayer
     * and layoutForSize each cancel it before changing layers.
     */
    private Timer hideTimer;

    /**
     * Hides all four layers and switches off the three non-preview inner views before enabling
     * one. Indexes 1 to 4 therefore leave exactly one layer visible, and any other index leaves
     * none. It also stores the index, so it can be called on its own.
     */
    final void showLayer(final int index) {
        layerIndex = index;
        previewLayer.setVisibility(View.INVISIBLE);
        histogramLayer.setVisibility(View.INVISIBLE);
        meterLayer.setVisibility(View.INVISIBLE);
        zoomLayer.setVisibility(View.INVISIBLE);
        histogramView.setVisible(false);
        meterView.setActive(false);
        zoomIndicator.setVisible(false);
        if (index == PREVIEW) {
            previewLayer.setVisibility(View.VISIBLE);
        } else if (index == HISTOGRAM) {
            histogramLayer.setVisibility(View.VISIBLE);
            histogramView.setVisible(true); 
        } else if (index == METER) {
            meterLayer.setVisibility(View.VISIBLE);
            meterView.setActive(true);
        } else if (index == ZOOM) {
            zoomLayer.setVisibility(View.VISIBLE);
            zoomIndicator.setVisible(true); 
        }
    }

    /**
     * Ends the 2000 ms wait that setLayer starts on a return to preview: the timer is cancelled and
     * the preview layer replaces whichever layer was still showing.
     */
    static void hideActiveLayer(final FocusAssistView view) {
        if (view.hideTimer != null) {
            view.hideTimer.cancel();
        }
        view.hideTimer = null;
        view.showLayer(PREVIEW);
    }

    final public void clearHistogram() {
        histogramView.redrawIfDirty();
    }

    final public void setPreviewMode(byte mode) {
        previewView.setMode(mode);
    }

    /**
     * HISTOGRAM, METER and ZOOM are shown at once, but PREVIEW only sets layerIndex and leaves the
     * current layer on screen for 2000 ms. Example: with METER showing, setLayer(PREVIEW) keeps
     * the meter up. A setLayer(METER) within those 2000 ms then finds layerIndex 1, cancels the
     * timer and shows the meter again.
     */
    final public void setLayer(int index) {
        if (layerIndex != index) {
            // The no-argument Handler binds to the calling thread's looper, so setLayer must run
            // on a thread with a Looper. The LayerHideTask receives this handler.
            Handler handler = new Handler();
            // Dropping a pending preview switch keeps it from overriding the layer chosen here.
            if (hideTimer != null) {
                hideTimer.cancel();
                hideTimer = null;
            }
            if (index == HISTOGRAM) {
                zoomIndicator.clearCanvas();
                meterView.clearCanvas();
                showLayer(HISTOGRAM);
                layerIndex = index;
            } else if (index == METER) {
                zoomIndicator.clearCanvas();
                histogramView.clearCanvas();
                showLayer(METER);
                layerIndex = index;
            } else if (index == ZOOM) {
                histogramView.clearCanvas();
                meterView.clearCanvas();
                showLayer(ZOOM);
                layerIndex = index;
            } else if (index == PREVIEW) {
                layerIndex = PREVIEW;
                if (hideTimer == null) {
                hideTimer = new Timer();
                hideTimer.schedule(new LayerHideTask(this, handler), 2000);
                }
            }
        }
    }

    /**
     * Layers are added in the order preview, histogram, meter, zoom, so later ones draw over
     * earlier ones. None is hidden here, so all four stay visible until showLayer runs, for
     * example from layoutForSize.
     */
    public FocusAssistView(Context context) {
        super(context);

        previewLayer = new RelativeLayout(context);
        previewView = new ShotInfoView(context);
        previewLayer.addView(previewView, previewView.getParams());
        addView(previewLayer);

        histogramLayer = new RelativeLayout(context);
        histogramView = new ExposureBarView(context);
        histogramLayer.addView(histogramView, histogramView.getParams());
        addView(histogramLayer);

        meterLayer = new RelativeLayout(context);
        meterView = new FocalLengthView(context);
        meterLayer.addView(meterView, meterView.getParams());
        addView(meterLayer);

        zoomLayer = new RelativeLayout(context);
        zoomLayer.setBackgroundColor(Color.BLACK);
        zoomIndicator = new ManualFocusSliderView(context);
        zoomLayer.addView(zoomIndicator, zoomIndicator.getParams());
        leftIcon = new ParamImageView(context);
        leftIcon.setImageResource(R.drawable.rec_mf_icon_left);
        zoomLayer.addView(leftIcon);
        rightIcon = new ParamImageView(context);
        rightIcon.setImageResource(R.drawable.rec_mf_icon_right);
        zoomLayer.addView(rightIcon);
        addView(zoomLayer);
    }

    /**
     * Sizes every child from the width and height using integer percentages. For width 1000 the
     * icons get 100, the slider 660, and the placement values passed are 50, 850 and 170.
     * Afterwards it drops any pending timer and shows the preview layer directly.
     */
    final public void layoutForSize(final int width, final int height) {
        ScreenScale.setDisplayMetrics(getResources().getDisplayMetrics());
        previewView.configureSize(width, height);
        histogramView.setSize3(width, height);
        meterView.setSize4(width, height);

        // Multiplying before dividing keeps small widths usable: width 95 gives 950 / 100 = 9
        // rather than 0.
        leftIcon.setLayoutSize(width * 10 / 100, height);
        rightIcon.setLayoutSize(width * 10 / 100, height);
        zoomIndicator.setSize(width * 66 / 100, height);

        leftIcon.setLayoutRule(3, width * 5 / 100);
        rightIcon.setLayoutRule(3, width * 85 / 100);
        zoomIndicator.setBelowRule(width * 17 / 100);
        zoomIndicator.setSize2(width * 66 / 100, height);
        
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
        showLayer(PREVIEW);
        layerIndex = PREVIEW;
    }

    final public void setPreviewText(final String text) {
        previewView.setTitle(text);
    }

    final public void setPreviewOption(final byte value) {
        previewView.setLayoutMode(value);
    }

    final public void setPreviewBitmap(final Bitmap bitmapObject) {
        previewView.setThumbnail(bitmapObject);
    }

    final public void setPreviewFlag(final byte value) {
        previewView.setStatus(value);
    }

    final public void setPreviewLevel(final int value) {
        previewView.setIndicatorLevel(value);
    }

    final public void setPreviewCounter(final int count) {
        previewView.setRemainingCount(count);
    }

    final public void setElapsedTime(final long time) {
        previewView.setElapsedTime(time);
    }

    final public void setZoomLabel(final String label) {
        zoomIndicator.setRatioText(label);
    }

    final public void setHistogramValue(final short value) {
        histogramView.setMarkerIndex(value);
    }

    final public void setHistogramLevel(final int level) {
        histogramView.setSegmentCount(level);
    }

    final public void setHistogramOffset(final int offset) {
        histogramView.setValue(offset);
    }

    final public void setHistogramData(final short[] data) {
        histogramView.setSegmentLengths(data);
    }

    final public void appendHistogramData(final short[] data) {
        histogramView.setSegmentTypes(data);
    }

    final public void setMeterValue(final int value) {
        meterView.setExposure(value);
    }

    final public void setMeterRange(final int range) {
        meterView.setSliderPosition(range);
    }

    final public void setMeterScale(final int scale) {
        meterView.setRightCounter(scale);
    }

    final public void setMeterOffset(final int offset) {
        meterView.setLeftCounter(offset);
    }

    final public void setMeterGain(final int gain) {
        meterView.setFocalLength(gain);
    }

    final public void setMeterSpeed(final int speed) {
        meterView.setMode(speed);
    }

    final public void setMeterEnabled(final boolean enabled) {
        meterView.setVisible(enabled);
    }

    final public void resetMeter() {
        meterView.redrawIfDirty();
    }

    final public void setZoomLevel(final int level) {
        zoomIndicator.setPosition(level);
    }
}
