/*
 * Drives a zoom bar made of four touch slots and a draggable slider over a guide image, and turns
 * touches into zoom start and stop calls on a ModeListener. The constructor adds every widget to
 * the given parent and registers this object as touch listener for the slots and the slider.
 * layoutSlider then sizes and chains them along one axis. onTouch snaps the slider to the slot
 * under the finger and reports the matching state through dispatchState. It also queues Handler
 * messages so that handleMessage glides the slider, step by step, to a tapped slot or back to its
 * rest spot.
 */
package jp.co.zennolor.lumix_link.activity.liveview;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;
import jp.co.zennolor.lumix_link.activity.widget.ParamImageView;
import jp.co.zennolor.lumix_link.activity.widget.RelatableLayout;

public final class ZoomSlider extends Handler implements View.OnTouchListener {
    private RelatableLayout zoomInFast;

    private RelatableLayout zoomIn;

    private RelatableLayout zoomOut;

    private RelatableLayout zoomOutFast;

    private RelatableLayout slider;

    private ParamImageView zoomGuide;

    private ParamImageView zoomInIndicator;

    private ParamImageView zoomOutIndicator;

    /**
     * Last state passed on by dispatchState. It starts at 0, meaning stopped, and a repeat of it
     * is ignored.
     */
    private int currentState;

    /**
     * Set by onTouch to 1 while the finger moves toward smaller coordinates, up or left, and to 0
     * otherwise. It decides which edge of the slider is tested against the slots.
     */
    private int moveDirection = -1;

    /**
     * Half a slot length, set by layoutSlider and 0 until that runs. The snapping tests probe this
     * far in from the slider's leading edge.
     */
    private int touchOffset = 0;

    private ModeListener listener;

    /**
     * Unclamped target of the previous down or move event, kept only to derive moveDirection.
     */
    private float lastPosition = 0;

    private Context context;

    /**
     * Last applied enabled state. layoutSlider reapplies it with force so that freshly set
     * drawables match it.
     */
    private boolean enabled = true;

    /**
     * The implicit Handler constructor binds to the calling thread's Looper, so this must be built
     * on a thread that has one, and every queued slider step runs on that thread. The slider is
     * added last, so with the default child drawing order it draws above the guide and the slots.
     */
    ZoomSlider(final Context context, final ViewGroup parentLayout) {
        ScreenScale.init(context.getResources().getDisplayMetrics());
        this.context = context;
        zoomGuide = new ParamImageView(context);
        parentLayout.addView(zoomGuide, zoomGuide.getRelativeLayoutParams());
        zoomInIndicator = new ParamImageView(context);
        parentLayout.addView(zoomInIndicator,
                zoomInIndicator.getRelativeLayoutParams());
        zoomOutIndicator = new ParamImageView(context);
        parentLayout.addView(zoomOutIndicator,
                zoomOutIndicator.getRelativeLayoutParams());
        zoomInFast = new RelatableLayout(context);
        zoomInFast.setOnTouchListener(this);
        parentLayout.addView(zoomInFast, zoomInFast.getRelativeParams());
        zoomIn = new RelatableLayout(context);
        zoomIn.setOnTouchListener(this);
        parentLayout.addView(zoomIn, zoomIn.getRelativeParams());
        zoomOut = new RelatableLayout(context);
        zoomOut.setOnTouchListener(this);
        parentLayout.addView(zoomOut, zoomOut.getRelativeParams());
        zoomOutFast = new RelatableLayout(context);
        zoomOutFast.setOnTouchListener(this);
        parentLayout.addView(zoomOutFast, zoomOutFast.getRelativeParams());
        slider = new RelatableLayout(context);
        slider.setOnTouchListener(this);
        parentLayout.addView(slider, slider.getRelativeParams());
    }

