// Part of the stand-in for the app's REST backend, which can't be had here: the HTTP server and router.
package cgu.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves the app's ApiService under /api/, generated placeholder PNGs under /img/ and uploaded
 * files under /files/, on 127.0.0.1 only. Every /api/ path but login and pages needs
 * "Authorization: Bearer &lt;issued token&gt;" and answers 401 otherwise.
 */
public final class Backend {
    /** A handler gets the parsed request and returns the reply object (serialized with Gson). */
    interface Handler { Object handle(Req r) throws Exception; }

    private record Route(String method, boolean open, boolean listData, Handler handler) {}

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final Store store;
    private HttpServer server;
    private ExecutorService pool;
    private boolean log;

    private Backend(Store store) { this.store = store; }

    /** Starts on 127.0.0.1:port (0 = any free port) with the seed loaded afresh. */
    public static Backend start(int port) {
        System.setProperty("java.awt.headless", "true");
        Backend b = new Backend(Store.load());
        b.register();
        try {
            b.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
        b.server.createContext("/", b::serve);
        b.pool = Executors.newFixedThreadPool(4);
        b.server.setExecutor(b.pool);
        b.server.start();
        b.store.base = "http://127.0.0.1:" + b.server.getAddress().getPort() + "/";
        return b;
    }

    /** The base URL the app appends endpoint paths to. */
    public String url() { return store.base + "api/"; }

    public Store store() { return store; }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        b.log = true;
        System.out.println(b.url());
        System.out.flush();
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            b.stop();
        }
    }

    /** Adds an endpoint. open: no token needed. list: a refusal also carries "data": [] (screens iterate it). */
    void on(String method, String path, boolean open, boolean list, Handler h) { routes.put(path, new Route(method, open, list, h)); }

    void post(String path, Handler h) { on("POST", path, false, false, h); }

    void postList(String path, Handler h) { on("POST", path, false, true, h); }

    /** For screens that read only the HTTP code: a refusal is also answered 422. */
    void postCodeOnly(String path, Handler h) {
        post(path, r -> {
            try {
                return h.handle(r);
            } catch (Fail f) {
                throw new Fail(f.getMessage(), 422);
            }
        });
    }

    private void register() {
        new AccountApi(store).register(this);
        new CatalogApi(store).register(this);
        new OrderApi(store).register(this);
        new PartnerApi(store).register(this);
        new MoneyApi(store).register(this);
        new FieldApi(store).register(this);
        new BeatPlanApi(store).register(this);
        new ComplaintApi(store).register(this);
    }

    // ---- dispatch ----
    private void serve(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/api/")) api(ex, path.substring(5));
            else if (path.startsWith("/img/") && path.endsWith(".png")) send(ex, 200, "image/png", image(path));
            else if (path.startsWith("/files/")) file(ex, path);
            else json(ex, 404, Views.obj("status", false, "msg", "Not found"));
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
        }
    }

    private void api(HttpExchange ex, String path) throws IOException {
        Route route = routes.get(path);
        if (route == null) { json(ex, 404, Views.obj("status", false, "msg", "Unknown endpoint: " + path)); return; }
        if (!route.method.equals(ex.getRequestMethod())) {
            json(ex, 405, Views.obj("status", false, "msg", path + " takes " + route.method)); return;
        }
        Object reply;
        int code = 200;
        synchronized (store) {
            Store.User user = route.open ? null : authorized(ex.getRequestHeaders().getFirst("Authorization"));
            if (!route.open && user == null) {
                code = 401;
                reply = Views.obj("status", false, "msg", "Unauthenticated");
            } else {
                try {
                    Req r = new Req(ex);
                    r.user = user;
                    reply = route.handler.handle(r);
                } catch (Fail | JsonParseException | UnsupportedOperationException e) {
                    Map<String, Object> refusal = Views.obj("status", false, "msg", e.getMessage());
                    if (e instanceof Fail) code = ((Fail) e).code;
                    if (route.listData) refusal.put("data", java.util.List.of());
                    reply = refusal;
                } catch (Exception e) {
                    e.printStackTrace();
                    code = 500;
                    reply = Views.obj("status", false, "msg", "Server error: " + e);
                }
            }
        }
        if (log) System.out.println(ex.getRequestMethod() + " /api/" + path + " -> " + code);
        json(ex, code, reply);
    }

    private Store.User authorized(String header) {
        if (header == null || !header.startsWith("Bearer ")) return null;
        Integer id = store.tokens.get(header.substring(7).trim());
        return id == null ? null : store.user(id);
    }

    private void json(HttpExchange ex, int code, Object body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    private void file(HttpExchange ex, String path) throws IOException {
        String[] parts = path.split("/");
        Store.Upload up = null;
        synchronized (store) {
            for (Store.Upload u : store.uploads) if (parts.length > 2 && String.valueOf(u.id).equals(parts[2])) up = u;
        }
        if (up == null) json(ex, 404, Views.obj("status", false, "msg", "No such file"));
        else send(ex, 200, up.content_type == null ? "application/octet-stream" : up.content_type, up.bytes);
    }

    /** A 64×64 PNG of one solid colour chosen from the path, so different images look different. */
    private byte[] image(String path) {
        return images.computeIfAbsent(path, p -> {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Color c = Color.getHSBColor((p.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
            for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, c.getRGB());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        });
    }
}
