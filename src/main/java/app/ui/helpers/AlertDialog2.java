/*
 * Wraps a platform AlertDialog that Builder assembles. Builder collects the message, the button
 * texts, the listeners and any colours. show() creates and shows the platform dialog and returns
 * the wrapper. That same wrapper is what the button listeners receive, so a listener can close the
 * dialog through dismiss().
 */
package app.ui.helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.TextView;

/**
 * The app's one confirm dialog: a message with a positive and an optional negative button, each
 * calling its listener with the dialog and the button tapped. Colours are applied once shown.
 */
public class AlertDialog2 {

    /**
     * Tells a DialogListener which of the two buttons it is being called for.
     */
    public enum DialogButton {
        POSITIVE, NEGATIVE
    }

    /**
     * Gets the wrapper that show() returned, so it can dismiss the dialog, and the tapped button.
     */
    public interface DialogListener {
        void onClick(AlertDialog2 dialog, DialogButton which);
    }

    /**
     * Created by Builder.show() before the dialog is shown, so it is set by the time any button
     * can be tapped.
     */
    public final AlertDialog dialog;

    /**
     * Package-private, so outside this package wrappers come only from Builder.show().
     */
    AlertDialog2(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Every setter returns the builder for chaining; nothing is created or shown until show().
     */
    public static class Builder {
        public final Context context;
        public String message;
        public String positiveText;
        public String negativeText;
        public DialogListener positiveListener;
        public DialogListener negativeListener;
        public int messageColor;
        public int positiveColor;
        public int negativeColor;
        /**
         * Any int is a valid colour, including 0, so these flags record whether a colour was set
         * rather than reading the colour fields.
         */
        boolean messageColorSet, positiveColorSet, negativeColorSet;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Leaving the text null leaves the positive button off the dialog.
         */
        public Builder setPositiveButtonText(String text) {
            this.positiveText = text;
            return this;
        }

        /**
         * Leaving the text null leaves the negative button off the dialog.
         */
        public Builder setNegativeButtonText(String text) {
            this.negativeText = text;
            return this;
        }

        public Builder setMessageColor(int color) {
            messageColor = color;
            messageColorSet = true;
            return this;
        }

        public Builder setNegativeButtonColor(int color) {
            negativeColor = color;
            negativeColorSet = true;
            return this;
        }

        public Builder setPositiveButtonColor(int color) {
            positiveColor = color;
            positiveColorSet = true;
            return this;
        }

        /**
         * Sets only the listener of the positive button.
         */
        public Builder setListener(DialogListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public AlertDialog2 show() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(message);
            // The click listeners must capture an effectively final reference, but the wrapper can
            // exist only after create(). The one-slot array is therefore filled right after
            // create() and before show().
            final AlertDialog2[] holder = new AlertDialog2[1];
            if (positiveText != null) {
                builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (positiveListener != null) positiveListener.onClick(holder[0], DialogButton.POSITIVE);
                    }
                });
            }
            if (negativeText != null) {
                builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (negativeListener != null) negativeListener.onClick(holder[0], DialogButton.NEGATIVE);
                    }
                });
            }
            AlertDialog dialog = builder.create();
            holder[0] = new AlertDialog2(dialog);
            // The colours are applied after show() because the message view and the buttons are
            // looked up from the shown dialog, and the null checks cover views that are not there.
            dialog.show();
            TextView messageView = dialog.findViewById(android.R.id.message);
            if (messageColorSet && messageView != null) messageView.setTextColor(messageColor);
            Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (positiveColorSet && positiveButton != null) positiveButton.setTextColor(positiveColor);
            Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            if (negativeColorSet && negativeButton != null) negativeButton.setTextColor(negativeColor);
            // Returns the same wrapper that the button listeners will receive.
            return holder[0];
        }
    }
}
