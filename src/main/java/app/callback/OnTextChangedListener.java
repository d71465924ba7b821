/*
 * Callback told the current text each time it changes.
 */
package app.callback;

public interface OnTextChangedListener {

    void onTextChanged(String text);
}
