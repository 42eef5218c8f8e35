/*
 * Stand-in for the app's backend (the "hiapp/*.htm" server and the version server), which is not
 * rebuilt: a small HTTP server on this machine that keeps its data in memory (Store, seeded from
 * stubs/server/data.json) and answers in the shapes the app's screens read.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The server. Every path is served by GET and POST alike, with the query parameters and form
 * fields read together. Answers are JSON (an endpoint's plain string: an HTML page); the text
 * "${server}" in them (image and page links in the seed) becomes this server's base URL.
 * "img/NAME.png" is a plain coloured PNG showing its name as a word, made here (an uploaded image:
 * its bytes as uploaded, see SelfEndpoints.uploadImage), "media/NAME.wav" a plain tone (the video
 * cloud's files, see MaterialEndpoints.playInfo), "vod/FILEID/NAME" a file uploaded to the video
 * cloud (see LearningEndpoints.upload), and
 * "admin/..." lets a test read and change the store (see Admin). An unknown path answers
 * {"json":{"code":0,"message":"not served: PATH"}} and is logged on the console.
 * <p>
 * Start it with {@code java -cp <test classes>:<gson jar> standin.StandInServer [port]} (8080 when
 * no port is given; the seed file is the second argument, or the system property standin.data,
 * or stubs/server/data.json found from the working directory up), or from a test with
 * {@link #start(int)}, which gives the base URL to set as the app's system property
 * "app.server".
 */
public final class StandInServer {
    /** One endpoint: the answer to a request. Endpoints run one at a time. */
    public interface Endpoint {
        JsonElement answer(Request request);
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    /** Endpoints by path, without the leading "/" (e.g. "hiapp/user/userCenter.htm"). */
    private static final Map<String, Endpoint> ROUTES = new HashMap<>();

    static {
        // the images are drawn off screen, whatever display the machine has
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        AppEndpoints.register(ROUTES);
        UserEndpoints.register(ROUTES);
        StudyEndpoints.register(ROUTES);
        AccountEndpoints.register(ROUTES);
        PracticeEndpoints.register(ROUTES);
        OrderEndpoints.register(ROUTES);
        SelfEndpoints.register(ROUTES);
        LearningEndpoints.register(ROUTES);
        MaterialEndpoints.register(ROUTES);
        LiveEndpoints.register(ROUTES);
        StudyFlowEndpoints.register(ROUTES);
        Admin.register(ROUTES);
    }

    private static HttpServer server;
    private static Store store;
    private static String baseUrl;
    private static final Map<String, byte[]> IMAGES = new HashMap<>();

    private StandInServer() {
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String url = start(port, args.length > 1 ? Paths.get(args[1]) : seedFile());
        System.out.println("stand-in server at " + url + " (start the app with -Dapp.server=" + url + ")");
    }

    /** Starts on the port (0: a free one) with a fresh store from the seed; gives the base URL. */
    public static String start(int port) throws IOException {
        return start(port, seedFile());
    }

    public static synchronized String start(int port, Path seed) throws IOException {
        stop();
        store = Store.load(seed);
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", StandInServer::handle);
        server.start();
        baseUrl = "http://localhost:" + server.getAddress().getPort() + "/";
        return baseUrl;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The data the running server answers from; a test may read and change it. */
    public static Store store() {
        return store;
    }

    public static String baseUrl() {
        return baseUrl;
    }

    /** The system property standin.data, else stubs/server/data.json from here or a folder above. */
    static Path seedFile() {
        String given = System.getProperty("standin.data");
        if (given != null && !given.isEmpty()) {
            return Paths.get(given);
        }
        for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path seed = dir.resolve("stubs/server/data.json");
            if (Files.isRegularFile(seed)) {
                return seed;
            }
        }
        throw new IllegalStateException("stubs/server/data.json not found; set -Dstandin.data=FILE");
    }

    // ---- answers

    /** {"json":{"code":1,"message":message,"data":data}}, the shape screens read as a DataClass. */
    public static JsonObject ok(String message, Object data) {
        JsonObject answer = new JsonObject();
        answer.add("json", plain(1, message, data));
        return answer;
    }

    public static JsonObject ok(Object data) {
        return ok("success", data);
    }

    /** {"json":{"code":0,"message":message}}: the app shows the message. */
    public static JsonObject fail(String message) {
        JsonObject answer = new JsonObject();
        answer.add("json", plain(0, message, null));
        return answer;
    }

    /** {"code":code,"message":message,"data":data}, for the screens that read the answer raw. */
    public static JsonObject plain(int code, String message, Object data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        if (data != null) {
            answer.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        }
        return answer;
    }

