package app.address;

import kotlin.jvm.internal.Intrinsics;

import android.os.Handler;

/**
 * Posted to notify the host fragment's handler and then open its socket.
 */
public final class HandlerPoster implements Runnable {

    @Override
    public final void run() {

        try {
            Handler handler = host.handler;


            if (handler != null) {
                // Message 1 goes out before the socket connect starts.
                handler.sendEmptyMessage(1);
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
        // Reached only when the handler is null, after the call above returns.
        throw null;
    }

    public HandlerPoster(OrderDetailFragment fragment){
        super();
        this.host = fragment;
    }
    public final OrderDetailFragment host;
}
