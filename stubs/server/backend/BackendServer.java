/*
 * Small local stand-in for the app's server, which can't be had. A JDK HttpServer on 127.0.0.1 at
 * the port of the app's base URL (system property "api.base", default http://127.0.0.1:8686, the
 * same setting util.ApiConfig reads). It serves /api/<endpoint> (see Api) with the envelope
 * {"code","message","data"}, uploaded and seed files under /files/..., and POST /sms/send, the
 * SMS gateway stand-in: it makes a code, keeps it per number and prints it (the outbox), and the
 * information pages (*.html) the app's about screen shows.
 * Sessions are cookies ("sid"), set by login and register.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class BackendServer implements HttpHandler {

    private static BackendServer instance;

    public final String base;
    private final HttpServer http;
    private final ExecutorService pool;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private Store store;

    private BackendServer(String base) throws IOException {
        this.base = base;
        this.store = new Store(base);
        URI uri = URI.create(base);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort() < 0 ? 80 : uri.getPort()), 0);
        http.createContext("/", this);
        pool = Executors.newFixedThreadPool(4, new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(pool);
        http.start();
    }

    /** Starts the server in this process, once; later calls return the running one. */
    public static synchronized BackendServer start() {
        if (instance == null) {
            String base = System.getProperty("api.base", "http://127.0.0.1:8686").replaceAll("/+$", "");
            try {
                instance = new BackendServer(base);
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in cannot listen at " + base, e);
            }
            System.out.println("[backend] listening at " + base);
        }
        return instance;
    }

    public static synchronized void stop() {
        if (instance != null) {
            instance.http.stop(0);
            instance.pool.shutdownNow();
            instance = null;
        }
    }

    public static void main(String[] args) {
        start();
    }

    /** The last SMS code sent to this number and not used yet, or null. */
    public synchronized String lastSmsCode(String mobile) {
        return store.smsCodes.get(mobile);
    }

    /** The data kept; lock on this server while reading it from another thread. */
    public synchronized Store store() {
        return store;
    }

    /** Drops everything stored and starts again from the seed data. */
    public synchronized void reset() {
        store = new Store(base);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
                return;
            }
            if (path.endsWith(".html")) {
                servePage(ex, path);
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            List<Store.Upload> uploads = new ArrayList<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = Store.readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
            if (type != null && type.startsWith("multipart/") && boundary.find()) {
                parseMultipart(body, boundary.group(1), params, uploads);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            Map<String, Object> envelope = new LinkedHashMap<>();
            String cookie = null;
            synchronized (this) {
                if (path.equals("/sms/send")) {
                    envelope = sendSms(params.get("mobile"));
                } else if (path.startsWith("/api/")) {
                    Api api = new Api(store, params, uploads, sessionToken(ex));
                    try {
                        Object data = api.call(path.substring("/api/".length()));
                        envelope.put("code", 200);
                        envelope.put("message", api.message);
                        envelope.put("data", data);
                        cookie = api.cookie;
                    } catch (Api.Fail f) {
                        envelope.put("code", f.code);
                        envelope.put("message", f.getMessage());
                        envelope.put("data", new LinkedHashMap<>());
                    }
                } else {
                    envelope.put("code", 404);
                    envelope.put("message", "not found: " + path);
                    envelope.put("data", new LinkedHashMap<>());
                }
            }
            if (cookie != null) ex.getResponseHeaders().add("Set-Cookie", "sid=" + cookie + "; Path=/");
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            Map<String, Object> envelope = new LinkedHashMap<>();
            envelope.put("code", 500);
            envelope.put("message", "服务器错误：" + e);
            envelope.put("data", new LinkedHashMap<>());
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Map<String, Object> sendSms(String mobile) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        if (mobile == null || !mobile.trim().matches("1\\d{10}")) {
            envelope.put("code", 500);
            envelope.put("message", "请输入正确的手机号码");
            envelope.put("data", new LinkedHashMap<>());
            return envelope;
        }
        int digits = 4 + random.nextInt(3);
        int low = (int) Math.pow(10, digits - 1);
        String code = String.valueOf(low + random.nextInt(9 * low));
        store.smsCodes.put(mobile.trim(), code);
        String line = "to " + mobile.trim() + ": 您的验证码是" + code;
        System.out.println("[sms outbox] " + line);
        envelope.put("code", 200);
        envelope.put("message", "验证码已发送");
        envelope.put("data", new LinkedHashMap<>());
        return envelope;
    }

    private static String sessionToken(HttpExchange ex) {
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        if (cookies != null) for (String header : cookies)
            for (String c : header.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("sid")) return kv[1];
            }
        return null;
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        // the app asks for sized copies by adding -small, -middle, -large or -detail
        name = name.replaceAll("-(small|middle|large|detail)$", "");
        Store.Upload up;
        synchronized (this) {
            up = store.files.get(name);
        }
        if (up != null) {
            send(ex, 200, up.type, up.bytes);
        } else if (name.startsWith("seed/") && name.endsWith(".png")) {
            send(ex, 200, "image/png", picture(name));
        } else if (name.startsWith("seed/") && name.endsWith(".apk")) {
            send(ex, 200, "application/vnd.android.package-archive", packageFile(name));
        } else if (name.startsWith("seed/") && name.endsWith(".wav")) {
            send(ex, 200, "audio/wav", silence());
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The information pages the app shows in its web view (about, rules, agreement), from the seed. */
    private void servePage(HttpExchange ex, String path) throws IOException {
        com.google.gson.JsonArray page;
        synchronized (this) {
            com.google.gson.JsonObject pages = store.seed.getAsJsonObject("pages");
            page = pages.has(path) ? pages.getAsJsonArray(path) : null;
        }
        if (page == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page.get(0).getAsString()
                + "</title></head><body><h1>" + page.get(0).getAsString() + "</h1><p>" + page.get(1).getAsString()
                + "</p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** A plain square in a colour of its own, for the seed catalogue's pictures. */
    private static byte[] picture(String name) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.9f));
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The app update the seed offers: a package (zip) holding only a note of what it stands for. */
    private static byte[] packageFile(String name) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("README.txt"));
            zip.write(("stand-in update package " + name).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    /** One second of silence, 8 kHz 8-bit mono, for the seed music items. */
    private static byte[] silence() {
        int n = 8000;
        byte[] wav = new byte[44 + n];
        Arrays.fill(wav, 44, wav.length, (byte) 128);
        String[] tags = {"RIFF", "WAVE", "fmt ", "data"};
        int[] at = {0, 8, 12, 36};
        for (int i = 0; i < 4; i++) System.arraycopy(tags[i].getBytes(StandardCharsets.US_ASCII), 0, wav, at[i], 4);
        int[][] fields = {{4, 36 + n, 4}, {16, 16, 4}, {20, 1, 2}, {22, 1, 2}, {24, 8000, 4}, {28, 8000, 4}, {32, 1, 2},
                {34, 8, 2}, {40, n, 4}};
        for (int[] f : fields) for (int b = 0; b < f[2]; b++) wav[f[0] + b] = (byte) (f[1] >> (8 * b));
        return wav;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            try {
                params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** multipart/form-data: text parts become params, every part with a filename an upload. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, List<Store.Upload> uploads) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delimiter, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            Matcher type = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(head);
            if (file.find()) {
                uploads.add(new Store.Upload(file.group(1), type.find() ? type.group(1) : "application/octet-stream", data));
            } else if (name.find()) {
                params.put(name.group(1), new String(data, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) if (data[i + j] != part[j]) continue outer;
            return i;
        }
        return -1;
    }
}
