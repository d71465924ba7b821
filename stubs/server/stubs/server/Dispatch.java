// Stand-in for the app's backend, order-dispatch part: the TCP service the app connects to after
// place/order and re/place/order. The app writes the order's temp_id (no terminator) and waits for
// "next_step"; by then a dasher from dashers.json has taken the order (or none was free), which
// order/loading then reports.
package stubs.server;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;

final class Dispatch {

    private final ServerSocket server;
    private final Store store;

    Dispatch(Store store, ExecutorService workers) throws IOException {
        this.store = store;
        this.server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        workers.execute(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    workers.execute(() -> serve(socket));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    int port() {
        return server.getLocalPort();
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            byte[] buffer = new byte[256];
            StringBuilder text = new StringBuilder();
            // Read until the text names a waiting order, or the client goes quiet.
            s.setSoTimeout(3000);
            while (true) {
                int n;
                try {
                    n = in.read(buffer);
                } catch (SocketTimeoutException e) {
                    break;
                }
                if (n < 0) {
                    break;
                }
                text.append(new String(buffer, 0, n, StandardCharsets.ISO_8859_1));
                synchronized (store) {
                    if (store.isWaiting(text.toString().trim())) {
                        break;
                    }
                }
                s.setSoTimeout(300);
            }
            try {
                synchronized (store) {
                    store.dispatch(text.toString().trim());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            s.getOutputStream().write("next_step".getBytes(StandardCharsets.ISO_8859_1));
            s.getOutputStream().flush();
            // The app closes the socket once it has read next_step.
            s.setSoTimeout(10000);
            try {
                while (in.read(buffer) >= 0) {
                    // nothing more is expected
                }
            } catch (IOException e) {
                // closed or quiet
            }
        } catch (IOException e) {
            // a client that went away
        }
    }
}
