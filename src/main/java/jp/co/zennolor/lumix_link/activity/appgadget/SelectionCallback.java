package jp.co.zennolor.lumix_link.activity.appgadget;

/**
 * Callback interface definition for selection dialogs.
 * 
 */
public interface SelectionCallback
{
	public void onItemSelected(String data);
	public void onDismissed();
}
