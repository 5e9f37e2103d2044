/*
 * Keeps two views for each picture-style parameter (contrast, sharpness, saturation, noise
 * reduction): a horizontal one and a vertical one. populate lays out the vertical set side by side
 * in landscape or stacks the horizontal set in portrait. It copies each value from the other set,
 * so the shown value carries across an orientation switch. applyStyles writes one style array into
 * both sets and notifies the listener from setStyleListener, which must be set first.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesPrimary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;

/**
 * ピクチャスタイル入力のコントローラです。
 *
 */
public final class SetupController {

	/** コントラストセレクタ */
	private HorizontalPictureStyleView horizontalContrast;

	/** シャープネスセレクタ */
	private HorizontalPictureStyleView horizontalSharpness;

	/** 彩度セレクタ */
	private HorizontalPictureStyleView horizontalSaturation;

	/** ノイズ低減セレクタ */
	private HorizontalPictureStyleView horizontalNoiseReduction;

	/** コントラストスケールビュー */
	private VerticalPictureStyleView verticalContrast;

	/** シャープネススケールビュー */
	private VerticalPictureStyleView verticalSharpness;

	/** 彩度スケールビュー */
	private VerticalPictureStyleView verticalSaturation;

	/** ノイズ低減スケールビュー */
	private VerticalPictureStyleView verticalNoiseReduction;

	/** ピクチャスタイルリスナ */
	StyleChangeListener styleListener;


	/**
	 * コンストラクタ
	 *
	 * @param context
	 *            コンテキスト
	 */
	public SetupController(Context context) {

		// ピクチャスタイル設定
		horizontalContrast = new HorizontalPictureStyleView(this, context,
				R.drawable.setup_pstyle_contrast);
		// Each view gets this controller and its own drawable; the horizontal and vertical views
		// for one parameter share the same drawable.
		horizontalSharpness = new HorizontalPictureStyleView(this, context,
				R.drawable.setup_pstyle_sharpness);
		horizontalSaturation = new HorizontalPictureStyleView(this, context,
				R.drawable.setup_pstyle_saturation);
		horizontalNoiseReduction = new HorizontalPictureStyleView(this, context,
				R.drawable.setup_pstyle_noise_reduction);

		// The vertical set is built here too, so both sets exist from the start and either can
		// serve as the value source in populate.
		verticalContrast = new VerticalPictureStyleView(this, context,
				R.drawable.setup_pstyle_contrast);
		verticalSharpness = new VerticalPictureStyleView(this, context,
				R.drawable.setup_pstyle_sharpness);
		verticalSaturation = new VerticalPictureStyleView(this, context,
				R.drawable.setup_pstyle_saturation);
		verticalNoiseReduction = new VerticalPictureStyleView(this, context,
				R.drawable.setup_pstyle_noise_reduction);
	}

