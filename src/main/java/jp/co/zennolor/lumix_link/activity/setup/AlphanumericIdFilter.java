/*
 * Keeps an edit to the login id field only when every character of the inserted text is a letter,
 * digit, @, underscore or hyphen, and otherwise drops it whole.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.text.InputFilter;
import android.text.Spanned;

final class AlphanumericIdFilter implements InputFilter {
    final LoginFormView form;

    AlphanumericIdFilter(LoginFormView loginformview) {
        form = loginformview;
    }

    @Override
    public final CharSequence filter(CharSequence source, int ms, int me
            , Spanned sp, int ps, int pe) {
        if (!source.toString().matches("^[a-zA-Z0-9@_-]+$"))
            return "";
        return source;
    }
}
