package app.address;

import g.a.a.b;
import g.a.a.g_2;

public class DialogDismissCallback implements g_2.d {
    public final PlaceOrderFragment fragment;

    public DialogDismissCallback(PlaceOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(g_2 alertDialog2, b which) {
        fragment.q().o().f();
    }
}
