/*
 * Restricts typed text to a MM/YY card expiry, one digit at a time at the end, inserting the slash
 * itself and rejecting months above 12 and years before the current one.
 */
package app.ui.helpers;

import android.text.InputFilter;
import android.text.Spanned;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CardExpiryInputFilter implements InputFilter {

    /**
     * Two-digit year, taken once when the filter is built.
     */
    public final String currentYear = new SimpleDateFormat("yy", Locale.US).format(new Date());
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        if (dest != null & dest.toString().length() == 5){
            return "";
        }


        if (source.length() > 1) { // Allow only one char at a time.
            return "";
        }

        if (dest.length() > 0  && dstart != dest.length() ) {
            return "";
        }


        if (source.length() == 0) {
            return source;
        }

        char keyChar = source.charAt(0);

        if (dstart == 0 && keyChar > '1') { // Don't allow values max than 12.
            return "";
        } else if (dstart == 1) {
            char before = dest.charAt(0);
            if (before == '0' && keyChar == '0') { // Don't allow 00.
                return "";
            } else if (before == '1' && keyChar > '2') { // Don't allow 13-19.
                return "";
            }
        }else if (dstart == 2) {
            if(keyChar < currentYear.charAt(0)) return "";
            // The third digit arrives at position 2, so the slash is put in front of it: typing 1,
            // 2, 3 gives "12/3".
            return "/" + source.toString();
        } else if (dstart == 4) {
            // Compares the two year digits as strings, which matches numeric order for two digits;
            // a year below currentYear is rejected.
            if ((dest.charAt(dest.length() - 1) + source.toString()).compareTo(currentYear) < 0){
                return "";
            }
        }

        return source;
    }

}
