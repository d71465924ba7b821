package app.listeners;

import com.eldetec.foodplus.Activity.HomeActivity;

/**
 * Dialog callback that does nothing; the activity argument is unused.
 */
public class NoOpDialogListener implements g.a.a.g_2.d
{
    @Override
    public void a(g.a.a.g_2 ui, g.a.a.b which) { }
    public NoOpDialogListener(final HomeActivity activity) {
    }
}
