package jp.co.zennolor.lumix_link.activity.setup;

import android.app.Activity;
import android.content.Context;
import android.preference.Preference;
import android.view.View;
import android.widget.TextView;

/**
 * 説明文表示用プリファレンス
 * Shows an explanation under a setting as a plain, untruncated summary; it stores no value.
 */
final class ExplainPreference extends Preference {

	/**
	 * コンストラクタ
	 *
	 * @param context コンテキスト
	 * @param parent 親アクティビティ (the screen the explanation belongs to; not otherwise needed)
	 */
	ExplainPreference(final Context context, final Activity parent) {
		super(context);
		setPersistent(false);
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see android.preference.Preference#onBindView(android.view.View)
	 */
	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		// The explanation may run over several lines; the default summary is cut after a few.
		TextView summary = (TextView) view.findViewById(android.R.id.summary);
		if (summary != null) {
			summary.setSingleLine(false);
			summary.setMaxLines(Integer.MAX_VALUE);
		}
	}

}
