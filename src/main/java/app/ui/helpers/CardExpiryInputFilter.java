package app.ui.helpers;

import android.text.InputFilter;
import android.text.Spanned;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Limits card expiry entry to "MM/YY", one character at a time at the end of the text, rejecting
 * months outside 01-12 and years before the current two-digit year.
 */
public class CardExpiryInputFilter implements InputFilter {

    /**
     * Two-digit year fixed when the filter is created, e.g. "25"; a filter kept alive across a new
     * year still checks against the old one.
     */
    public final String currentYear = new SimpleDateFormat("yy", Locale.US).format(new Date());
    @Override
    public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned spanned, int i2, int i3) {

        // Five characters is a complete "MM/YY", so further input is refused.
        if (spanned != null & spanned.toString().length() == 5){
            return "";
        }


        if (charSequence.length() > 1) { // Allow only one char at a time.
            return "";
        }

        // Edits anywhere but the end are refused, so every position check below can assume typing
        // in order.
        if (spanned.length() > 0  && i2 != spanned.length() ) {
            return "";
        }


        // An empty replacement is a deletion and always passes.
        if (charSequence.length() == 0) {
            return charSequence;
        }

        char keyChar = charSequence.charAt(0);

        if (i2 == 0 && keyChar > '1') { // Don't allow values max than 12.
            return "";
        } else if (i2 == 1) {
            char before = spanned.charAt(0);
            if (before == '0' && keyChar == '0') { // Don't allow 00.
                return "";
            } else if (before == '1' && keyChar > '2') { // Don't allow 13-19.
                return "";
            }
        }else if (i2 == 2) {
            if(keyChar < currentYear.charAt(0)) return "";
            // The slash is inserted automatically ahead of the first year digit, e.g. "12" plus
            // "2" becomes "12/2".
            return "/" + charSequence.toString();
        } else if (i2 == 4) {
            // Compares the full two-digit year as text, e.g. "2" then "4" gives "24", rejected
            // when it sorts before currentYear.
            if ((spanned.charAt(spanned.length() - 1) + charSequence.toString()).compareTo(currentYear) < 0){
                return "";
            }
        }

        return charSequence;
    }

}
