/*
 * Body of socketThread: asks the main-looper handler to show the loader, then connects and blocks
 * in the socket read loop, printing any exception.
 */
package app.address;

public class SocketConnectRunnable implements Runnable {
    public final PlaceOrderFragment fragment;

    public SocketConnectRunnable(PlaceOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            fragment.showLoaderHandler.sendEmptyMessage(0);
            fragment.connectSocket();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
