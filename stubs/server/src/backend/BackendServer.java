// Replacement for the backend of the app vip.sinmore.meigui, written for this project (the real server
// can't be had). This file is the HTTP side: it binds 127.0.0.1, parses the app's form-encoded and
// multipart POSTs, hands them to Api (state and endpoints), answers JSON, and serves stored and shipped
// files by GET. Seed data: stubs/server/data.json and stubs/server/files/ (found from the working
// directory or the class location upwards, or -Dbackend.data=DIR).
// Run: java -cp <classes>:<gson-2.8.9.jar> backend.BackendServer [port]   (default 8080; 0 = any free port)
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {
    private static final int MAX_BODY = 256 << 20;
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(8);
    private final String url;
    private final Api api;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        url = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        try {
            api = new Api(url, dataDir());
        } catch (IOException | RuntimeException e) {
            http.stop(0);
            throw e;
        }
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port). */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The base URL, e.g. "http://127.0.0.1:8080/". */
    public String url() {
        return url;
    }

    /** The code of the last sms sent to a number for a type of api/getCode, until it is used: what the phone shows. */
    public String smsCode(String mobile, String type) {
        synchronized (api) {
            Api.Code code = api.codes.get(mobile + "|" + type);
            return code == null ? null : code.code();
        }
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
    }

    /** stubs/server, found from -Dbackend.data, the working directory or the class location upwards. */
    static Path dataDir() {
        String p = System.getProperty("backend.data");
        if (p != null) return Paths.get(p);
        List<Path> starts = new ArrayList<>(List.of(Paths.get("").toAbsolutePath()));
        try {
            starts.add(Paths.get(BackendServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (Exception ignored) { // no code source: the working directory has to do
        }
        for (Path s : starts)
            for (Path d = s; d != null; d = d.getParent())
                if (Files.isRegularFile(d.resolve("stubs/server/data.json"))) return d.resolve("stubs/server");
        throw new IllegalStateException("stubs/server/data.json not found; run from the repo root or set -Dbackend.data=DIR");
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            String method = ex.getRequestMethod();
            if ((method.equals("GET") || method.equals("HEAD")) && (path.startsWith("files/") || path.startsWith("download/"))) {
                Api.Part f = api.file(path);
                if (f == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, f.type(), method.equals("HEAD") ? new byte[0] : f.data());
                return;
            }
            Api.Req r = parse(ex);
            Object out = path.equals("vod/upload") ? api.vod(r)
                    : path.isEmpty() ? Api.map("error_code", 0, "error_msg", "meigui replacement backend", "data", url)
                    : api.call(path, r);
            if (out == null) out = Api.map("error_code", 404, "error_msg", "no such endpoint: " + path, "data", null);
            send(ex, out instanceof Map<?, ?> m && Integer.valueOf(404).equals(m.get("error_code")) ? 404 : 200,
                    "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8",
                    GSON.toJson(Api.map("error_code", 500, "error_msg", String.valueOf(e), "data", null)).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    /** Query string, then the body: application/x-www-form-urlencoded or multipart/form-data. */
    private static Api.Req parse(HttpExchange ex) throws IOException {
        Api.Req r = new Api.Req();
        form(ex.getRequestURI().getRawQuery(), r);
        byte[] body = ex.getRequestBody().readNBytes(MAX_BODY + 1);
        if (body.length > MAX_BODY) throw new IOException("request body too large");
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher b = Pattern.compile("(?i)boundary=\"?([^\";]+)").matcher(ct);
        if (ct.toLowerCase(Locale.ROOT).startsWith("multipart/") && b.find()) multipart(body, b.group(1), r);
        else form(new String(body, StandardCharsets.UTF_8), r);
        return r;
    }

    private static void form(String s, Api.Req r) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            if (!k.isEmpty()) r.p.put(dec(k), dec(v));
        }
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static final Pattern NAME = Pattern.compile("(?i)[;\\s]name=\"([^\"]*)\""),
            FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\""), TYPE = Pattern.compile("(?im)^content-type:\\s*([^\\s;]+)");

    private static void multipart(byte[] body, String boundary, Api.Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), sep = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2; // skip the CRLF after the delimiter ("--" there ends the body)
            if (start > body.length || body[start - 2] == '-') return;
            int next = indexOf(body, delim, start), head = indexOf(body, sep, start);
            if (next < 0 || head < 0 || head > next) return;
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
            Matcher n = NAME.matcher(";" + headers), f = FILENAME.matcher(headers), t = TYPE.matcher(headers);
            if (n.find()) {
                if (f.find()) r.files.put(n.group(1), new Api.Part(f.group(1), t.find() ? t.group(1) : null, data));
                else r.p.put(n.group(1), new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
