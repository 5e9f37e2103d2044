/*
 * Shows a titled single-choice list and hands the tapped row's string to a StringCallback. The
 * constructor only stores its arguments. onCreate builds a vertical layout with the title TextView
 * above a ListView, copies each list element into the adapter and checks a preselected row, so the
 * list must hold only Strings by the time the dialog is shown. A tap reports the string, if a
 * listener is set, and then dismisses the dialog.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import jp.co.zennolor.lumix_link.activity.R;

public final class ChoiceDialog extends Dialog implements AdapterView.OnItemClickListener {
	private ListView listView;
	private ChoiceListAdapter adapter;
	private StringCallback selectionListener;
	List items;
	private String title;
	private int selectedOption;
	boolean firstItemLocked;

	/**
	 * dialogTitle must not be null: it is compared with equals before anything else, so a null
	 * title throws here.
	 */
	public ChoiceDialog(Context context, List list, String dialogTitle, boolean lockFirstItem, int option) {
		super(context);
		firstItemLocked = false;
		items = list;
		title = dialogTitle;
		selectedOption = option;
		firstItemLocked = lockFirstItem;
		// the reconnect dialog must not be dismissed by the back key
		if (dialogTitle.equals(getContext().getText(R.string.smartop_re_conect_title).toString()))
			setCancelable(false);
	}

	public final void setSelectionListener(StringCallback listener) {
		selectionListener = listener;
	}

	@Override
	public final boolean dispatchKeyEvent(KeyEvent keyevent) {
		// Key code 84 is KEYCODE_SEARCH; returning true swallows it, so the search key has no
		// effect while the dialog is open.
		if (keyevent.getKeyCode() == 84)
			return true;
		else
			return super.dispatchKeyEvent(keyevent);
	}

	@Override
	protected final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(1);
		TextView textview = new TextView(getContext());
		textview.setText(title);
		LinearLayout linearlayout = new LinearLayout(getContext());
		android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(-2, -2);
		listView = new ListView(getContext());
		listView.setOnItemClickListener(this);
		adapter = new ChoiceListAdapter(this, getContext());
		listView.setAdapter(adapter);
		listView.setChoiceMode(1);
		for (int i = 0; i < items.size(); i++)
			adapter.add((String) items.get(i));

		linearlayout.setOrientation(1);
		linearlayout.addView(textview);
		linearlayout.addView(listView);
		setContentView(linearlayout, layoutparams);
		// The option counts from the bottom of a three-row list: option 0 checks row 2, option 1
		// checks row 1 and option 2 checks row 0. Any other value leaves no row checked.
		switch (selectedOption) {
		default:
			break;

		case 0:
			listView.setItemChecked(2, true);
			break;

		case 1:
			listView.setItemChecked(1, true);
			break;

		case 2:
			listView.setItemChecked(0, true);
			break;
		}
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int position, long id) {
		// With the first row locked, a tap on row 0 is ignored and the dialog stays open; any
		// other tap reports its row and closes.
		if (!firstItemLocked || position != 0) {
			String item = (String) ((ListView) adapterview).getItemAtPosition(position);
			if (selectionListener != null)
				selectionListener.onString(item);
			dismiss();
		}
	}
}