    // ---- the exchange

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            System.out.println("stand-in: " + exchange.getRequestMethod() + " " + path);
            if (path.startsWith("img/") && path.endsWith(".png")) {
                byte[] uploaded;
                synchronized (store) {
                    uploaded = SelfEndpoints.uploaded(path.substring(4, path.length() - 4));
                }
                send(exchange, "image/png", uploaded != null ? uploaded : image(path.substring(4, path.length() - 4)));
                return;
            }
            byte[] file;
            synchronized (store) {
                file = path.startsWith("vod/") ? LearningEndpoints.uploaded(path) : null;
            }
            if (file != null) {
                send(exchange, "application/octet-stream", file);
                return;
            }
            if (path.startsWith("media/") && path.endsWith(".wav")) {
                send(exchange, "audio/wav", MaterialEndpoints.media(path.substring(6, path.length() - 4)));
                return;
            }
            Request request = new Request(exchange, store);
            if ("anon/getImgCode.htm".equals(path) || "hiapp/user/getSMSImgCode.htm".equals(path)) {
                synchronized (store) {
                    send(exchange, "image/png", AccountEndpoints.newImageCode(request));
                }
                return;
            }
            JsonElement answer;
            synchronized (store) {
                Endpoint endpoint = ROUTES.get(path);
                if (endpoint == null) {
                    endpoint = AppEndpoints.page(path);
                }
                if (endpoint == null) {
                    endpoint = Admin.row(path);
                }
                if (endpoint == null) {
                    System.out.println("stand-in: not served: " + path);
                    answer = fail("not served: " + path);
                } else {
                    answer = endpoint.answer(request);
                }
            }
            for (String cookie : request.cookiesToSet) {
                exchange.getResponseHeaders().add("Set-Cookie", cookie);
            }
            boolean html = answer.isJsonPrimitive();
            send(exchange, html ? "text/html; charset=utf-8" : "application/json; charset=utf-8",
                    (html ? answer.getAsString() : GSON.toJson(answer)).replace("${server}", baseUrl)
                            .getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * A PNG in a colour that follows the name, showing the name as a word (the part after its
     * first "_", e.g. "Alipay" for pay_Alipay) in dark letters; "banner..." images are wide,
     * "pay..." ones (a pay mode's logo) small and wide, others square. The "level..." ones (the tag
     * behind a user level's name) are small, wide, paler and wordless: the app writes the level
     * on them.
     */
    private static synchronized byte[] image(String name) throws IOException {
        byte[] png = IMAGES.get(name);
        if (png == null) {
            boolean wide = name.startsWith("banner");
            boolean tag = name.startsWith("level");
            boolean pay = name.startsWith("pay");
            BufferedImage image = new BufferedImage(wide ? 640 : tag ? 96 : pay ? 120 : 240,
                    wide ? 300 : tag ? 32 : pay ? 40 : 240, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            // golden-ratio steps keep names that differ by one character apart in hue
            g.setColor(new Color(Color.HSBtoRGB((float) (name.hashCode() * 0.618034 % 1.0), tag ? 0.2f : 0.45f, tag ? 0.98f : 0.9f)));
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            if (!tag) {
                String word = name.substring(name.indexOf('_') + 1).replace('_', ' ');
                word = word.isEmpty() ? name : Character.toUpperCase(word.charAt(0)) + word.substring(1);
                g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                g.setColor(new Color(0x222222));
                // as large as fits: at most half the height, within nine tenths of the width
                Font font = new Font(Font.SANS_SERIF, Font.BOLD, image.getHeight() / 2);
                FontMetrics metrics = g.getFontMetrics(font);
                if (metrics.stringWidth(word) > image.getWidth() * 9 / 10) {
                    font = font.deriveFont(font.getSize2D() * image.getWidth() * 9 / 10 / metrics.stringWidth(word));
                    metrics = g.getFontMetrics(font);
                }
                g.setFont(font);
                g.drawString(word, (image.getWidth() - metrics.stringWidth(word)) / 2,
                        (image.getHeight() - metrics.getHeight()) / 2 + metrics.getAscent());
            }
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            png = out.toByteArray();
            IMAGES.put(name, png);
        }
        return png;
    }

    /**
     * One request: its path, its parameters (query and form fields, or a JSON body), its headers
     * and the session cookie that tells the signed-in user.
     */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        /** A JSON object body (admin calls), else null. */
        public final JsonObject body;
        /** The body's bytes as sent (a multipart upload's parts are read from them). */
        public final byte[] raw;
        private final HttpExchange exchange;
        private final Store store;
        final List<String> cookiesToSet = new ArrayList<>();

        Request(HttpExchange exchange, Store store) throws IOException {
            this.exchange = exchange;
            this.store = store;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            readForm(exchange.getRequestURI().getRawQuery());
            raw = exchange.getRequestBody().readAllBytes();
            String text = new String(raw, StandardCharsets.UTF_8);
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.contains("json") && !text.isBlank()) {
                body = JsonParser.parseString(text).getAsJsonObject();
            } else if (type.startsWith("multipart/")) {
                body = null;
            } else {
                body = null;
                readForm(text);
            }
        }

        private void readForm(String form) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        /** The parameter, or "" when it is not sent. */
        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value.trim();
        }

        /** The parameter as a whole number, or def when it is missing or no number. */
        public long longParam(String name, long def) {
            try {
                return (long) Double.parseDouble(param(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public String header(String name) {
            String value = exchange.getRequestHeaders().getFirst(name);
            return value == null ? "" : value;
        }

        /** The device the app names in its equipmentNo header. */
        public String equipmentNo() {
            return header("equipmentNo");
        }

        public String cookie(String name) {
            List<String> headers = exchange.getRequestHeaders().get("Cookie");
            if (headers != null) {
                for (String header : headers) {
                    for (String cookie : header.split(";")) {
                        String[] pair = cookie.trim().split("=", 2);
                        if (pair.length == 2 && pair[0].equals(name)) {
                            return pair[1];
                        }
                    }
                }
            }
            return "";
        }

        /** The user whose session cookie came with the request, or null when signed out. */
        public JsonObject user() {
            return store.sessionUser(cookie(Store.SESSION_COOKIE));
        }

        /** Sends a session cookie for the user with the answer: the app is signed in from then on. */
        public String openSession(JsonObject user) {
            String session = store.openSession(user);
            cookiesToSet.add(Store.SESSION_COOKIE + "=" + session + "; Path=/; HttpOnly");
            return session;
        }
    }
}
