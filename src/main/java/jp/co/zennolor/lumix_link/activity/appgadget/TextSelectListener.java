package jp.co.zennolor.lumix_link.activity.appgadget;

/**
 * Callback interface definition for selection dialogs.
 * 
 */
public interface TextSelectListener
{
	public void onTextSelected(CharSequence data);
}
