/*
 * Shows a title-less dialog that asks for a login id and password and passes them to a
 * LoginListener. onCreate builds the whole layout in code on a RelativeLayout: a title, a label
 * and field for the id, a label and field for the password, a hidden register button and a row
 * holding the login and cancel buttons, each anchored to the view above it. onClick is registered
 * on the login and cancel buttons only; it reads the fields and calls the listener. setListener
 * must therefore be called before the user taps, or taps do nothing.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesSecondary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;
import jp.co.zennolor.lumix_link.activity.widget.LayoutButton;
import jp.co.zennolor.lumix_link.activity.widget.LayoutEditText;
import jp.co.zennolor.lumix_link.activity.widget.ParamLinearLayout;
import jp.co.zennolor.lumix_link.activity.widget.ParamTextView;
import jp.co.zennolor.lumix_link.activity.widget.ParamTitleView;

/**
 * ログインダイアログ
 *
 */
public final class LoginDialog extends Dialog implements android.view.View.OnClickListener {
	/* リスナー */
	private LoginListener listener;
	/* コンポーネント */
	private ParamTitleView titleView;
	/**
	 * Read only when the login button is tapped; its text goes to the listener as the id.
	 */
	private LayoutEditText idField;
	private LayoutEditText passwordField;
	private Button loginButton;
	private Button cancelButton;
	private LayoutButton registerButton;

	public LoginDialog(Context context) {
		super(context);
	}

	public final void setListener(LoginListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onClick(View v) {
		// Without a listener no button reacts, not even cancel, so the dialog stays open.
		if (listener != null) {
			if (v.equals(loginButton)) {
				listener.onLogin(idField.getText().toString(), passwordField.getText().toString());
				// The dialog closes right after the listener returns, whatever the listener did
				// with the values.
				dismiss();
			} else if (v.equals(cancelButton)) {
				dismiss();
			} else if (v.equals(registerButton)) {
				/* 未対応 */
			}
		}
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, since Android rejects window features once content has
		// been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		/* レイアウト作成 */
		RelativeLayout root = new RelativeLayout(getContext());
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT
		);

		/* タイトル表示 */
		titleView = new ParamTitleView(
				getContext(),
				ScreenScale.getSecondaryValue(ScaleValuesSecondary.TITLE_SIZE));
		titleView.setText(R.string.setup_picmate_title_login_info);
		root.addView(titleView);

		/* ユーザID入力欄作成 */
		ParamTextView idLabel = new ParamTextView(getContext());
		idLabel.addAnchorRule(5, titleView, RelativeLayout.ALIGN_PARENT_TOP);
		idLabel.setRuleValue(11);
		idLabel.setText(R.string.setup_picmate_label_login_id);
		root.addView(idLabel);

		idField = new LayoutEditText(getContext(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		idField.setRule(11);
		idField.alignToView(idLabel, RelativeLayout.ALIGN_PARENT_TOP);
		// The id field takes numeric input with a decimal point.
		idField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		root.addView(idField);

		/* パスワード入力欄作成 */
		ParamTextView passwordLabel = new ParamTextView(getContext());
		passwordLabel.setRuleValue(11);
		passwordLabel.addAnchorRule(5, idField, RelativeLayout.ALIGN_PARENT_TOP);
		passwordLabel.setText(R.string.setup_picmate_label_login_password);
		root.addView(passwordLabel);

		passwordField = new LayoutEditText(getContext(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		passwordField.setRule(11);
		passwordField.alignToView(passwordLabel, 0);
		// The password field masks what is typed.
		passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		root.addView(passwordField);

		/* 新規登録ボタン配置 */
		registerButton = new LayoutButton(getContext());
		registerButton.setAnchor(2, passwordField, RelativeLayout.ALIGN_PARENT_TOP);
		registerButton.setText(R.string.setup_picmate_btn_new_regist);
		// The register button is GONE and gets no click listener, so it never reaches onClick; the
		// button row is still anchored to it.
		registerButton.setVisibility(View.GONE);
		root.addView(registerButton);

		/* ログイン・キャンセルボタンを配置 */
		ParamLinearLayout buttons = new ParamLinearLayout(getContext());
		buttons.addAnchorRule(2, registerButton, RelativeLayout.ALIGN_PARENT_TOP);
		buttons.setGravity(Gravity.LEFT);
		buttons.fillWidth();

		loginButton = new Button(getContext());
		loginButton.setText(R.string.setup_picmate_btn_longin);
		// The dialog handles clicks for both buttons itself and tells them apart in onClick with
		// equals.
		loginButton.setOnClickListener(this);

		cancelButton = new Button(getContext());
		cancelButton.setText(R.string.cmn_btn_cancel);
		cancelButton.setOnClickListener(this);

		buttons.addView(loginButton);
		buttons.addView(cancelButton);
		root.addView(buttons);

		/* ダイアログに追加 */
		setContentView(root, lp);
	}

}
