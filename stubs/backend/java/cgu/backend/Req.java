// Part of the stand-in for the app's REST backend, which can't be had here: one parsed request.
package cgu.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import okhttp3.Headers;
import okhttp3.MultipartReader;
import okio.Buffer;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Query parameters, form fields (url-encoded or multipart text parts) and a JSON body, read the way
 * Retrofit sends them; plus the signed-in user once the router has checked the token.
 */
final class Req {
    static final class File {
        final String name, type;
        final byte[] bytes;
        File(String name, String type, byte[] bytes) { this.name = name; this.type = type; this.bytes = bytes; }
    }

    final String method;
    final Map<String, String> fields = new LinkedHashMap<>();
    final Map<String, File> files = new LinkedHashMap<>();
    JsonObject json = new JsonObject();
    Store.User user;

    private static final Pattern NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");

    Req(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod();
        decodeForm(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        if (type.startsWith("multipart/")) {
            Matcher b = BOUNDARY.matcher(ex.getRequestHeaders().getFirst("Content-Type"));
            if (!b.find()) throw new Fail("Malformed multipart body");
            readMultipart(body, b.group(1));
        } else if (type.contains("json") && body.length > 0) {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (!e.isJsonObject()) throw new Fail("JSON body must be an object");
            json = e.getAsJsonObject();
        } else if (body.length > 0) {
            decodeForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    private void decodeForm(String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void readMultipart(byte[] body, String boundary) throws IOException {
        try (MultipartReader reader = new MultipartReader(new Buffer().write(body), boundary)) {
            MultipartReader.Part part;
            while ((part = reader.nextPart()) != null) {
                Headers h = part.headers();
                String cd = String.valueOf(h.get("Content-Disposition"));
                Matcher n = NAME.matcher(cd), f = FILENAME.matcher(cd);
                if (!n.find()) continue;
                byte[] bytes = part.body().readByteArray();
                if (f.find()) files.put(n.group(1), new File(f.group(1), h.get("Content-Type"), bytes));
                else fields.put(n.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    /** A field (or JSON member) as sent, "" when absent. */
    String raw(String key) {
        String v = fields.get(key);
        if (v == null && json.has(key) && json.get(key).isJsonPrimitive()) v = json.get(key).getAsString();
        return v == null ? "" : v;
    }

    /** A field (or JSON member) as trimmed text, "" when absent. */
    String s(String key) { return raw(key).trim(); }

    boolean has(String key) { return !s(key).isEmpty(); }

    /** An integer field; a missing or non-numeric value is refused. */
    int i(String key) {
        String v = s(key);
        try {
            return v.contains(".") ? (int) Double.parseDouble(v) : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new Fail(v.isEmpty() ? key + " is required" : key + " must be a number");
        }
    }

    /** A decimal field; blank counts as the default. */
    double d(String key, double dflt) {
        String v = s(key);
        if (v.isEmpty()) return dflt;
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw new Fail(key + " must be a number");
        }
    }

    /** A required text field. */
    String need(String key, String label) {
        String v = s(key);
        if (v.isEmpty()) throw new Fail(label + " is required");
        return v;
    }
}
