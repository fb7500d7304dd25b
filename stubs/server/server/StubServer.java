package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the app's backend (sign-in, the company directory and portal service, versions and
 * file downloads, the meeting service), which does not exist here. Listens on 127.0.0.1:443 (HTTPS,
 * with the key in stubs/server/stub.p12, which the JVM is given as its trust store too) and on
 * 127.0.0.1:80 (HTTP, the carousel's pictures); the hosts file stubs/hosts points every host the
 * app names at this machine, and requests are routed by path. The data comes from stubs/server/data.json (read at start, kept and changed in memory),
 * the downloadable files from stubs/server/files/.
 *
 * Tests: {@link #start()}, {@link #stop()}, {@link #data()} (the live data, editable),
 * {@link #reload()} (data.json read again).
 */
public class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Object LOCK = new Object();

    private static HttpServer server;
    private static HttpsServer secureServer;
    private static ExecutorService executor;
    private static JsonObject data;

    public static void main(String[] args) {
        start();
        System.out.println("stub server listening on 127.0.0.1:443 and :80, data " + dataFile().getAbsolutePath());
    }

    /** Reads data.json and starts listening on 127.0.0.1:443 and :80 (a running server is stopped first). */
    public static synchronized void start() {
        stop();
        reload();
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
            secureServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
            secureServer.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        executor = Executors.newFixedThreadPool(8);
        for (HttpServer s : new HttpServer[] {server, secureServer}) {
            s.createContext("/", StubServer::handle);
            s.setExecutor(executor);
            s.start();
        }
    }

    /** The server's key and certificate, from stub.p12 (password "stubpass"). */
    private static SSLContext sslContext() throws IOException, GeneralSecurityException {
        char[] password = "stubpass".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(baseDir(), "stub.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            secureServer.stop(0);
            executor.shutdownNow();
            server = null;
            secureServer = null;
            executor = null;
        }
    }

    /** The data in memory, live: tests may read and change it; the next request sees the change. */
    public static JsonObject data() {
        return data;
    }

    /** Replaces the data in memory with a fresh read of data.json. */
    public static void reload() {
        try {
            String text = new String(Files.readAllBytes(dataFile().toPath()), StandardCharsets.UTF_8);
            synchronized (LOCK) {
                data = JsonParser.parseString(text).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static File baseDir() {
        return new File(System.getProperty("stub.server.dir", "stubs/server"));
    }

    private static File dataFile() {
        return new File(baseDir(), "data.json");
    }

    // ---------------------------------------------------------------- routing

    private static void handle(HttpExchange ex) throws IOException {
        int status;
        try {
            status = route(ex);
        } catch (Exception e) {
            e.printStackTrace();
            status = send(ex, 500, "text/plain; charset=utf-8", "server error".getBytes(StandardCharsets.UTF_8));
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + " "
                + ex.getRequestURI().getRawPath() + " " + status);
        ex.close();
    }

    private static int route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> params = params(ex);
        String jwt = ex.getRequestHeaders().getFirst("Cookie");
        synchronized (LOCK) {
            // The services answer over HTTPS only; plain HTTP serves the static files (the pictures).
            if (ex instanceof HttpsExchange) {
                if (path.equals("/api/v1.0/login")) {
                    return json(ex, AppService.ssoLogin(params));
                }
                int nmt = path.indexOf("/nmt/");
                if (nmt >= 0) {
                    return json(ex, MeetService.handle(path.substring(nmt + "/nmt/".length()), params));
                }
                if (path.equals("/services/MH00301/qmh")) {
                    return json(ex, AppService.action(params, jwt));
                }
                if (path.startsWith("/services/MH00302/qmh/GetVersionInfo/")) {
                    return versionInfo(ex, path.substring(path.lastIndexOf('/') + 1));
                }
                if (path.equals("/services/MH00302/qmh/DownloadFile")) {
                    return downloadFile(ex, params);
                }
            }
            for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("static").entrySet()) {
                if (URLDecoder.decode(e.getKey(), "UTF-8").equals(path)) {
                    return sendFile(ex, new File(new File(baseDir(), "files"), e.getValue().getAsString()), 0);
                }
            }
        }
        return send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    /** GetVersionInfo/A/{version}: the latest version for a version it knows, else the text below. */
    private static int versionInfo(HttpExchange ex, String version) throws IOException {
        JsonObject versions = data.getAsJsonObject("versions");
        boolean known = false;
        for (JsonElement v : versions.getAsJsonArray("known")) {
            known |= v.getAsString().equals(version);
        }
        if (!known) {
            return send(ex, 200, "text/plain; charset=utf-8", "您当前的版本异常。".getBytes(StandardCharsets.UTF_8));
        }
        JsonObject latest = versions.getAsJsonObject("latest");
        JsonObject out = new JsonObject();
        out.addProperty("versionName", latest.get("versionName").getAsString());
        out.addProperty("size", String.valueOf(new File(new File(baseDir(), "files"), latest.get("file").getAsString()).length()));
        out.addProperty("versionDesc", latest.get("versionDesc").getAsString());
        out.addProperty("isForceUpdate", latest.get("force").getAsBoolean());
        return json(ex, out);
    }

    /**
     * DownloadFile?fileId=..&type=..[&offset=..]: the file registered for that type and id; type APK
     * with the latest version's name as fileId: that version's package.
     */
    private static int downloadFile(HttpExchange ex, Map<String, String> params) throws IOException {
        String fileId = params.get("fileId");
        String type = params.get("type");
        long offset = params.containsKey("offset") ? Long.parseLong(params.get("offset")) : 0;
        String name = null;
        for (JsonElement e : data.getAsJsonArray("files")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("fileId").getAsString().equals(fileId) && f.get("type").getAsString().equals(type)) {
                name = f.get("file").getAsString();
            }
        }
        JsonObject latest = data.getAsJsonObject("versions").getAsJsonObject("latest");
        if ("APK".equals(type) && latest.get("versionName").getAsString().equals(fileId)) {
            name = latest.get("file").getAsString();
        }
        if (name == null) {
            return send(ex, 404, "text/plain; charset=utf-8", "no such file".getBytes(StandardCharsets.UTF_8));
        }
        return sendFile(ex, new File(new File(baseDir(), "files"), name), offset);
    }

    // ---------------------------------------------------------------- HTTP helpers

    /** Query string and form body together; every value a string. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static int json(HttpExchange ex, JsonElement body) throws IOException {
        return send(ex, 200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static int sendFile(HttpExchange ex, File file, long offset) throws IOException {
        if (!file.isFile()) {
            return send(ex, 404, "text/plain; charset=utf-8", "no such file".getBytes(StandardCharsets.UTF_8));
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        int from = (int) Math.min(Math.max(offset, 0), bytes.length);
        byte[] part = new byte[bytes.length - from];
        System.arraycopy(bytes, from, part, 0, part.length);
        String name = file.getName();
        String type = name.endsWith(".png") ? "image/png"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
        return send(ex, 200, type, part);
    }

    private static int send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        return status;
    }
}
