// Stand-in for the app's backend (tests and the start command only): HTTP plumbing and routing of
// the REST API (/api/...), the Google maps web APIs (/maps/api/...) and media files (/media/...),
// plus the start/reset/settings calls that tests use. A plain socket server, because the JDK's
// HttpServer refuses request lines such as the app's autocomplete URL ("types=establishment|geocode").
package stubs.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public final class BackendServer {

    private static ServerSocket http;
    private static Dispatch dispatch;
    private static Store store;
    private static final ExecutorService workers = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend-stand-in");
        t.setDaemon(true);
        return t;
    });

    private BackendServer() {
    }

    /** Starts the server once per JVM (class loader) on 127.0.0.1 and returns its HTTP port. */
    public static synchronized int start() {
        if (http == null) {
            try {
                store = new Store();
                http = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
                store.base = "http://127.0.0.1:" + http.getLocalPort() + "/";
                dispatch = new Dispatch(store, workers);
                workers.execute(BackendServer::acceptLoop);
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("backend stand-in did not start", e);
            }
        }
        return http.getLocalPort();
    }

    /** Forgets users, tokens, carts, orders, cards, notifications and test settings; keeps the data files. */
    public static synchronized void reset() {
        start();
        synchronized (store) {
            store.reset();
        }
    }

    public static String baseUrl() {
        return "http://127.0.0.1:" + start() + "/api/";
    }

    public static String mapsUrl() {
        return "http://127.0.0.1:" + start() + "/maps/api/";
    }

    public static String dispatchHost() {
        return "127.0.0.1";
    }

    public static int dispatchPort() {
        start();
        return dispatch.port();
    }

    /** false: the dispatch still answers next_step, then order/loading answers "Currently no dasher available". */
    public static void setDashersAvailable(boolean available) {
        start();
        synchronized (store) {
            store.dashersAvailable = available;
        }
    }

    /** Items per page of the paged lists (data default: site.json page_size). */
    public static void setPageSize(int size) {
        start();
        synchronized (store) {
            store.pageSize = size;
        }
    }

    /** The clock behind opening hours and order dates. */
    public static void setClock(Clock clock) {
        start();
        synchronized (store) {
            store.clock = clock;
        }
    }

    /** Makes a dish (un)available, e.g. one that already sits in a cart. */
    public static void setDishAvailable(String dishId, boolean available) {
        start();
        synchronized (store) {
            store.dishAvailability.put(dishId, available);
        }
    }

    /** Marks an order delivered (it moves from the upcoming list to the history), as the dasher would. */
    public static void deliverOrder(String orderNo) {
        start();
        synchronized (store) {
            try {
                store.deliver(orderNo);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("backend stand-in: baseUrl=" + baseUrl() + " mapsUrl=" + mapsUrl()
                + " dispatch=" + dispatchHost() + ":" + dispatchPort());
        Thread.currentThread().join();
    }

    private static void acceptLoop() {
        while (true) {
            try {
                Socket socket = http.accept();
                workers.execute(() -> serve(socket));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One request per connection ("Connection: close"). */
    private static void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String head = readHead(in);
            if (head == null) {
                return;
            }
            String[] lines = head.split("\r\n");
            String[] requestLine = lines[0].split(" ");
            Map<String, String> headers = new HashMap<>();
            for (int i = 1; i < lines.length; i++) {
                int colon = lines[i].indexOf(':');
                if (colon > 0) {
                    headers.put(lines[i].substring(0, colon).trim().toLowerCase(Locale.ROOT), lines[i].substring(colon + 1).trim());
                }
            }
            if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
            byte[] body = readBody(in, headers);
            Reply reply;
            try {
                reply = handle(requestLine[0].toUpperCase(Locale.ROOT), requestLine.length > 1 ? requestLine[1] : "/", headers, body);
            } catch (RuntimeException | JSONException e) {
                e.printStackTrace();
                reply = Reply.json(500, "{\"detail\": " + JSONObject.quote("Server error: " + e) + "}");
            }
            // Only 200, 400 and 404 get their standard reason phrase; any other status goes out as
            // "Error", so a 500 reads "500 Error" where a standard server sends "500 Internal
            // Server Error".
            String status = reply.status == 200 ? "OK" : reply.status == 400 ? "Bad Request" : reply.status == 404 ? "Not Found" : "Error";
            out.write(("HTTP/1.1 " + reply.status + " " + status + "\r\nContent-Type: " + reply.type
                    + "\r\nContent-Length: " + reply.body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(reply.body);
            out.flush();
        } catch (IOException | RuntimeException e) {
            // a client that went away
        }
    }

    private static Reply handle(String method, String target, Map<String, String> headers, byte[] body) throws JSONException {
        String path = target;
        String query = "";
        int q = target.indexOf('?');
        if (q >= 0) {
            path = target.substring(0, q);
            query = target.substring(q + 1);
        }
        int at;
        if ((at = path.indexOf("/maps/api/")) >= 0) {
            synchronized (store) {
                return Reply.json(200, Maps.answer(store, path.substring(at + "/maps/api/".length()), parseForm(query)).toString());
            }
        }
        if ((at = path.indexOf("/media/")) >= 0) {
            byte[] image;
            synchronized (store) {
                image = store.media(path.substring(at + 1));
            }
            // The type is picked from two bytes only: a file whose second and third bytes are P
            // and N, as in the PNG signature, is sent as image/png, and every other file, a GIF or
            // WebP included, goes out as image/jpeg, where a standard file server sends each
            // format's own type.
            return new Reply(200, image.length > 3 && image[1] == 'P' && image[2] == 'N' ? "image/png" : "image/jpeg", image);
        }
        if ((at = path.indexOf("/api/")) < 0) {
            return Reply.json(404, "{\"detail\": \"Not found.\"}");
        }
        Store.Req req = new Store.Req();
        req.method = method;
        req.path = trimSlashes(path.substring(at + "/api/".length()));
        req.rawQuery = query;
        req.query = parseForm(query);
        String type = headers.getOrDefault("content-type", "");
        if (type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            parseMultipart(type, body, req);
        } else {
            req.form = parseForm(new String(body, StandardCharsets.UTF_8));
        }
        String auth = headers.getOrDefault("authorization", "").trim();
        int space = auth.indexOf(' ');
        req.token = space > 0 ? auth.substring(space + 1).trim() : auth;
        try {
            synchronized (store) {
                return Reply.json(200, store.route(req).toString());
            }
        } catch (Store.Refusal refusal) {
            return Reply.json(refusal.status, refusal.body.toString());
        }
    }

    private static String trimSlashes(String path) {
        int from = 0;
        int to = path.length();
        while (from < to && path.charAt(from) == '/') {
            from++;
        }
        while (to > from && path.charAt(to - 1) == '/') {
            to--;
        }
        return path.substring(from, to);
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int b;
        int matched = 0;
        while ((b = in.read()) >= 0) {
            head.write(b);
            matched = (b == '\r' && (matched == 0 || matched == 2)) || (b == '\n' && (matched == 1 || matched == 3)) ? matched + 1 : b == '\r' ? 1 : 0;
            if (matched == 4) {
                return head.toString(StandardCharsets.ISO_8859_1.name()).trim();
            }
            if (head.size() > 65536) {
                return null;
            }
        }
        return null;
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        if (headers.containsKey("content-length")) {
            return readFully(in, Integer.parseInt(headers.get("content-length")));
        }
        if (!"chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            return new byte[0];
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        while (true) {
            String sizeLine = readLine(in);
            int size = Integer.parseInt(sizeLine.split(";")[0].trim(), 16);
            if (size == 0) {
                while (!readLine(in).isEmpty()) {
                    // trailers
                }
                return body.toByteArray();
            }
            body.write(readFully(in, size));
            readLine(in);
        }
    }

    private static byte[] readFully(InputStream in, int length) throws IOException {
        byte[] data = new byte[length];
        int read = 0;
        while (read < length) {
            int n = in.read(data, read, length - read);
            if (n < 0) {
                throw new IOException("body cut short");
            }
            read += n;
        }
        return data;
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int b;
        while ((b = in.read()) >= 0 && b != '\n') {
            if (b != '\r') {
                line.append((char) b);
            }
        }
        return line.toString();
    }

    /** a=1&b=x%20y (query strings and form bodies); a value that does not decode is kept as sent. */
    static Map<String, String> parseForm(String text) {
        Map<String, String> map = new HashMap<>();
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            map.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return map;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    /** Text parts go to req.form, the file part to req.upload / req.uploadName. */
    private static void parseMultipart(String type, byte[] body, Store.Req req) {
        req.form = new HashMap<>();
        String boundary = null;
        for (String param : type.split(";")) {
            param = param.trim();
            if (param.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                boundary = param.substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int pos = text.indexOf(delimiter);
        while (pos >= 0) {
            int partStart = pos + delimiter.length();
            if (text.startsWith("--", partStart)) {
                break;
            }
            int headEnd = text.indexOf("\r\n\r\n", partStart);
            int next = text.indexOf("\r\n" + delimiter, partStart);
            if (headEnd < 0 || next < 0 || headEnd > next) {
                break;
            }
            String partHead = text.substring(partStart, headEnd);
            String data = text.substring(headEnd + 4, next);
            String name = attribute(partHead, "name");
            String fileName = attribute(partHead, "filename");
            if (fileName != null) {
                req.upload = data.getBytes(StandardCharsets.ISO_8859_1);
                req.uploadName = fileName;
            } else if (name != null) {
                req.form.put(name, new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
            pos = next + 2;
        }
    }

    private static String attribute(String partHead, String key) {
        Matcher m = Pattern.compile("(?<![A-Za-z])" + key + "=\"([^\"]*)\"").matcher(partHead);
        return m.find() ? m.group(1) : null;
    }

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(int status, String json) {
            return new Reply(status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }
}
