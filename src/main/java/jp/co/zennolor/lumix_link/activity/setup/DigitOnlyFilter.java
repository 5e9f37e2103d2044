/*
 * Rejects any inserted text that is not entirely ASCII digits: a paste of "12a" is dropped whole,
 * "123" passes unchanged, and deletions, whose source is empty, still go through.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.text.InputFilter;
import android.text.Spanned;

final class DigitOnlyFilter implements InputFilter {
    final PicmateRegistView owner;
    
    DigitOnlyFilter(PicmateRegistView owner){
        this.owner = owner;        
    }

    
    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        
        String check = source.toString();
        
        if(!check.matches("^[0-9]+$")) {
            return "";
        }
        return source;
    }
}
