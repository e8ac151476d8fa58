// Stand-in for the app's backend server (its own server can't be had here): a small HTTP server on 127.0.0.1 that
// answers the app's video-template endpoint (ApiService.fetchVideos: the request's "payLoad" is AES-encrypted
// JSON, the answer's "data" an AES-encrypted JSON list, both with the app's own AesCipher and the key the app holds
// at run time) from stubs/data/videos.json, and serves the files of stubs/data/files under /files/.
// Tests and the start use startShared().
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixberix.birthday.videomaker.ultil.AesCipher;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {
    private static BackendServer shared;

    private final HttpServer server;
    private final ExecutorService executor;

    public BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/videos", this::videos);
        server.createContext("/files/", this::files);
        server.start();
    }

    /** One server for the whole JVM on a free port, its address set as the setting "backend.url"; it stops when the
     *  JVM exits. */
    public static synchronized BackendServer startShared() throws IOException {
        if (shared == null) {
            shared = new BackendServer(0);
            System.setProperty("backend.url", shared.url());
            Runtime.getRuntime().addShutdownHook(new Thread(shared::stop));
        }
        return shared;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** POST /videos: the request's category, page (from 1) and limit pick a slice of videos.json. */
    private void videos(HttpExchange exchange) throws IOException {
        JsonObject answer = new JsonObject();
        int status = 200;
        try {
            JsonObject body = JsonParser.parseString(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject request = JsonParser.parseString(cipher(false, body.get("payLoad").getAsString())).getAsJsonObject();
            String category = request.has("categoryId") ? request.get("categoryId").getAsString() : "";
            int page = request.has("page") ? Math.max(1, request.get("page").getAsInt()) : 1;
            int limit = request.has("limit") ? Math.max(1, request.get("limit").getAsInt()) : 10;
            JsonArray matching = new JsonArray();
            String text = StubData.read("videos.json");
            for (JsonElement video : text == null ? new JsonArray() : JsonParser.parseString(text).getAsJsonArray()) {
                JsonElement videoCategory = video.getAsJsonObject().get("categoryId");
                if (videoCategory != null && videoCategory.isJsonObject() && category.equals(videoCategory.getAsJsonObject().get("_id").getAsString())) {
                    matching.add(video);
                }
            }
            JsonArray slice = new JsonArray();
            for (int i = (page - 1) * limit; i < Math.min(matching.size(), page * limit); i++) slice.add(matching.get(i));
            answer.addProperty("success", true);
            answer.addProperty("message", slice.size() == 0 ? "No templates found" : "Templates found");
            answer.addProperty("data", cipher(true, slice.toString()));
        } catch (Exception e) {
            status = 400;
            answer.addProperty("success", false);
            answer.addProperty("message", "Bad request");
        }
        send(exchange, status, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** GET /files/NAME: a file of stubs/data/files. */
    private void files(HttpExchange exchange) throws IOException {
        File dir = new File(StubData.dir(), "files").getCanonicalFile();
        File file = new File(dir, exchange.getRequestURI().getPath().substring("/files/".length())).getCanonicalFile();
        if (!file.isFile() || !dir.equals(file.getParentFile())) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = Files.probeContentType(file.toPath());
        send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
    }

    /** The app's own cipher with the app's key and iv (AppUtils.encryptKey / encryptIv), read at run time. */
    private static String cipher(boolean encrypt, String text) throws Exception {
        Class<?> appUtils = Class.forName("com.ixberix.birthday.videomaker.ultil.AppUtils", true, BackendServer.class.getClassLoader());
        String key = (String) appUtils.getField("encryptKey").get(null);
        String iv = (String) appUtils.getField("encryptIv").get(null);
        AesCipher aes = new AesCipher();
        return encrypt ? aes.encrypt(text, key, iv) : aes.decrypt(text, key, iv);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            return input.readAllBytes();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
