// Stand-in for the company's CRM server, which can't be had here: its in-memory data.
package com.ym.crmserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables of JSON objects (employees, customers, relations, calls, orders, refunds, contracts,
 * messages, ...), seeded from /crm-seed.json. A seed field "xAgo": n becomes "x" = now - n days
 * (in ms).
 */
public class Db {
    public static final long DAY = 86400000L;

    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    /** Last SMS code sent to each mobile. */
    public final Map<String, String> codes = new HashMap<>();
    /** Files served under /files/NAME: uploads and the seeded app packages. */
    public final Map<String, byte[]> files = new HashMap<>();
    public JsonObject config = new JsonObject();
    private int nextId = 1000;

    public static Db load() {
        Db db = new Db();
        JsonObject root = new JsonParser().parse(new InputStreamReader(
                Db.class.getResourceAsStream("/crm-seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        long now = System.currentTimeMillis();
        for (String name : root.keySet()) {
            JsonElement e = root.get(name);
            if (name.equals("config")) {
                db.config = e.getAsJsonObject();
            } else if (name.equals("files")) {
                for (String f : e.getAsJsonObject().keySet()) {
                    db.files.put(f, e.getAsJsonObject().get(f).getAsString().getBytes(StandardCharsets.UTF_8));
                }
            } else {
                for (JsonElement row : e.getAsJsonArray()) {
                    JsonObject o = row.getAsJsonObject();
                    for (String k : new ArrayList<>(o.keySet())) {
                        if (k.endsWith("Ago")) {
                            o.addProperty(k.substring(0, k.length() - 3), now - (long) (o.remove(k).getAsDouble() * DAY));
                        }
                    }
                    db.table(name).add(o);
                }
            }
        }
        return db;
    }

    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** First row of the table whose field equals value, or null. */
    public JsonObject find(String table, String field, String value) {
        List<JsonObject> l = where(table, field, value);
        return l.isEmpty() ? null : l.get(0);
    }

    /** Rows of the table whose field equals value (an empty value matches nothing). */
    public List<JsonObject> where(String table, String field, String value) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : table(table)) {
            if (value != null && !value.isEmpty() && value.equals(str(o, field))) l.add(o);
        }
        return l;
    }

    /** Adds the row with a new id and, if it has none, addtime = now. */
    public JsonObject insert(String table, JsonObject o) {
        o.addProperty("id", String.valueOf(nextId++));
        if (!o.has("addtime")) o.addProperty("addtime", System.currentTimeMillis());
        table(table).add(o);
        return o;
    }

    public String newId() {
        return String.valueOf(nextId++);
    }

    /** Field as text, "" when missing. */
    public static String str(JsonObject o, String f) {
        JsonElement e = o == null ? null : o.get(f);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
