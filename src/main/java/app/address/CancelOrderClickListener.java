package app.address;

import java.util.HashMap;

import app.api.ApiRequester;
import app.api.ItemCallback;
import app.ui.helpers.ApiConfig;
import app.ui.helpers.CommonLoader;

/**
 * Confirm handler for cancelling an order. It posts the order number and routes the reply to the
 * fragment's callback under the name "cancelOrder".
 */
public final class CancelOrderClickListener implements g.a.a.g_2.d {
    public final  OrderDetailFragment2 fragment;

    @Override
    public final void a(g.a.a.g_2 alertDialog2, g.a.a.b dialogButton) {
        if (alertDialog2 == null) {
            l.g.b.a.e("dialog");
            throw null;
        } else if (dialogButton == null) {
            l.g.b.a.e("which");
            throw null;
        } else {
            OrderDetailFragment2 orderDetailFragment2 = this.fragment;
            CommonLoader commonLoader = orderDetailFragment2.customLoader;
            // The loader, requester and callback must all be set on the fragment before this runs.
            // Otherwise it throws, naming the field that is missing.
            if (commonLoader != null) {
                commonLoader.show();
                String paramSeparator = ApiConfig.paramSeparator;
                // The body is the single field order_no.
                HashMap params = l.f.c.a(new l.c[]{new l.c<>("order_no", this.fragment.orderNo)});
                ApiRequester apiRequester = this.fragment.apiRequester;
                if (apiRequester != null) {
                    f.l.a.e_2 activity = orderDetailFragment2.q();
                    ItemCallback itemCallback = this.fragment.apiCallback;
                    if (itemCallback != null) {
                        apiRequester.post(activity, "cancelOrder", params, "https://shop.example/api/cancel/order", 0, itemCallback);
                        return;
                    } else {
                        l.g.b.a.f("commonApiCallBack");
                        throw null;
                    }
                } else {
                    l.g.b.a.f("commonApiFile");
                    throw null;
                }
            } else {
                l.g.b.a.f("customLoader");
                throw null;
            }
        }
    }

    public CancelOrderClickListener(OrderDetailFragment2 orderDetailFragment2) {
        this.fragment = orderDetailFragment2;
    }
}
