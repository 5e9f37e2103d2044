/*
 * Builds a terms screen: a title, the given text inside a scroll view, and a row holding agree and
 * not-agree buttons, all added to this RelativeLayout in the constructor. A click on either button
 * goes to the SetupActionListener as onComplete or onCancel. On each size change, onSizeChanged
 * works out the scroll area height for the current orientation once and caches it. It then resizes
 * the scroll view to that height and posts a runnable holding this layout to a Handler. The
 * orientation field decides which cached height applies, so callers report rotations through
 * setScreenOrientation.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.utility.DebugLog;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesSecondary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;
import jp.co.zennolor.lumix_link.activity.widget.ParamLinearLayout;
import jp.co.zennolor.lumix_link.activity.widget.ParamScrollView;
import jp.co.zennolor.lumix_link.activity.widget.ParamTextView;
import jp.co.zennolor.lumix_link.activity.widget.ParamTitleView;

/**
 * Agreement layout with agree / not agree buttons
 */
public final class AgreementLayout extends RelativeLayout implements
        View.OnClickListener {
    private Context context;
    private ParamTitleView titleView;
    private ParamTextView bodyView;
    private ParamScrollView bodyContainer;
    private ParamLinearLayout buttonContainer;
    private Button agreeButton;
    private Button notAgreeButton;
    private SetupActionListener clickListener;
    /**
     * Configuration orientation value, read in the constructor and replaced by
     * setScreenOrientation; onSizeChanged picks its branch from this and checks w and h only as a
     * guard.
     */
    private int orientation;
    /**
     * Scroll area height for landscape, cached on the first fitting size change; 0 means not
     * measured yet, and the same holds for portraitHeight.
     */
    private int landscapeHeight = 0;
    private int portraitHeight = 0;

    public AgreementLayout(Context context, String content) {
        super(context);

        this.context = context;
        // Metrics are set before any ScreenScale conversion below, since the title and button
        // heights are computed from them.
        ScreenScale.setMetrics(context.getResources().getDisplayMetrics());

        titleView = new ParamTitleView(context, ScreenScale.toScaledPixels(ScaleValuesSecondary.TITLE_HEIGHT));
        titleView.setText(R.string.setup_terms);
        this.addView(titleView);

        RelativeLayout relativeLayout = new RelativeLayout(context);

        bodyView = new ParamTextView(context);
        bodyView.setText(content);
        relativeLayout.addView(bodyView);

        bodyContainer = new ParamScrollView(context);
        bodyContainer.addView(relativeLayout);
        bodyContainer.alignToView(RelativeLayout.ABOVE, titleView);
        this.addView(bodyContainer);

        buttonContainer = new ParamLinearLayout(context);
        buttonContainer.addAnchorRule(RelativeLayout.ABOVE, bodyContainer, 0);
        buttonContainer.setGravity(Gravity.LEFT);
        buttonContainer.fillWidth();

        agreeButton = new Button(context);
        agreeButton.setText(R.string.setup_picmate_btn_agree);
        agreeButton.setOnClickListener(this);
        agreeButton.setHeight(ScreenScale.toPixels(ScaleValuesSecondary.BUTTON_HEIGHT));

        notAgreeButton = new Button(context);
        notAgreeButton.setText(R.string.setup_picmate_btn_not_agree);
        notAgreeButton.setOnClickListener(this);
        notAgreeButton.setHeight(ScreenScale.toPixels(ScaleValuesSecondary.BUTTON_HEIGHT));

        buttonContainer.addView(agreeButton);
        buttonContainer.addView(notAgreeButton);
        this.addView(buttonContainer);

        // Taking the starting orientation from the configuration lets the first onSizeChanged pick
        // a branch even if setScreenOrientation is never called.
        orientation = context.getResources().getConfiguration().orientation;
    }

    /**
	 * manage device screen orientation(portrait or landscape)
     * @param orientation device screen orientation(portrait or landscape)
     */
    public final void setScreenOrientation(final int orientation) {
        this.orientation = orientation;
    }

    public final void setListener(final SetupActionListener clickListener) {
        this.clickListener = clickListener;
    }

	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
    @Override
    public final void onClick(final View view) {
        // With no listener set, clicks do nothing; clicks from any view other than the two buttons
        // are ignored.
        if (clickListener != null) {
            if (view.equals(agreeButton)) {
                clickListener.onComplete();
            } else if (view.equals(notAgreeButton)) {
                clickListener.onCancel();
            }
        }
    }

	/**
	 * @see android.view.View#onSizeChanged(int, int, int, int)
	 */
    @Override
    protected final void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        DebugLog.info("AgreementLayout", "onSizeChanged(" + w + ")(" + h + ")");
        // Uses the same conversions as the constructor (toPixels for buttons, toScaledPixels for
        // the title), so the subtracted heights match the views as built.
        int buttonHeight = ScreenScale.toPixels(ScaleValuesSecondary.BUTTON_HEIGHT);

        // Measured only once per orientation, and only when w and h agree with it (wider than tall
        // for landscape), so a size event still in the old shape is not cached. For example h =
        // 720 with an 80 px title and 96 px buttons gives 720 - 80 - 96 = 544. A result of 0
        // leaves the cache empty, so the next call computes it again.
        if (landscapeHeight == 0 && orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // landscape
            if (w > h) {
                landscapeHeight = h - ScreenScale.toScaledPixels(ScaleValuesSecondary.TITLE_HEIGHT) - buttonHeight;
            }
        } else if (portraitHeight == 0 && orientation == Configuration.ORIENTATION_PORTRAIT) {
            // portrait
            if (w < h) {
                portraitHeight = h - ScreenScale.toScaledPixels(ScaleValuesSecondary.TITLE_HEIGHT) - buttonHeight;
            }
        }

        // onSizeChanged runs on the UI thread, so this Handler posts to that thread's queue.
        Handler handler = new Handler();

        // A cached height is reused on later size changes in the same orientation, for example
        // after rotating back, instead of being recomputed from h.
        if (landscapeHeight != 0 && orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // draw for landscape layout
            bodyContainer.setSize(LayoutParams.FILL_PARENT, landscapeHeight);
            bodyContainer.alignToView(RelativeLayout.ALIGN_LEFT, titleView);
            buttonContainer.addAnchorRule(RelativeLayout.ALIGN_LEFT, bodyContainer, 0);
            // Posted rather than run here, so the runnable runs only after onSizeChanged has
            // returned.
            handler.post(new LayoutRequestRunnable(AgreementLayout.this));

        } else if (portraitHeight != 0 && orientation == Configuration.ORIENTATION_PORTRAIT) {
            // draw for portrait layout
            bodyContainer.setSize(LayoutParams.FILL_PARENT, portraitHeight);
            bodyContainer.alignToView(RelativeLayout.ALIGN_LEFT, titleView);
            buttonContainer.addAnchorRule(RelativeLayout.ALIGN_LEFT, bodyContainer, 0);
            handler.post(new PortraitLayoutRequestRunnable(AgreementLayout.this));
        }
    }
}
