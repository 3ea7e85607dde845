/*
 * Stand-in for the app's own server (http://photos.service.example), which can't be had: a small
 * working replacement for tests and the start command. Plain HTTP on 127.0.0.1; the app reaches
 * it through the JVM proxy setting (http.proxyHost/http.proxyPort), so requests arrive with their
 * absolute URLs and are routed by path. State lives in memory (Api), loaded from seed.json.
 */
package photoserver;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhotoServer {
    /** The address the app's URLs name; the files and pages this server holds are given under it. */
    static final String BASE = "http://photos.service.example";

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "photoserver");
        t.setDaemon(true);
        return t;
    });
    private final List<String> printed = Collections.synchronizedList(new ArrayList<>());
    private final Api api = new Api(this::print);
    private final ObjectMapper mapper = new ObjectMapper();

    private PhotoServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server with the seed data on the given port (0 = a free one). */
    public static PhotoServer start(int port) {
        try {
            return new PhotoServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Every line this server printed on System.out (its port, the captcha "SMS" lines). */
    public List<String> printed() {
        synchronized (printed) {
            return new ArrayList<>(printed);
        }
    }

    void print(String line) {
        System.out.println(line);
        printed.add(line);
    }

    public static void main(String[] args) throws InterruptedException {
        PhotoServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.print("port " + server.port());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Req req = new Req(ex);
            if (path.startsWith("/api/v1/")) {
                Map<String, Object> reply;
                synchronized (api) {
                    reply = api.call(path.substring("/api/v1/".length()), req);
                }
                if (reply == null) {
                    send(ex, 404, "text/plain; charset=UTF-8", "no such call".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/json; charset=UTF-8", mapper.writeValueAsBytes(reply));
                }
            } else if (path.startsWith("/files/")) {
                String name = path.substring("/files/".length());
                byte[] data;
                synchronized (api) {
                    data = api.file(name);
                }
                if (data == null && name.matches("[A-Za-z0-9_.-]+\\.png")) {
                    try (InputStream in = PhotoServer.class.getResourceAsStream("/photoserver/" + name)) {
                        data = in == null ? null : in.readAllBytes();
                    }
                }
                if (data == null) {
                    send(ex, 404, "text/plain; charset=UTF-8", "no such file".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", data);
                }
            } else if (path.startsWith("/pages/")) {
                String html;
                synchronized (api) {
                    html = api.page(path.substring("/pages/".length()));
                }
                send(ex, html == null ? 404 : 200, "text/html; charset=UTF-8",
                        (html == null ? "no such page" : html).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    /** An uploaded file: its name as sent, its type and its bytes. */
    record Part(String filename, String type, byte[] data) {
    }

    /** A request's fields: the query, then a form (UTF-8, URL-encoded) or multipart body. */
    static final class Req {
        private static final Pattern NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
        private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
        final Map<String, String> params = new HashMap<>();
        final Map<String, Part> files = new HashMap<>();

        Req(HttpExchange ex) throws IOException {
            decodeForm(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
                if (boundary.find()) {
                    multipart(body, ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1));
                }
            } else if (body.length > 0) {
                decodeForm(new String(body, StandardCharsets.UTF_8));
            }
        }

        String get(String key) {
            return params.get(key);
        }

        private void decodeForm(String form) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        private void multipart(byte[] body, byte[] delimiter) {
            int at = indexOf(body, delimiter, 0);
            while (at >= 0) {
                int start = at + delimiter.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    return; // the closing delimiter
                }
                start += 2; // the line end after the delimiter
                int next = indexOf(body, delimiter, start);
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (next < 0 || headEnd < 0 || headEnd > next) {
                    return;
                }
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
                Matcher name = NAME.matcher(head);
                Matcher filename = FILENAME.matcher(head);
                if (name.find()) {
                    if (filename.find()) {
                        Matcher type = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(head);
                        files.put(name.group(1), new Part(filename.group(1), type.find() ? type.group(1).trim() : null, data));
                    } else {
                        params.put(name.group(1), new String(data, StandardCharsets.UTF_8));
                    }
                }
                at = next;
            }
        }

        private static int indexOf(byte[] data, byte[] what, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
                for (int j = 0; j < what.length; j++) {
                    if (data[i + j] != what[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}
