/*
 * Password field filter whose allowed characters follow the form's mode at the time of each edit.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.text.InputFilter;
import android.text.Spanned;

final class PasswordInputFilter
    implements InputFilter
{

    final LoginFormView form;

    PasswordInputFilter(LoginFormView loginformview)
    {
        form = loginformview;
    }

    // Registration allows alphanumerics only, login any printable ASCII
    @Override
    public final CharSequence filter(CharSequence charsequence, int i, int j, Spanned spanned, int k, int l) {
        // The whole inserted chunk is tested, so pasting ab!c while registering drops all four
        // characters.
        if (!form.agreed || !charsequence.toString().matches("^[a-zA-Z0-9]+$")) {
            if (form.agreed || !charsequence.toString().matches("^[!-~]+$"))
                charsequence = "";
        }
        return charsequence;
    }
}
