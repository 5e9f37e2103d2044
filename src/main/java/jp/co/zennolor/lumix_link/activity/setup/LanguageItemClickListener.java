package jp.co.zennolor.lumix_link.activity.setup;

import android.view.View;
import android.widget.AdapterView;

import jp.co.zennolor.lumix_link.activity.utility.MenuItem2;

/**
 * Listener to be called when any item of list is clicked.
 * @see android.widget.AdapterView.OnItemClickListener
 */
final class LanguageItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    /** LanguageSelector object */
	final LanguageSelector owner;

	/**
	 * Constructor
	 * @param languageselector {@link LanguageSelector} object
	 */
    LanguageItemClickListener(LanguageSelector languageselector) {
        owner = languageselector;
    }

	/**
	 * Called when any item of list is clicked.
     * @param adapterview AdapterView
     * @param view View
     * @param i item number
     * @param l row id
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
    	// The clicked row is mapped back to its children index through checkedIndexes, because
    	// disabled languages have no row. changeListener must be set before any click.
    	MenuItem2 item = (MenuItem2) owner.settings.children.get(((Integer)owner.checkedIndexes.get(i)).intValue());
    	int checks = ((Integer)owner.checkedIndexes.get(i)).intValue();
    	MenuItem2 menuitem = (MenuItem2) owner.settings.children.get(checks);
        owner.changeListener.onLanguageChanged(item.cmdType, menuitem.value);
    }
}
