/*
 * Builds the Picmate login registration screen as a RelativeLayout. It holds a title, two help
 * texts, a numeric password field and register and unregister buttons, each block chained to the
 * one before it with the ABOVE rule. Button clicks go to the PicmateLoginListener given through
 * setListener: register passes the typed password and unregister passes nothing.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesSecondary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;
import jp.co.zennolor.lumix_link.activity.widget.ParamLinearLayout;
import jp.co.zennolor.lumix_link.activity.widget.ParamRelativeLayout;
import jp.co.zennolor.lumix_link.activity.widget.ParamTitleView;

/**
 * Picmateログインレイアウト
 *
 */
public final class PicmateLoginLayout extends RelativeLayout implements
		View.OnClickListener {

	/** タイトル */
	private ParamTitleView titleView;

	/** パスワード入力フィールド */
	private EditText passwordField;

	/** 登録ボタン */
	private Button registerButton;

	/** 登録解除ボタン */
	private Button unregisterButton;

	/** リスナ */
	private PicmateLoginListener listener;

	/**
	 * コンストラクタ
	 *
	 * @param context
	 *            コンテキスト
	 */
	public PicmateLoginLayout(Context context) {
		super(context);
		// The metrics must be set before toHeight scales the title width.
		ScreenScale.setMetrics(context.getResources().getDisplayMetrics());

		// タイトル
		titleView = new ParamTitleView(context, ScreenScale
				.toHeight(ScaleValuesSecondary.loginTitleWidth));
		titleView.setText(R.string.setup_picmate_title_login_regist);
		addView(titleView);

		// ログイン登録説明
		ParamLinearLayout haederLayout1 = new ParamLinearLayout(context);
		// The title is the base of the chain; each later block names the block added just before
		// it, so changing one reference reorders the stack.
		haederLayout1.addAnchorRule(ABOVE, titleView, 0);
		TextView login_regist_helptextView1 = new TextView(context);
		login_regist_helptextView1
				.setText(R.string.setup_picmate_label_login_regist);
		haederLayout1.addView(login_regist_helptextView1);
		addView(haederLayout1);
		// テキスト
		ParamRelativeLayout haederLayout2 = new ParamRelativeLayout(context);
		haederLayout2.addAnchorRule(ABOVE, haederLayout1, 0);
		haederLayout2.setGravity(Gravity.LEFT);
		haederLayout2.setSize(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		TextView login_regist_helptextView2 = new TextView(context);
		login_regist_helptextView2
				.setText(R.string.setup_picmate_label_login_password);
		haederLayout2.addView(login_regist_helptextView2);
		addView(haederLayout2);
		// テキストフィールド
		ParamRelativeLayout haederLayout3 = new ParamRelativeLayout(context);
		haederLayout3.addAnchorRule(ABOVE, haederLayout2, 0);
		haederLayout3.setGravity(Gravity.LEFT);
		haederLayout3.setSize(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		// The number input class makes the soft keyboard offer digits for the password.
		passwordField = new EditText(context);
		// Picmateパスワード
		passwordField.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);

		InputFilter[] filters = new InputFilter[1];
		// At most 16 characters can be entered; longer input, pasted text included, is cut off by
		// the filter.
		filters[0] = new InputFilter.LengthFilter(16);
		passwordField.setFilters(filters);
		// RelativeLayout params that make the field fill the width of haederLayout3.
		passwordField.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		haederLayout3.addView(this.passwordField);
		addView(haederLayout3);
		// 登録、登録解除ボタン
		ParamLinearLayout haederLayout4 = new ParamLinearLayout(context);
		haederLayout4.addAnchorRule(ABOVE, haederLayout3, 10);
		haederLayout4.setGravity(Gravity.LEFT);
		haederLayout4.fillWidth();

		// Both buttons share this layout's onClick, which tells them apart by comparing against
		// these fields.
		registerButton = new Button(context);
		registerButton.setText(R.string.setup_picmate_btn_regist);
		registerButton.setOnClickListener(this);

		unregisterButton = new Button(context);
		unregisterButton.setText(R.string.setup_picmate_btn_unregist);
		unregisterButton.setOnClickListener(this);

		haederLayout4.addView(registerButton);
		haederLayout4.addView(unregisterButton);
		addView(haederLayout4);

	}

	/**
	 * リスナ設定
	 *
	 * @param listener
	 *            リスナ
	 */
	public void setListener(PicmateLoginListener listener) {
		// A new listener takes effect on the next click; passing null makes both buttons do
		// nothing.
		this.listener = listener;
	}

	/**
	 * リスナ
	 */
	public void onClick(View current) {
		// With no listener set, clicks are ignored, so setListener must be called before the
		// buttons do anything.
		if (listener == null) {
			return;
		}

		if (current.equals(registerButton)) {
			// The text is read at click time and may be empty; the filter allows from 0 to 16
			// characters.
			String password = passwordField.getText().toString();
			listener.onRegister(password);
		} else if (current.equals(unregisterButton)) {
			listener.onUnregister();
		}
	}
}
