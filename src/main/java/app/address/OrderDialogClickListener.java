package app.address;

import app.ui.helpers.AlertDialog2;

/**
 * OK on the order detail's "dashers are unavailable" dialog after a re-order (mode 0: the dispatch
 * answered "failed", mode 1: any other answer); it closes the dialog.
 */
public final class OrderDialogClickListener implements AlertDialog2.DialogListener {
    public final int mode;
    public final OrderDetailFragment fragment;

    public OrderDialogClickListener(int mode, OrderDetailFragment fragment) {
        this.mode = mode;
        this.fragment = fragment;
    }

    /**
     * Both modes and every button just close the dialog; the order screen stays as it is.
     */
    @Override
    public void onClick(AlertDialog2 dialog, AlertDialog2.DialogButton which) {
        dialog.dismiss();
    }
}
