package app.address;

import g.a.a.b;
import g.a.a.g_2;
import kotlin.jvm.internal.Intrinsics;

/**
 * Dialog button callback that only checks its arguments for null and otherwise does nothing; one
 * shared instance.
 */
public final class NoOpDialogListener implements g_2.d
{
    public static final NoOpDialogListener INSTANCE = new NoOpDialogListener();

    @Override
    public final void a(g_2 dialog, b which) {
        Intrinsics.checkParameterIsNotNull(dialog, "dialog");
        Intrinsics.checkParameterIsNotNull(which, "which");
    }
}
