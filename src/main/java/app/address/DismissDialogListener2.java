package app.address;

import g.a.a.b;
import g.a.a.g_2;

/**
 * Dialog button handler that only closes the dialog.
 */
public class DismissDialogListener2 implements g_2.d {


    /**
     * The cart fragment argument is not kept.
     */
    public DismissDialogListener2(CartFragment cartFragment) {

    }

    @Override
    public void a(g_2 dialog, b button) {
        dialog.dismiss();
    }
}
