/*
 * Click handler for a show-password checkbox: when it is checked the field takes plain text input,
 * otherwise masked password input, and the cursor then moves to the end of the current text.
 */
package jp.co.zennolor.lumix_link.activity.appgadget;

import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

final class PasswordToggleListener implements View.OnClickListener
{
	private final CheckBox checkBox;
	private final EditText passwordField;
	final WifiPasswordDialog owner;
	
	PasswordToggleListener(WifiPasswordDialog owner, final CheckBox checkBox, final EditText passwordField)
	{
		super();
		this.owner = owner;
		this.checkBox = checkBox;
		this.passwordField = passwordField;
	}
	
	@Override
	public final void onClick(View v)
	{
		// isChecked already reflects the new state when onClick runs.
		if(this.checkBox.isChecked()) {
			this.passwordField.setInputType(InputType.TYPE_CLASS_TEXT);
		}
		else {
			this.passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		// Keep the cursor at the end of the text
		this.passwordField.setSelection(passwordField.getText().length());
	}
}
