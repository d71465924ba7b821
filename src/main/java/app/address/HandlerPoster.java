package app.address;

import kotlin.jvm.internal.Intrinsics;

import android.os.Handler;

/**
 * Posted to notify the host fragment's openHandler and then open its socket.
 */
public final class HandlerPoster implements Runnable {

    @Override
    public final void run() {

        try {
            Handler openHandler = host.openHandler;


            if (openHandler != null) {
                // Message 1 goes out before the socket connect starts.
                openHandler.sendEmptyMessage(1);
                host.connectSocket();
                return;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("openHandler");
            }

        } catch (Exception e) {
            // Any exception is printed and swallowed, so the throw below is not reached.
            e.printStackTrace();
            return;
        }
        // Reached only when openHandler is null, after the call above returns.
        throw null;
    }

    public HandlerPoster(OrderDetailFragment fragment){
        super();
        this.host = fragment;
    }
    public final OrderDetailFragment host;
}
