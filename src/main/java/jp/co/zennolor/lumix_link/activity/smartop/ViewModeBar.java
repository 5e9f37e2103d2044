/*
 * Builds a translucent button bar with folder, multi-view, camera and unsent-count buttons and
 * sends their clicks to one ViewModeBarListener. The bar is the click listener for all four
 * buttons and tells them apart by identity in onClick. The camera button starts disabled, and its
 * images follow setCameraEnabled together with the cameraPending flag. The unsent-count button
 * starts hidden, and setMode shows it for any nonzero count. Clicks are ignored while no listener
 * is set.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesQuaternary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;
import jp.co.zennolor.lumix_link.activity.widget.ParamRelativeLayout;
import jp.co.zennolor.lumix_link.activity.widget.RelatableLayout;

public final class ViewModeBar extends ParamRelativeLayout implements View.OnClickListener {
    /**
     * Public, so owners may assign it directly as well as through setListener.
     */
    public ViewModeBarListener listener;
    private RelatableLayout folderButton;
    private MultiViewButton multiViewButton;
    private RelatableLayout cameraButton;
    UnsentCountHeader shootModeButton;
    /**
     * True only while onClick is inside listener.onCameraClick.
     */
    private boolean cameraPending = false;

    public ViewModeBar(Context context, int i1) {
        super(context, ViewGroup.LayoutParams.FILL_PARENT, i1);
        // Alpha 190 of 255 gives a mostly opaque black.
        setBackgroundColor(Color.argb(190, 0, 0, 0));
        // Both branches run the same steps with the same sizes, so a change to the layout for one
        // screen class has to be repeated in the other.
        if (ScreenScale.isLargeScreen()) {
            folderButton = new RelatableLayout(context, ScreenScale.getPixelSize(ScaleValuesQuaternary.BAR_BUTTON_WIDTH), ViewGroup.LayoutParams.FILL_PARENT);
            folderButton.setImageResources(R.drawable.play_folda_n, R.drawable.play_folda_f);
            folderButton.setPosition(11);
            folderButton.setMargin(3, ScreenScale.getPixelSize(ScaleValuesQuaternary.BAR_BUTTON_MARGIN));
            folderButton.setPosition(9);
            folderButton.setOnClickListener(this);
            addView(folderButton);
            // reset after setImageResources leaves the button untoggled and showing its inactive
            // image.
            multiViewButton = new MultiViewButton(this, context, ScreenScale.getPixelSize(ScaleValuesQuaternary.BAR_BUTTON_WIDTH));
            multiViewButton.setImageResources(R.drawable.play_multi_view_n, R.drawable.play_multi_view_f);
            multiViewButton.setPosition(10);
            multiViewButton.setMargin(1, ScreenScale.getPixelSize(ScaleValuesQuaternary.BAR_BUTTON_MARGIN));
            multiViewButton.setPosition(9);
            multiViewButton.setOnClickListener(this);
            multiViewButton.reset();
            addView(multiViewButton, multiViewButton.getRelativeParams());
            cameraButton = new RelatableLayout(context, ScreenScale.getPixelSize(ScaleValuesQuaternary.BAR_BUTTON_WIDTH), ViewGroup.LayoutParams.FILL_PARENT);
            // Disabled images in both slots, matching setEnabled(false) below, until
            // setCameraEnabled(true).
            cameraButton.setImageResources(R.drawable.play_camera_off_d, R.drawable.play_camera_off_d);
            // Anchored next to the multi-view button; the unsent-count button is in turn anchored
            // to this one.
            cameraButton.setPositionWithMargin(3, multiViewButton, ScreenScale.getPixelSize(ScaleValuesQuaternary.BAR_BUTTON_MARGIN));
            cameraButton.setOnClickListener(this);
            cameraButton.setEnabled(false);
            addView(cameraButton, cameraButton.getRelativeParams());
            shootModeButton = new UnsentCountHeader(this, context, ScreenScale.getPixelSize(ScaleValuesQuaternary.BAR_BUTTON_WIDTH));
            // Starts with its unsent icon; setMode later updates its count.
            shootModeButton.setUnsentIcon();
            shootModeButton.addAnchorRule(3, cameraButton, ScreenScale.getPixelSize(ScaleValuesQuaternary.BAR_BUTTON_MARGIN));
            shootModeButton.setOnClickListener(this);
            shootModeButton.setEnabled(false);
            // Hidden and disabled until setMode receives a nonzero count.
            shootModeButton.setVisibility(View.INVISIBLE);
            addView(shootModeButton, shootModeButton.getParams());
        } else {
            folderButton = new RelatableLayout(context, ScreenScale.getPixelSize(ScaleValuesQuaternary.BAR_BUTTON_WIDTH), ViewGroup.LayoutParams.FILL_PARENT);
            folderButton.setImageResources(R.drawable.play_folda_n, R.drawable.play_folda_f);
            folderButton.setPosition(11);
            folderButton.setMargin(3, ScreenScale.getPixelSize(ScaleValuesQuaternary.BAR_BUTTON_MARGIN));
            folderButton.setPosition(9);
            folderButton.setOnClickListener(this);
            addView(folderButton);
            multiViewButton = new MultiViewButton(this, context, ScreenScale.getPixelSize(ScaleValuesQuaternary.BAR_BUTTON_WIDTH));
            multiViewButton.setImageResources(R.drawable.play_multi_view_n, R.drawable.play_multi_view_f);
            multiViewButton.setPosition(10);
            multiViewButton.setMargin(1, ScreenScale.getPixelSize(ScaleValuesQuaternary.BAR_BUTTON_MARGIN));
            multiViewButton.setPosition(9);
            multiViewButton.setOnClickListener(this);
            multiViewButton.reset();
            addView(multiViewButton, multiViewButton.getRelativeParams());
            cameraButton = new RelatableLayout(context, ScreenScale.getPixelSize(ScaleValuesQuaternary.BAR_BUTTON_WIDTH), ViewGroup.LayoutParams.FILL_PARENT);
            cameraButton.setImageResources(R.drawable.play_camera_off_d, R.drawable.play_camera_off_d);
            cameraButton.setPositionWithMargin(3, multiViewButton, ScreenScale.getPixelSize(ScaleValuesQuaternary.BAR_BUTTON_MARGIN));
            cameraButton.setOnClickListener(this);
            cameraButton.setEnabled(false);
            addView(cameraButton, cameraButton.getRelativeParams());
            shootModeButton = new UnsentCountHeader(this, context, ScreenScale.getPixelSize(ScaleValuesQuaternary.BAR_BUTTON_WIDTH));
            shootModeButton.setUnsentIcon();
            shootModeButton.addAnchorRule(3, cameraButton, ScreenScale.getPixelSize(ScaleValuesQuaternary.BAR_BUTTON_MARGIN));
            shootModeButton.setOnClickListener(this);
            shootModeButton.setEnabled(false);
            shootModeButton.setVisibility(View.INVISIBLE);
            addView(shootModeButton, shootModeButton.getParams());
        }
    }

    public void toggleMultiView() {
        // Flips the multi-view button's flag and shows its active image.
        multiViewButton.toggle();
    }

    public void setListener(ViewModeBarListener listener) {
        // Replaces any earlier listener; null silences all buttons.
        this.listener = listener;
    }

    /**
     * Enabling shows the normal images only when no camera click is pending. cameraPending is set
     * by a click and cleared once the listener returns, so while the listener runs the button
     * keeps the disabled images even when enabled.
     */
    public void setCameraEnabled(boolean value) {
        cameraButton.setEnabled(value);
        if (value) {
            if (!cameraPending) {
                cameraButton.setImageResources(R.drawable.play_camera_off_n, R.drawable.play_camera_off_f);
            } else {
                cameraButton.setImageResources(R.drawable.play_camera_off_d, R.drawable.play_camera_off_d);
            }
        } else {
            cameraButton.setImageResources(R.drawable.play_camera_off_d, R.drawable.play_camera_off_d);
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener every click is dropped, and the camera button is not disabled.
        if (listener != null) {
            if (v.equals(folderButton)) {
                listener.onFolderClick();
            } else if (v.equals(multiViewButton)) {
                // The multi-view button reports as onShootModeClick, and a click on
                // shootModeButton matches no branch, so nothing is sent for it.
                listener.onShootModeClick();
            } else if (v.equals(cameraButton)) {
                // Disabling before the callback keeps the button off while onCameraClick runs;
                // once it returns only cameraPending is cleared, so the button stays disabled
                // until setCameraEnabled(true) is called.
                cameraPending = true;
                setCameraEnabled(false);
                listener.onCameraClick();
                cameraPending = false;
            }
        }
    }

    public void setMode(int mode) {
        // The count is set first, then the button's state: 0 hides and disables it, and any other
        // value, negative included, shows and enables it; for example setMode(3) shows a count of
        // 3.
        shootModeButton.setCount(mode);
        if (mode == 0) {
            shootModeButton.setEnabled(false);
            shootModeButton.setClickable(false);
            shootModeButton.setVisibility(View.INVISIBLE);
        } else {
            shootModeButton.setEnabled(true);
            shootModeButton.setClickable(true);
            shootModeButton.setVisibility(View.VISIBLE);
        }
    }
}