    /**
     * Turns an absolute coordinate in the parent into a margin measured from the rest edge: the
     * bottom of zoomIn in landscape, the right of zoomOut otherwise. A position above or left of
     * that edge gives a negative margin. The axis comes from the current configuration
     * orientation, while layoutSlider picks its axis from ScreenScale.isPad().
     */
    private void moveSlider(final float position) {
        if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            final int border = this.zoomIn.getBottom();
            this.slider.setMargin(0, (int) position - border);
        } else {
            final int border = this.zoomOut.getRight();
            this.slider.setMargin(3, (int) position - border);
        }
        this.slider.requestLayout();
    }

    // States: 0 stopped, 1 zoom in, 2 zoom in fast, 3 zoom out, 4 zoom out fast.
    private synchronized void dispatchState(final int state) {
        // A null listener, or a repeat of the current state, does nothing. Any other value outside
        // 0 to 4, such as the 5 that onTouch sends for a press on the slider itself, falls to
        // default and leaves currentState unchanged.
        if (null == this.listener || state == this.currentState) {
            return;
        }

        switch (state) {
        case 1:
            this.listener.onZoomInStart();
            this.currentState = 1;
            break;
        case 3:
            this.listener.onZoomOutStart();
            this.currentState = 3;
            break;
        case 2:
            this.listener.onZoomInFastStart();
            this.currentState = 2;
            break;
        case 4:
            this.listener.onZoomOutFastStart();
            this.currentState = 4;
            break;
        // Stopping fires both stop callbacks, so the listener hears a stop whether the state being
        // left zoomed in or out.
        case 0:
            this.listener.onZoomInStop();
            this.listener.onZoomOutStop();
            this.currentState = 0;
            break;
        default:
            break;
        }
    }

    /**
     * Lays the slots out along one axis, vertically in landscape and horizontally otherwise. Five
     * slots, each a sixth of the length, fill the guide, and the two indicators split what
     * remains. For example, a height of 600 gives slots of 100, indicators of 50 and a touchOffset
     * of 50. With 605, the indicators are 52 each and one pixel is left over.
     */
    public final void layoutSlider(final Context context, final int width,
            final int height) {
        ScreenScale.init(context.getResources().getDisplayMetrics());
        // The pad branch chains the widgets vertically, and the minimum and maximum that onTouch
        // reads show zoomInFast at the top end. The other branch chains them horizontally, with
        // zoomOutFast at the left end.
        if (ScreenScale.isPad()) {
            final int borderHeight = height / 6;
            final int indicatorHeight = (height - (borderHeight * 5)) / 2;
            this.touchOffset = borderHeight / 2;
            this.zoomInIndicator.setLayoutSize(width, indicatorHeight);
            this.zoomInIndicator.setImageResourceId(0);
            this.zoomInIndicator.setImageResourceId(R.drawable.rec_zin_ind);
            this.zoomInIndicator.setLayoutRuleSingle(12);

            this.zoomGuide.setLayoutSize(width, borderHeight * 5);
            this.zoomGuide.setBackgroundResource(0);
            this.zoomGuide.setBackgroundResource(R.drawable.rec_zoom_guide);
            this.zoomGuide.setScaleType(ImageView.ScaleType.FIT_XY);
            this.zoomGuide.setLayoutRuleAnchor(5, this.zoomInIndicator, 0);

            this.zoomInFast.setSize(width, borderHeight);
            this.zoomInFast.setImageResources(0, 0);
            this.zoomInFast.setImageResources(R.drawable.rec_zin_fast_n,
                    R.drawable.rec_zin_fast_n);
            this.zoomInFast
                    .setPositionWithMargin(5, this.zoomInIndicator, 0);

            this.zoomIn.setSize(width, borderHeight);
            this.zoomIn.setImageResources(0, 0);
            this.zoomIn.setImageResources(R.drawable.rec_zin_n, R.drawable.rec_zin_n);
            this.zoomIn.setPositionWithMargin(5, this.zoomInFast, 0);

            this.zoomOut.setSize(width, borderHeight);
            this.zoomOut.setImageResources(0, 0);
            this.zoomOut.setImageResources(R.drawable.rec_zout_n, R.drawable.rec_zout_n);
            // zoomOut is placed one slot length (borderHeight) beyond zoomIn. This fills the fifth
            // slot of the guide with no touch area, and that gap holds the rest edge that
            // handleMessage returns the slider to.
            this.zoomOut.setPositionWithMargin(5, this.zoomIn, borderHeight);

            this.zoomOutFast.setSize(width, borderHeight);
            this.zoomOutFast.setImageResources(0, 0);
            this.zoomOutFast.setImageResources(R.drawable.rec_zout_fast_n,
                    R.drawable.rec_zout_fast_n);
            this.zoomOutFast.setPositionWithMargin(5, this.zoomOut, 0);

            this.zoomOutIndicator.setLayoutSize(width, indicatorHeight);
            this.zoomOutIndicator.setImageResourceId(0);
            this.zoomOutIndicator.setImageResourceId(R.drawable.rec_zout_ind);
            this.zoomOutIndicator.setLayoutRuleAnchor(2, this.zoomOutFast,
                    0);

            // The slider is one slot long. Its images stay empty here and are filled by the
            // setSliderEnabled call at the end.
            this.slider.setSize(width, borderHeight);
            this.slider.setImageResources(0, 0);
            this.slider.setScaleType(ImageView.ScaleType.FIT_XY);
            this.slider.setPositionWithMargin(5, this.zoomIn, 0);
        } else {
            // Here the chain runs from zoomOutIndicator through zoomOutFast and zoomOut at the
            // smaller coordinates, to zoomIn, zoomInFast and zoomInIndicator. This reverses the
            // vertical order.
            final int borderWidth = width / 6;
            final int indicatorWidth = (width - (borderWidth * 5)) / 2;
            this.touchOffset = borderWidth / 2;

            this.zoomOutIndicator.setLayoutSize(indicatorWidth, height);
            this.zoomOutIndicator.setImageResourceId(0);
            this.zoomOutIndicator.setImageResourceId(R.drawable.rec_zout_ind);
            this.zoomOutIndicator
                    .setLayoutRuleSingle(11);

            this.zoomGuide.setLayoutSize(borderWidth * 5, height);
            this.zoomGuide.setBackgroundResource(0);
            this.zoomGuide.setBackgroundResource(R.drawable.rec_zoom_guide);
            this.zoomGuide.setScaleType(ImageView.ScaleType.FIT_XY);
            this.zoomGuide
                    .setLayoutRuleAnchor(1, this.zoomOutIndicator, 0);

            this.zoomOutFast.setSize(borderWidth, height);
            this.zoomOutFast.setImageResources(0, 0);
            this.zoomOutFast.setImageResources(R.drawable.rec_zout_fast_n,
                    R.drawable.rec_zout_fast_n);
            this.zoomOutFast
                    .setPositionWithMargin(1, this.zoomOutIndicator, 0);

            this.zoomOut.setSize(borderWidth, height);
            this.zoomOut.setImageResources(0, 0);
            this.zoomOut.setImageResources(R.drawable.rec_zout_n, R.drawable.rec_zout_n);
            this.zoomOut.setPositionWithMargin(1, this.zoomOutFast, 0);

            this.zoomIn.setSize(borderWidth, height);
            this.zoomIn.setImageResources(0, 0);
            this.zoomIn.setImageResources(R.drawable.rec_zin_n, R.drawable.rec_zin_n);
            // As in the vertical branch, a margin of one slot between zoomOut and zoomIn leaves
            // the untouchable gap where the rest edge sits.
            this.zoomIn.setPositionWithMargin(1, this.zoomOut,
                    borderWidth);

            this.zoomInFast.setSize(borderWidth, height);
            this.zoomInFast.setImageResources(0, 0);
            this.zoomInFast.setImageResources(R.drawable.rec_zin_fast_n,
                    R.drawable.rec_zin_fast_n);
            this.zoomInFast.setPositionWithMargin(1, this.zoomIn,
                    0);
            this.zoomInIndicator.setLayoutSize(indicatorWidth, height);
            this.zoomInIndicator.setImageResourceId(0);
            this.zoomInIndicator.setImageResourceId(R.drawable.rec_zin_ind);
            this.zoomInIndicator
                    .setLayoutRuleAnchor(1, this.zoomInFast, 0);

            this.slider.setSize(borderWidth, height);
            this.slider.setImageResources(0, 0);
            this.slider.setScaleType(ImageView.ScaleType.FIT_XY);
            this.slider.setPositionWithMargin(1, this.zoomOut, 0);
        }
        // Forcing reapplies the current enabled state even when it has not changed, so the
        // drawables set above are swapped for the normal or disabled sets.
        this.setSliderEnabled(this.enabled, true);
    }

    public final void setListener(final ModeListener listener) {
        this.listener = listener;
    }

    /**
     * Without force, a call that repeats the current state returns at once. Otherwise the four
     * slots and the slider are enabled or disabled together and each gets the matching image pair.
     * Only the enabled slider has a separate pressed image.
     */
    public final void setSliderEnabled(final boolean enable,
            final boolean force) {
        if (!force && this.enabled == enable) {
            return;
        }
        this.enabled = enable;
        this.zoomInFast.setEnabled(enable);
        this.zoomOutFast.setEnabled(enable);
        this.zoomIn.setEnabled(enable);
        this.zoomOut.setEnabled(enable);
        this.slider.setEnabled(enable);
        if (enable) {
            this.slider.setImageResources(0, 0);
            this.slider.setImageResources(R.drawable.rec_zslider_n,
                    R.drawable.rec_zslider_p);
            this.zoomInFast.setImageResources(0, 0);
            this.zoomInFast.setImageResources(R.drawable.rec_zin_fast_n,
                    R.drawable.rec_zin_fast_n);
            this.zoomOutFast.setImageResources(0, 0);
            this.zoomOutFast.setImageResources(R.drawable.rec_zout_fast_n,
                    R.drawable.rec_zout_fast_n);
            this.zoomIn.setImageResources(0, 0);
            this.zoomIn.setImageResources(R.drawable.rec_zin_n, R.drawable.rec_zin_n);
            this.zoomOut.setImageResources(0, 0);
            this.zoomOut.setImageResources(R.drawable.rec_zout_n, R.drawable.rec_zout_n);
        } else {
            this.slider.setImageResources(0, 0);
            this.slider.setImageResources(R.drawable.rec_zslider_disable,
                    R.drawable.rec_zslider_disable);
            this.zoomInFast.setImageResources(0, 0);
            this.zoomInFast.setImageResources(R.drawable.rec_zin_fast_d,
                    R.drawable.rec_zin_fast_d);
            this.zoomOutFast.setImageResources(0, 0);
            this.zoomOutFast.setImageResources(R.drawable.rec_zout_fast_d,
                    R.drawable.rec_zout_fast_d);
            this.zoomIn.setImageResources(0, 0);
            this.zoomIn.setImageResources(R.drawable.rec_zin_d, R.drawable.rec_zin_d);
            this.zoomOut.setImageResources(0, 0);
            this.zoomOut.setImageResources(R.drawable.rec_zout_d, R.drawable.rec_zout_d);
        }
    }

    /**
     * Handles two message kinds. What 0 glides the slider back to the rest edge in 25-pixel steps.
     * What 1 glides it to the top or left of the view in obj in 30-pixel steps. Each step reposts
     * the same kind with a 30 ms delay until the slider arrives, so the position read at the top
     * of the next message reflects the previous step.
     */
    @Override
    public final void handleMessage(final Message msg) {
        int boundaryPosition;
        int targetPosition;
        int currentPosition;
        // The rest edge and the slider position are both read on the axis of the current
        // configuration orientation.
        if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { // In
                                                                                                                // landscape
                                                                                                                // mode
            boundaryPosition = this.zoomIn.getBottom();
            currentPosition = this.slider.getTop();
        } else { // In
                 // portrait
                 // mode
            boundaryPosition = this.zoomOut.getRight();
            currentPosition = this.slider.getLeft();
        }
        if (0 == msg.what) {
            // A return to rest cancels any glide toward a tapped slot, so the two cannot pull the
            // slider in turns.
            this.removeMessages(0x01);
            // Each step moves 25 pixels toward the rest edge and clamps at it. From 320 with the
            // edge at 200, the slider goes to 295, 270, 245, 220 and then 200, and the next
            // message finds it there and posts nothing.
            if (currentPosition < boundaryPosition) {
                targetPosition = currentPosition + 0x19;
                this.moveSlider(targetPosition < boundaryPosition ? targetPosition
                        : boundaryPosition);
                this.sendEmptyMessageDelayed(0x00, 0x1E);
            } else if (currentPosition > boundaryPosition) {
                targetPosition = currentPosition - 0x19;
                this.moveSlider(targetPosition > boundaryPosition ? targetPosition
                        : boundaryPosition);
                this.sendEmptyMessageDelayed(0x00, 0x1E);
            }
        } else { // Process
                 // touch
                 // message.
            final View view = (View) msg.obj;
            if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { // In
                                                                                                                    // landscape
                                                                                                                    // mode
                targetPosition = view.getTop();
            } else { // In
                     // portrait
                     // mode
                targetPosition = view.getLeft();
            }
            // From 100 toward 250 the steps are 130, 160, 190 and 220. The next step, 250, reaches
            // the target, so the target is set exactly and no further message is sent.
            if (currentPosition < targetPosition) {
                final int nextPosition = currentPosition + 0x1E;
                if (nextPosition >= targetPosition) {
                    this.moveSlider(targetPosition);
                } else {
                    this.moveSlider(nextPosition);
                    this.sendMessageDelayed(this.obtainMessage(0x01, view), 0x1E);
                }
            } else if (currentPosition > targetPosition) {
                final int nextPosition = currentPosition - 0x1E;
                if (nextPosition <= targetPosition) {
                    this.moveSlider(targetPosition);
                } else {
                    this.moveSlider(nextPosition);
                    this.sendMessageDelayed(this.obtainMessage(0x01, view), 0x1E);
                }
            }
        }
        super.handleMessage(msg);
    }

    /**
     * Reacts only to up, cancel, down and move actions, and ignores any other action.
     */
    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        // Lifting or cancelling restores the normal slider images, reports the end of the touch,
        // stops any zoom and queues a what 0 glide back to rest. The listener must be set before
        // touches arrive, because onTouchEnd and onTouchStart are called without a null check.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            this.slider.setImageResources(R.drawable.rec_zslider_n,
                    R.drawable.rec_zslider_p);
            this.listener.onTouchEnd();
            this.dispatchState(0);
            this.sendEmptyMessage(0x00);
        } else if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            // A finger on the bar takes over from any slide still heading to a tapped slot or back
            // to rest.
            this.removeMessages(0x01);
            this.removeMessages(0x00);
            // Only the first contact swaps in the pressed image and reports onTouchStart; move
            // events skip it.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                this.slider.setImageResources(R.drawable.rec_zslider_p,
                        R.drawable.rec_zslider_p);
                this.listener.onTouchStart();
            }
            if (v.equals(this.slider) || v.equals(this.zoomOutFast) || v.equals(this.zoomOut)
                    || v.equals(this.zoomInFast) || v.equals(this.zoomIn)) {
                float targetPos; // In
                // landscape
                // mode:
                // target
                // on
                // vertical
                // axis
                // In
                // portrait
                // mode:
                // target
                // on
                // horizontal
                // axis.
                int minimumPos; // In
                // landscape
                // mode:
                // minimum
                // value
                // on
                // vertical
                // axis
                // In
                // portrait
                // mode:
                // minimum
                // value
                // on
                // horizontal
                // axis.
                int maximumPos; // In
                // landscape
                // mode:
                // maximum
                // value
                // on
                // vertical
                // axis
                // In
                // portrait
                // mode:
                // maximum
                // value
                // on
                // horizontal
                // axis.
                if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { // In
                                                                                                                         // landscape
                                                                                                                         // mode
                    targetPos = v.getTop() + event.getY() -
                            (this.slider.getHeight() / 0x02);
                    // The range runs from the top of zoomInFast to the top of zoomOutFast, the
                    // furthest place the slider can sit while still lying fully over a slot.
                    maximumPos = this.zoomOutFast.getTop();
                    minimumPos = this.zoomInFast.getTop();
                } else {
                    targetPos = v.getLeft() + event.getX() -
                            (this.slider.getWidth() / 0x02);
                    // In portrait the ends swap: zoomOutFast holds the smaller coordinate and
                    // zoomInFast the larger.
                    maximumPos = this.zoomInFast.getLeft();
                    minimumPos = this.zoomOutFast.getLeft();
                }
                // targetPos puts the touch in parent coordinates and centres the slider on the
                // finger. A view whose top is 300, touched 40 pixels down, with a slider 100 tall,
                // gives 300 + 40 - 50 = 290. A move from a previous target of 310 to 290 then sets
                // direction 1.
                if (this.lastPosition > targetPos) {
                    this.moveDirection = 0x01;
                } else {
                    this.moveDirection = 0x00;
                }
                // Stored before clamping, so the direction keeps following the finger even past
                // either end of the bar.
                this.lastPosition = targetPos;
                if (targetPos < minimumPos) {
                    targetPos = minimumPos;
                } else if (targetPos > maximumPos) {
                    targetPos = maximumPos;
                }
                // A press reports the state of the touched slot and queues a what 1 glide to it. A
                // press on the slider itself sends 5, which dispatchState ignores, and the glide
                // then has no distance to cover.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (v.equals(this.zoomInFast)) {
                        this.dispatchState(2);
                    } else if (v.equals(this.zoomIn)) {
                        this.dispatchState(1);
                    } else if (v.equals(this.zoomOutFast)) {
                        this.dispatchState(4);
                    } else if (v.equals(this.zoomOut)) {
                        this.dispatchState(3);
                    } else {
                        this.dispatchState(5);
                    }
                    this.sendMessage(this.obtainMessage(0x01, v));
                } else {
                    // A move snaps the slider to the first slot that contains a probe point,
                    // testing in the order zoomInFast, zoomIn, zoomOut, zoomOutFast, and reports
                    // that slot's state. Outside every slot the slider follows the finger and zoom
                    // stops. Bounds are inclusive, so a probe on a shared edge picks the earlier
                    // slot in that order.
                    final int position = (int) targetPos;
                    final int direction = this.moveDirection;
                    if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        // Moving up, the probe sits touchOffset below the slider's top. With
                        // 100-pixel slots, a touchOffset of 50 and zoomIn spanning 150 to 250, a
                        // position of 180 puts the probe at 230, inside zoomIn, so the slider
                        // snaps to 150 and state 1 is sent.
                        if (direction == 0x01) {
                            if (position + this.touchOffset <= this.zoomInFast
                                    .getBottom() &&
                                    position + this.touchOffset >= this.zoomInFast
                                            .getTop()) {
                                this.moveSlider(this.zoomInFast.getTop());
                                this.dispatchState(2);
                            } else if (position + this.touchOffset <= this.zoomIn
                                    .getBottom() &&
                                    position + this.touchOffset >= this.zoomIn
                                            .getTop()) {
                                this.moveSlider(this.zoomIn.getTop());
                                this.dispatchState(1);
                            } else if (position + this.touchOffset <= this.zoomOut
                                    .getBottom() &&
                                    position + this.touchOffset >= this.zoomOut
                                            .getTop()) {
                                this.moveSlider(this.zoomOut.getTop());
                                this.dispatchState(3);
                            } else if (position + this.touchOffset <= this.zoomOutFast
                                    .getBottom() &&
                                    position + this.touchOffset >= this.zoomOutFast
                                            .getTop()) {
                                this.moveSlider(this.zoomOutFast.getTop());
                                this.dispatchState(4);
                            } else {
                                this.moveSlider(position);
                                this.dispatchState(0);
                            }
                        } else {
                            // Moving down, the probe sits touchOffset above the slider's bottom.
                            // With a 100-pixel slider and the gap spanning 250 to 350, a position
                            // of 280 puts the probe at 330, inside no slot. The slider therefore
                            // stays at 280 and the state drops to 0.
                            if (position + this.slider.getHeight() -
                                    this.touchOffset >= this.zoomInFast
                                    .getTop() &&
                                    position + this.slider.getHeight() -
                                            this.touchOffset <= this.zoomInFast
                                                    .getBottom()) {
                                this.moveSlider(this.zoomInFast.getTop());
                                this.dispatchState(2);
                            } else if (position + this.slider.getHeight() -
                                    this.touchOffset >= this.zoomIn
                                    .getTop() &&
                                    position + this.slider.getHeight() -
                                            this.touchOffset <= this.zoomIn
                                                    .getBottom()) {
                                this.moveSlider(this.zoomIn.getTop());
                                this.dispatchState(1);
                            } else if (position + this.slider.getHeight() -
                                    this.touchOffset >= this.zoomOut
                                    .getTop() &&
                                    position + this.slider.getHeight() -
                                            this.touchOffset <= this.zoomOut
                                                    .getBottom()) {
                                this.moveSlider(this.zoomOut.getTop());
                                this.dispatchState(3);
                            } else if (position + this.slider.getHeight() -
                                    this.touchOffset >= this.zoomOutFast
                                    .getTop() &&
                                    position + this.slider.getHeight() -
                                            this.touchOffset <= this.zoomOutFast
                                                    .getBottom()) {
                                this.moveSlider(this.zoomOutFast.getTop());
                                this.dispatchState(4);
                            } else {
                                this.moveSlider(position);
                                this.dispatchState(0);
                            }
                        }
                    } else {
                        // The horizontal branch repeats the same probes, using left and right
                        // edges and the slider's width.
                        if (direction == 0x01) {
                            if (position + this.touchOffset <= this.zoomInFast
                                    .getRight() &&
                                    position + this.touchOffset >= this.zoomInFast
                                            .getLeft()) {
                                this.moveSlider(this.zoomInFast.getLeft());
                                this.dispatchState(2);
                            } else if (position + this.touchOffset <= this.zoomIn
                                    .getRight() &&
                                    position + this.touchOffset >= this.zoomIn
                                            .getLeft()) {
                                this.moveSlider(this.zoomIn.getLeft());
                                this.dispatchState(1);
                            } else if (position + this.touchOffset <= this.zoomOut
                                    .getRight() &&
                                    position + this.touchOffset >= this.zoomOut
                                            .getLeft()) {
                                this.moveSlider(this.zoomOut.getLeft());
                                this.dispatchState(3);
                            } else if (position + this.touchOffset <= this.zoomOutFast
                                    .getRight() &&
                                    position + this.touchOffset >= this.zoomOutFast
                                            .getLeft()) {
                                this.moveSlider(this.zoomOutFast.getLeft());
                                this.dispatchState(4);
                            } else {
                                this.moveSlider(position);
                                this.dispatchState(0);
                            }
                        } else {
                            if (position + this.slider.getWidth() -
                                    this.touchOffset >= this.zoomInFast
                                    .getLeft() &&
                                    position + this.slider.getWidth() -
                                            this.touchOffset <= this.zoomInFast
                                                    .getRight()) {
                                this.moveSlider(this.zoomInFast.getLeft());
                                this.dispatchState(2);
                            } else if (position + this.slider.getWidth() -
                                    this.touchOffset >= this.zoomIn
                                    .getLeft() &&
                                    position + this.slider.getWidth() -
                                            this.touchOffset <= this.zoomIn
                                                    .getRight()) {
                                this.moveSlider(this.zoomIn.getLeft());
                                this.dispatchState(1);
                            } else if (position + this.slider.getWidth() -
                                    this.touchOffset >= this.zoomOut
                                    .getLeft() &&
                                    position + this.slider.getWidth() -
                                            this.touchOffset <= this.zoomOut
                                                    .getRight()) {
                                this.moveSlider(this.zoomOut.getLeft());
                                this.dispatchState(3);
                            } else if (position + this.slider.getWidth() -
                                    this.touchOffset >= this.zoomOutFast
                                    .getLeft() &&
                                    position + this.slider.getWidth() -
                                            this.touchOffset <= this.zoomOutFast
                                                    .getRight()) {
                                this.moveSlider(this.zoomOutFast.getLeft());
                                this.dispatchState(4);
                            } else {
                                this.moveSlider(position);
                                this.dispatchState(0);
                            }
                        }
                    }
                }
            }
        }
        // Returning false leaves the event unconsumed by this listener, so the touched view's own
        // onTouchEvent still runs.
        return false;
    }
}
