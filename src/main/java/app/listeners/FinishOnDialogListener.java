package app.listeners;

import com.eldetec.foodplus.Activity.HomeActivity;

/**
 * Dialog callback that finishes the home activity when invoked.
 */
public class FinishOnDialogListener implements g.a.a.g_2.d
{
    public final HomeActivity activity;

    public FinishOnDialogListener(final HomeActivity activity) {
        this.activity = activity;
    }
    @Override
    public void a(g.a.a.g_2 ui, g.a.a.b which) { this.activity.finish(); }
}