	/**
	 * ビューを配置します。
	 *
	 * @param context
	 *            コンテキスト
	 * @param pictureLayout
	 *            右側レイアウト
	 */
	public void populate(Context context, ViewGroup pictureLayout) {

		// Clearing first lets populate run again, for instance after a rotation, without the
		// layout keeping views from the previous orientation.
		pictureLayout.removeAllViews();
		// The metrics are refreshed on each call because isLandscape and the scale conversions
		// below read them.
		ScreenScale.setMetrics(context.getResources().getDisplayMetrics());

		if (ScreenScale.isLandscape()) {
			// 縦配置
			verticalContrast.setSize(
					ScreenScale.toWidth(ScaleValuesPrimary.pictureWidth), ScreenScale
							.toHeight(ScaleValuesPrimary.pictureHeight));
			verticalContrast.applyLayout();
			// The first vertical view gets a rule value but no anchor; each later one is anchored
			// RIGHT_OF its predecessor with the scaled row spacing, forming one row.
			verticalContrast.setRuleValue(9);
			// Takes the value from the horizontal counterpart, so a value changed in portrait
			// shows up in landscape.
			verticalContrast.setValue(horizontalContrast.getValue());
			pictureLayout.addView(verticalContrast);
			// 縦配置
			verticalSharpness.setSize(
					ScreenScale.toWidth(ScaleValuesPrimary.pictureWidth), ScreenScale
							.toHeight(ScaleValuesPrimary.pictureHeight));
			verticalSharpness.applyLayout();
			verticalSharpness.addAnchorRule(RelativeLayout.RIGHT_OF, verticalContrast,
					ScreenScale.toWidth(ScaleValuesPrimary.rowSpacing));
			verticalSharpness.setValue(horizontalSharpness
					.getValue());
			pictureLayout.addView(verticalSharpness);
			// 縦配置
			verticalSaturation.setSize(
					ScreenScale.toWidth(ScaleValuesPrimary.pictureWidth), ScreenScale
							.toHeight(ScaleValuesPrimary.pictureHeight));
			verticalSaturation.applyLayout();
			verticalSaturation.addAnchorRule(RelativeLayout.RIGHT_OF, verticalSharpness,
					ScreenScale.toWidth(ScaleValuesPrimary.rowSpacing));
			verticalSaturation.setValue(horizontalSaturation
					.getValue());
			pictureLayout.addView(verticalSaturation);
			// 縦配置
			verticalNoiseReduction.setSize(
					ScreenScale.toWidth(ScaleValuesPrimary.pictureWidth), ScreenScale
							.toHeight(ScaleValuesPrimary.pictureHeight));
			verticalNoiseReduction.applyLayout();
			verticalNoiseReduction.addAnchorRule(RelativeLayout.RIGHT_OF, verticalSaturation,
					ScreenScale.toWidth(ScaleValuesPrimary.rowSpacing));

	        verticalNoiseReduction.setValue(horizontalNoiseReduction.getValue());
			pictureLayout.addView(verticalNoiseReduction);
		} else {
			horizontalContrast
					.setSize(ScreenScale.toWidth(ScaleValuesPrimary.portraitWidth),
							ScreenScale.toHeight(ScaleValuesPrimary.pictureWidth));
			horizontalContrast.applyLayout();
			// The first horizontal view is the base; each later one gets the ABOVE rule against
			// the one before it, building a column from contrast upward.
			horizontalContrast.setRuleValue(8);
			// Copies in the opposite direction from landscape, so whichever set was last shown
			// supplies the value.
			horizontalContrast.setValue(verticalContrast.getValue());
			pictureLayout.addView(horizontalContrast);
			horizontalSharpness
					.setSize(ScreenScale.toWidth(ScaleValuesPrimary.portraitWidth),
							ScreenScale.toHeight(ScaleValuesPrimary.pictureWidth));
			horizontalSharpness.applyLayout();
			horizontalSharpness.addAnchorRule(RelativeLayout.ABOVE, horizontalContrast, 0);
			horizontalSharpness.setValue(verticalSharpness
					.getValue());
			pictureLayout.addView(horizontalSharpness);
			horizontalSaturation.setSize(ScreenScale.toWidth(ScaleValuesPrimary.portraitWidth),
			        ScreenScale.toHeight(ScaleValuesPrimary.pictureWidth));
			horizontalSaturation.applyLayout();
			horizontalSaturation.addAnchorRule(RelativeLayout.ABOVE, horizontalSharpness, 0);
			horizontalSaturation.setValue(verticalSaturation.getValue());
			pictureLayout.addView(horizontalSaturation);
			horizontalNoiseReduction.setSize(ScreenScale.toWidth(ScaleValuesPrimary.portraitWidth),
			        ScreenScale.toHeight(ScaleValuesPrimary.pictureWidth));
			horizontalNoiseReduction.applyLayout();
			horizontalNoiseReduction.addAnchorRule(RelativeLayout.ABOVE, horizontalSaturation, 0);
			horizontalNoiseReduction.setValue(verticalNoiseReduction.getValue());
			pictureLayout.addView(horizontalNoiseReduction);
		}
	}

	/**
	 * ピクチャスタイルリスナを設定します。
	 *
	 * @param listener
	 *            リスナ
	 */
	public void setStyleListener(StyleChangeListener listener) {
		styleListener = listener;
	}

	/**
	 * 現在のピクチャスタイルを編集します。
	 *
	 * @param styles
	 *            ピクチャスタイル
	 */
	public void applyStyles(int[] styles) {
		// styles needs at least four entries, in contrast, sharpness, saturation and
		// noise-reduction order, or this throws ArrayIndexOutOfBoundsException. Each entry is
		// shifted by 5 for the views, so a style of 0 becomes 5 and -2 becomes 3.
		verticalContrast.setValue(styles[0] + 5);
		horizontalContrast.setValue(styles[0] + 5);
		verticalSharpness.setValue(styles[1] + 5);
		horizontalSharpness.setValue(styles[1] + 5);
		verticalSaturation.setValue(styles[2] + 5);
		horizontalSaturation.setValue(styles[2] + 5);
		verticalNoiseReduction.setValue(styles[3] + 5);
		horizontalNoiseReduction.setValue(styles[3] + 5);
		// The listener gets the original, unshifted array; it must already be set, or this call
		// throws NullPointerException.
		styleListener.onStylesChanged(styles);
	}
}
