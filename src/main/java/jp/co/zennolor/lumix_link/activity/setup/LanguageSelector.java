package jp.co.zennolor.lumix_link.activity.setup;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.utility.MenuItem2;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;

/**
 * LanguageSelector
 */
public final class LanguageSelector {
    /** MenuItem object to hold language information */
    MenuItem2 settings;
    /** TextView last returned by {@link LanguageListAdapter} */
    TextView selectedText;
    /** ListView of languages */
    private ListView listView;
    /** LanguageChangeListener */
    LanguageChangeListener changeListener;
    /** Indexes of the enabled languages in the settings */
    ArrayList checkedIndexes = new ArrayList();
    /** Language code */
    private String languageCode;

	/**
	 * Constructor
	 * @param context {@link Context} for LanguageSelector
	 * @param parentView Parent of {@link LanguageSelector}
	 * @param langSettings Language details
	 */
    public LanguageSelector(Context context, ViewGroup parentView, MenuItem2 langSettings) {
    	String[] languages;
    	int curSelected;
        settings = langSettings;
        // Must run before the array is sized, because it fills checkedIndexes.
        curSelected = loadLanguageIndex(context);
        languages = new String[checkedIndexes.size()];

        for (int i = 0; i < checkedIndexes.size(); i++) {
        	// List row i maps to children index checkedIndexes[i], since disabled languages get no
        	// row.
        	MenuItem2 checkSettings = (MenuItem2)settings.children.get(((Integer)checkedIndexes.get(i)).intValue());
        	// Labels are read in the language given by the setup_language_code resource.
        	languages[i] = checkSettings.title.getText(languageCode);
        }
        
        listView = new ListView(context);
        ArrayAdapter arrayAdapter = new LanguageListAdapter(this, context, languages, context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(new LanguageItemClickListener(this));
        selectItem(curSelected);
        parentView.addView(listView);
    }

    /**
     * Set new language selected
     * @param i position in the list view
     */
    private void selectItem(int i) {
        listView.setItemChecked(i, true);
        listView.setSelection(i);
    }

    /**
     * Initialize display metrics of provided context
     * @param context Application context whose metrics has to be set
     */
    public static void initDisplayMetrics(Context context) {
        ScreenScale.setMetrics(context.getResources().getDisplayMetrics());
        ScreenScale.isLargeScreen();
    }

    /**
     * Load language details
     * @param context Application context
     * @return index of selected language
     */
    private int loadLanguageIndex(Context context) {    	
        languageCode = context.getResources().getString(R.string.setup_language_code);
        int selectIndex = 0;
        int skip = 0;

        // The returned index counts only enabled items. Example: enabled flags [T, F, T, T] with
        // the current value on child 3 gives 3 - 1 = row 2. If nothing matches, row 0 is used.
        for (int i = 0; i < settings.children.size(); i++) {
            MenuItem2 chosenSetting = (MenuItem2) settings.children.get(i);
            if (chosenSetting.enabled) {
                checkedIndexes.add(Integer.valueOf(i));
                if (settings.value.equals(chosenSetting.value)) {
                    selectIndex = i - skip;
                }
            } else {
                skip++;
            }
        }
        return selectIndex;
    }

	/**
	 * Set listener
	 * @param listener LanguageChangeListener
	 */
    public final void setChangeListener(LanguageChangeListener listener) {
        changeListener = listener;
    }

	/**
	 * Update list
	 * @param updateSettings {@link MenuItem2} with new values
	 * @param refreshFlag To redraw list if any change occurs
	 */
    public final void updateSelection(MenuItem2 updateSettings, boolean refreshFlag) {
    	MenuItem2 singleItem;
        // Only settings is replaced. checkedIndexes and the row labels keep their values from
        // construction, so the enabled set must not change.
        settings = updateSettings;

        if (refreshFlag) {
            int position = 0;
            // position counts only enabled items, so it matches the row index. If nothing matches,
            // the current check is left as it was.
            for (int i = 0; i < settings.children.size(); i++) {
            	singleItem = (MenuItem2) settings.children.get(i);
                if (singleItem.enabled && settings.value.equals(singleItem.value)) {
                    selectItem(position);
                    return;
                }
                if (singleItem.enabled) {
                    position++;
                }
            }
        }
    }
}
