/*
 * Groups a card number into blocks of four by putting a space in front of single digits typed at
 * text positions 4, 9 and 14.
 */
package app.ui.helpers;

import android.text.InputFilter;
import android.text.Spanned;

public class CardNumberInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        if (dest != null & dest.toString().trim().length() > 24){
            return null;
        }else {
            if (source.length() == 1){
                // insert a space before each new group of four digits
                if (dstart == 4 || dstart == 9 || dstart == 14) {
                    return " " + source.toString();
                }
            }
        }


        return null;
    }
}
