package app.address;

import app.ui.helpers.AlertDialog2;

/**
 * Dialog button callback that does nothing; one shared instance.
 */
public final class NoOpDialogListener implements AlertDialog2.DialogListener
{
    public static final NoOpDialogListener INSTANCE = new NoOpDialogListener();

    @Override
    public final void onClick(AlertDialog2 dialog, AlertDialog2.DialogButton which) {
    }
}
