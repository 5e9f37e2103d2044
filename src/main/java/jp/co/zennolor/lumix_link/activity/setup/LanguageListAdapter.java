package jp.co.zennolor.lumix_link.activity.setup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesPrimary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;

/**
 * Language ListAdapter
 */
final class LanguageListAdapter extends ArrayAdapter {
	/** LanguageSelector Object */
    final LanguageSelector owner;
	/** Application Context */
    private final Context context;

	/**
	 * Constructor
	 * @param languageselector owning {@link LanguageSelector}
	 * @param context Application Context
	 * @param strings Language items
	 * @param context1 Application Context
	 */
    LanguageListAdapter(LanguageSelector languageselector, Context context, String[] strings, Context context1) {
        // simple_list_item_single_choice rows are CheckedTextViews, which ListView single choice
        // mode can check, so the cast in getView holds.
        super(context, android.R.layout.simple_list_item_single_choice, strings);
        owner = languageselector;
        this.context = context1;
    }

	/**
	 * Get List view
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        owner.selectedText = (TextView)super.getView(position, convertView, parent);
        // Metrics are set again for every row. Landscape sizes the text by the density, portrait by
        // the screen.
        ScreenScale.setMetrics(context.getResources().getDisplayMetrics());
        if (ScreenScale.isLargeScreen()) {
        	owner.selectedText.setTextSize(
        			android.util.TypedValue.COMPLEX_UNIT_PX,
        			ScreenScale.toScaledPixels(ScaleValuesPrimary.LIST_TEXT_SIZE));
        } else {
        	owner.selectedText.setTextSize(
        			android.util.TypedValue.COMPLEX_UNIT_PX,
        			ScreenScale.toPixels(ScaleValuesPrimary.LIST_TEXT_SIZE));
        }
        return owner.selectedText;
    }
}
