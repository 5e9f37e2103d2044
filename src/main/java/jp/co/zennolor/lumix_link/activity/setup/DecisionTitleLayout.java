/*
 * Builds a full-width, wrap-height title bar with a background image, a title view sized from the
 * screen metrics and a decision button. The title size comes from ScaleValuesSecondary and is
 * scaled on axes that swap in landscape. setTitle changes the text after construction.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesSecondary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;
import jp.co.zennolor.lumix_link.activity.widget.LayoutButton;
import jp.co.zennolor.lumix_link.activity.widget.ParamRelativeLayout;
import jp.co.zennolor.lumix_link.activity.widget.ParamTitleView;

public final class DecisionTitleLayout extends ParamRelativeLayout implements
		View.OnClickListener {

	/** タイトル */
	private ParamTitleView titleView;

	/** 決定ボタン */
	private LayoutButton decisionButton;

	/** リスナ */
	public DecisionListener listener;

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 *            コンテキスト
	 */
	public DecisionTitleLayout(Context context) {
		super(context, RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The metrics must be set before the toWidth and toHeight calls below, which scale against
		// them.
		ScreenScale.setMetrics(getResources().getDisplayMetrics());

		// 背景
		setBackgroundResource(R.drawable.title_base_bg);

		int titleWidth;
		int titleHeight;
		// In landscape the base title width is scaled along the screen height and the base height
		// along the width, the reverse of portrait.
		if (ScreenScale.isLandscape()) {
			titleWidth = ScreenScale.toHeight(ScaleValuesSecondary.titleWidth);
			titleHeight = ScreenScale.toWidth(ScaleValuesSecondary.titleHeight);
		} else {
			titleWidth = ScreenScale.toWidth(ScaleValuesSecondary.titleWidth);
			titleHeight = ScreenScale
					.toHeight(ScaleValuesSecondary.titleHeight);
		}

		// タイトル
		titleView = new ParamTitleView(context, titleWidth, titleHeight);
		// Both rule values are applied in sequence to the title view before it is added with its
		// own params.
		titleView.setRuleValue(12);
		titleView.setRuleValue(8);
		addView(titleView, titleView.getParams());

		// 決定ボタン
		decisionButton = new LayoutButton(context,
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The layout itself receives the button's clicks through its onClick.
		decisionButton.setOnClickListener(this);
		decisionButton.setTextSize(15.0f);
		decisionButton.setText(R.string.cmn_btn_dicision);
		decisionButton.setRule(RelativeLayout.ALIGN_PARENT_LEFT);
	}

	/**
	 * タイトル文字列設定
	 */
	public void setTitle(String title) {
		titleView.setText(title);
	}

	/**
	 * Only a click on the decision button is matched, by equals against that field; clicks on
	 * other views fall through.
	 */
	public void onClick(View current) {
		// 決定ボタン
		if (current.equals(decisionButton)) {
			if (listener != null) {
				// リスナへの通知は行わない
			}
		}
	}
}
