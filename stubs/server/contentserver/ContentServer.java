/*
 * Stand-in for the app's content server, written from the app's own calls (UpdateHelper,
 * ActivationFragment, ZipHelper, HttpClient): a small HTTP server on 127.0.0.1 that serves the API
 * under /api/v1.0 from the sample content in stubs/content, and the update zip built on each
 * request from stubs/content/files. As a licence server's stand-in, /seriall always refuses.
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ContentServer {

    private static final String API = "/api/v1.0";

    private final HttpServer server;
    private final File folder;
    private final String edition;
    private final JSONObject content;
    /** system id to the token and the install date given out for it */
    private final Map<String, String[]> installs = new ConcurrentHashMap<>();
    private final Set<String> tokens = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    /**
     * folder holds content.json and files/; the zip is served under zip/&lt;edition&gt;/update.zip.
     */
    public ContentServer(int port, File folder, String edition) throws IOException, JSONException {
        this.folder = folder;
        this.edition = edition;
        content = new JSONObject(new String(Files.readAllBytes(new File(folder, "content.json").toPath()), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/zip/" + edition + "/update.zip")) {
                send(exchange, 200, "application/zip", zip());
            } else if (path.startsWith(API)) {
                JSONObject answer = api(path.substring(API.length()), params(exchange));
                if (answer == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
                }
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject api(String call, Map<String, String> params) throws JSONException {
        switch (call) {
            case "/install":
                return install(params.get("systemid"));
            case "/seriall":
                return new JSONObject().put("status", 0);
        }
        String token = params.get("token");
        if (token == null || !tokens.contains(token)) {
            return new JSONObject().put("success", false);
        }
        JSONObject answer = new JSONObject().put("success", true);
        switch (call) {
            case "/gettokenfcm":
                return answer;
            case "/texten":
                return answer.put("texten", content.getJSONArray("texten"));
            case "/categories":
            case "/categorieslessons":
                return answer.put("catalog", content.getJSONArray(call.substring(1)));
            case "/catalog":
                JSONArray all = content.getJSONArray("catalog");
                JSONArray section = new JSONArray();
                for (int i = 0; i < all.length(); i++) {
                    if (all.getJSONObject(i).getString("abschnitt").equals(params.get("abschnitt"))) {
                        section.put(all.getJSONObject(i));
                    }
                }
                return answer.put("catalog", section);
            case "/lessons":
            case "/start":
                return answer.put("lessons", content.getJSONArray(call.substring(1)));
            case "/update":
                return answer.put("path", "http://" + params.get("Host") + "/zip/update.zip");
        }
        return null;
    }

    private JSONObject install(String systemId) throws JSONException {
        if (systemId == null) {
            return new JSONObject().put("success", false);
        }
        String[] install = installs.get(systemId);
        if (install == null) {
            install = new String[]{UUID.randomUUID().toString(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())};
            installs.put(systemId, install);
            tokens.add(install[0]);
        }
        return new JSONObject()
                .put("token", install[0])
                .put("date_create", install[1])
                .put("payed", 0)
                .put("active", 0);
    }

    /** The query's and a form body's parameters, and the Host header. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(readAll(in), StandardCharsets.UTF_8);
        }
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            }
        }
        params.put("Host", exchange.getRequestHeaders().getFirst("Host"));
        return params;
    }

    private byte[] zip() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        File files = new File(folder, "files");
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            addToZip(zip, files, files);
        }
        return bytes.toByteArray();
    }

    private static void addToZip(ZipOutputStream zip, File root, File file) throws IOException {
        File[] children = file.listFiles();
        if (children == null) {
            zip.putNextEntry(new ZipEntry(root.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/')));
            zip.write(Files.readAllBytes(file.toPath()));
            zip.closeEntry();
            return;
        }
        if (!file.equals(root)) {
            // the app's unzip makes folders only from their own entries, so each comes first
            zip.putNextEntry(new ZipEntry(root.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/') + "/"));
            zip.closeEntry();
        }
        for (File child : children) {
            addToZip(zip, root, child);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
