package app.cart;

import android.view.View;

/**
 * Listener class for user to close the popup that prompts his to select add on options for the item he selected
 */
public final class TaxPopupDismissListener implements View.OnClickListener {


    /**
     * The adapter whose add-on popup is closed; it is fixed at construction, so one listener
     * always serves one adapter.
     */
    public final AcceptOrderListAdapter host;


    /**
     * The adapter is stored without a null check, so a null adapter only fails on the first click.
     */
    public TaxPopupDismissListener( AcceptOrderListAdapter adapter ) { host = adapter; }


    /**
     * Dismisses the adapter's current add-on popup; a click before that popup is assigned throws a
     * NullPointerException.
     */
    @Override public final void onClick( View v ) { host.addon_popup.dismiss(); }


}
