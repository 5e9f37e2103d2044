/*
 * Builds one button per enabled child of a MenuItem2 model inside a caller's view group and tracks
 * which button is current. The constructor creates the buttons, relayout sizes, labels and anchors
 * them for the current orientation, and onTouch reports a released button's child value to the
 * CameraSelectionListener. Item buttons are enabled or disabled only through SEL_MSG messages to
 * an inner handler, which disables the carried button and enables every other one. The
 * constructor, updateCameraList and onTouch all change the selection that way.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.utility.MenuItem2;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesPrimary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesTertiary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;
import jp.co.zennolor.lumix_link.activity.widget.LayoutButton;

public final class CameraPickerHandler extends Handler implements View.OnTouchListener {

    /**
     * The only message code the inner handler acts on; any other code is ignored.
     */
    private static final int SEL_MSG = 0;

    private MenuItem2 cameraModel;
    /**
     * Indexes line up with cameraModel.children: a non-selectable item holds null, so every loop over
     * this list skips nulls.
     */
    ArrayList itemViews;
    private LayoutButton titleView;
    private CameraSelectionListener listener;

    // Disables the button carried in the message and enables all other buttons
    static final class SelectionHandler extends Handler {
        final CameraPickerHandler owner;

        SelectionHandler(CameraPickerHandler owner) {
            super();
            this.owner = owner;
        }

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case CameraPickerHandler.SEL_MSG:
                    for (int index = 0; index < owner.itemViews.size(); index++) {
                        LayoutButton controls = (LayoutButton) owner.itemViews.get(index);
                        if (controls == null) {
                            continue;
                        }
                        // A disabled view does not pass touches to its OnTouchListener, so the
                        // current button cannot trigger onTouch again until another one is chosen.
                        if (((View) msg.obj).equals(controls)) {
                            controls.setEnabled(false);
                        } else {
                            controls.setEnabled(true);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Created with the default constructor, so it is bound to the looper of the thread that builds
     * this object, and messages run later on that thread rather than inside the sending call.
     */
    private Handler handler = new SelectionHandler(this);

    private Context context;
    private String languageCode;
    private int halfWidth = 0;

    /**
     * cameraModel.children and cameraModel.value must be non-null. The title button is added
     * to the group before any item button.
     */
    CameraPickerHandler(Context context, ViewGroup group, MenuItem2 menuItem) {
        ScreenScale.setDisplayMetrics(context.getResources().getDisplayMetrics());
        this.context = context;
        cameraModel = menuItem;
        // Used by relayout to pick each button's title text.
        languageCode = this.context.getResources().getString(R.string.setup_language_code);
        itemViews = new ArrayList();

        titleView = new LayoutButton(context);
        titleView.setOnTouchListener(this);
        // The title button is in the group but not in itemViews, so a touch on it reaches onTouch
        // and matches nothing.
        group.addView(titleView, titleView.getParams());

        // Items that are not selectable keep a null placeholder so indexes match the model
        for (int index = 0; index < cameraModel.children.size(); index++) {
            MenuItem2 eachItem = (MenuItem2) cameraModel.children.get(index);
            if (!eachItem.enabled) {
                itemViews.add(index, null);
            } else {
                LayoutButton button = new LayoutButton(context);
                button.setOnTouchListener(this);
                group.addView(button, button.getParams());
                // The message is sent before the button is stored, which works because it is
                // handled later on the looper. If several enabled children share the model's
                // value, each sends a message, and the last one handled leaves its button
                // disabled.
                if (cameraModel.value.equals(eachItem.value)) {
                    handler.sendMessage(handler.obtainMessage(SEL_MSG, button));
                }
                itemViews.add(index, button);
            }
        }
    }

    public static void updateOrientation() {
        ScreenScale.isLandscape();
    }

    /**
     * The constructor sets no size or text on the buttons, so they stay unlabeled and unplaced
     * until this runs with the context's current metrics.
     */
    public final void relayout(Context dpi) {
        ScreenScale.setDisplayMetrics(dpi.getResources().getDisplayMetrics());
        if (ScreenScale.isLandscape()) {
            halfWidth = ScreenScale.scaleWidth(ScaleValuesTertiary.wideBaseWidth) / 2;
            titleView.setSize(ScreenScale.scaleWidth(ScaleValuesPrimary.wideWidth), ScreenScale.scaleHeight(ScaleValuesPrimary.wideHeight));
            titleView.setRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            titleView.setEnabled(false);
            titleView.setVisibility(View.INVISIBLE);
            boolean isFirst = true;
            LayoutButton previous = titleView;
            for (int index = 0; index < itemViews.size(); index++) {
                LayoutButton controls = (LayoutButton) itemViews.get(index);
                if (controls == null) {
                    continue;
                }
                controls.setSize(ScreenScale.scaleWidth(ScaleValuesPrimary.wideWidth), ScreenScale.scaleHeight(ScaleValuesPrimary.wideHeight));
                controls.setText(((MenuItem2) cameraModel.children.get(index)).title.getText(languageCode));
                // The first shown button sits on the parent's bottom edge, and each later one is
                // anchored with ALIGN_LEFT to the button before it, skipping null placeholders.
                if (isFirst) {
                    controls.setRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    isFirst = false;
                } else {
                    controls.setAnchor(RelativeLayout.ALIGN_LEFT, previous, 0);
                }
                previous = controls;
            }
        } else {
            halfWidth = ScreenScale.scaleWidth(ScaleValuesPrimary.narrowWidth) / 2;
            titleView.setSize(ScreenScale.scaleWidth(ScaleValuesPrimary.narrowWidth) / 2, ScreenScale.scaleHeight(ScaleValuesPrimary.narrowHeight));
            // Here the title takes half the item width at the right edge and is the anchor for the
            // first item.
            titleView.setRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            titleView.setEnabled(false);
            titleView.setVisibility(View.INVISIBLE);
            int itemCount = 0;
            LayoutButton previous = titleView;
            for (int index = 0; index < itemViews.size(); index++) {
                LayoutButton controls = (LayoutButton) itemViews.get(index);
                if (controls == null) {
                    continue;
                }
                controls.setSize(ScreenScale.scaleWidth(ScaleValuesPrimary.narrowWidth), ScreenScale.scaleHeight(ScaleValuesPrimary.narrowHeight));
                controls.setText(((MenuItem2) cameraModel.children.get(index)).title.getText(languageCode));
                // itemCount counts shown buttons only, so anchors alternate by shown position. For
                // three shown buttons, the first is RIGHT_OF the title, the second ALIGN_LEFT of
                // the first, and the third RIGHT_OF the second.
                if ((itemCount % 2) == 0) {
                    controls.setAnchor(RelativeLayout.RIGHT_OF, previous, 0);
                } else {
                    controls.setAnchor(RelativeLayout.ALIGN_LEFT, previous, 0);
                }
                itemCount++;
                previous = controls;
            }
        }
    }

    public final void setListener(CameraSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * When title is false, only the model is replaced and the on-screen selection stays as it was.
     * Otherwise the first enabled child whose value equals the model value is selected. Buttons
     * are not rebuilt, so the new model's children must line up by position with those given to
     * the constructor.
     */
    public final void updateCameraList(MenuItem2 menuItem, boolean title) {
        cameraModel = menuItem;
        if (!title) {
            return;
        }
        for (int index = 0; index < cameraModel.children.size(); index++) {
            MenuItem2 eachItem = (MenuItem2) cameraModel.children.get(index);
            if (!eachItem.enabled) {
                continue;
            }
            if (cameraModel.value.equals(eachItem.value)) {
                handler.sendMessage(handler.obtainMessage(SEL_MSG, itemViews.get(index)));
                break;
            }
        }
    }

    @Override
    public final boolean onTouch(View widget, MotionEvent event) {
        // Only a finger lift counts as a choice; down and move events pass through.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            for (int index = 0; index < itemViews.size(); index++) {
                LayoutButton controls = (LayoutButton) itemViews.get(index);
                if (controls == null) {
                    continue;
                }
                if (widget.equals(controls)) {
                    // listener must be set before the first release. It hears the choice before
                    // the button states change, since that change waits on the handler.
                    listener.onCameraSelected(((MenuItem2) cameraModel.children.get(index)).value);
                    handler.sendMessage(handler.obtainMessage(SEL_MSG, widget));
                    break;
                }
            }
        }
        // Returning false leaves the event unconsumed, so the button's own touch handling still
        // runs.
        return false;
    }
}
