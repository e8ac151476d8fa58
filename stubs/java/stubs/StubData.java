// Stand-in support, not a library: where the stand-ins in stubs/ find their data files (stubs/data, or the
// directory named by the system property "stubs.data") and the local server's address (system property
// "backend.url", default http://127.0.0.1:8080/), which replaces "${server}" in those files.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StubData {
    private StubData() {
    }

    public static String serverUrl() {
        String url = System.getProperty("backend.url", "http://127.0.0.1:8080/");
        return url.endsWith("/") ? url : url + "/";
    }

    public static File dir() {
        return new File(System.getProperty("stubs.data", "stubs/data"));
    }

    /** The text of a data file with the server's address filled in, or null when there is no such file. */
    public static String read(String name) {
        File file = new File(dir(), name);
        if (!file.isFile()) return null;
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("${server}", serverUrl());
        } catch (IOException e) {
            return null;
        }
    }

    /** A JSON data file as plain Java values (Map, List, String, Long, Double, Boolean), or null. */
    public static Object readJson(String name) {
        String text = read(name);
        return text == null ? null : toJava(JsonParser.parseString(text));
    }

    static Object toJava(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) e).entrySet()) {
                Object value = toJava(entry.getValue());
                if (value != null) map.put(entry.getKey(), value);
            }
            return map;
        }
        if (e.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : (JsonArray) e) list.add(toJava(item));
            return list;
        }
        JsonPrimitive p = (JsonPrimitive) e;
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isNumber()) {
            String s = p.getAsString();
            if (s.matches("-?\\d+")) return Long.parseLong(s);
            return p.getAsDouble();
        }
        return p.getAsString();
    }
}
