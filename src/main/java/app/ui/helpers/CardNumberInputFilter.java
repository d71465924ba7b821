package app.ui.helpers;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Groups card digits in fours by inserting a space ahead of the 5th, 9th and 13th digit, e.g.
 * "1234" plus "5" becomes "1234 5".
 */
public class CardNumberInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned spanned, int i2, int i3) {

        if (spanned != null & spanned.toString().trim().length() > 24){
            // Returning null keeps the typed text unchanged; this filter never blocks input.
            return null;
        }else {
            if (charSequence.length() == 1){
                // insert a space before each new group of four digits
                if (i2 == 4 || i2 == 9 || i2 == 14) {
                    return " " + new String(charSequence.toString());
                }
            }
        }


        return null;
    }
}
