package jp.co.zennolor.lumix_link.activity.setup;

/**
 * LanguageChangeListener
 */
public interface LanguageChangeListener {
	/**
	 * Called when language is changed
	 * @param selectedLanguage Language selected
	 * @param langCode Language code
	 * @see jp.co.zennolor.lumix_link.activity.setup.LanguageSelector
	 */
	void onLanguageChanged(String selectedLanguage, String langCode);
}
