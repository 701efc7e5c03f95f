/*
 * Stand-in for the app's backend database: the records the backend stand-in server answers from.
 *
 * Records are Gson JsonObjects kept in named tables (lists), loaded at start from the seed file
 * (stubs/server/seed.json: an object whose array members are the tables; other members, such as
 * "_about", are skipped). Handlers read and change the records here; nothing is written back to
 * the file. The server calls every handler while holding this object's lock, so handlers need no
 * locking of their own. Tests that start the server in-process may read or change records through
 * StandInServer.store(): its table methods take the same lock; work on several records or on a live
 * table list goes inside synchronized (store) { ... }.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Store {

    /** Serializes answers: nulls are kept (the app tests for them), no HTML escaping. */
    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();

    /** Loads every array member of the seed file as a table. */
    public static Store load(Path seed) throws IOException {
        Store s = new Store();
        try (Reader in = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(in).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                if (!e.getValue().isJsonArray()) continue;
                List<JsonObject> rows = s.table(e.getKey());
                for (JsonElement row : e.getValue().getAsJsonArray()) rows.add(row.getAsJsonObject());
            }
        }
        return s;
    }

    // ---------------------------------------------------------------- tables

    /** The live list of a table; an unknown name gives a new empty table. */
    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /**
     * The rows of a table whose fields equal the given values, as pairs (field, value, field,
     * value, ...). Values compare by their text, numbers by value, so 11, 11.0 and "11" all match
     * a stored 11. A null value matches a missing field or a JSON null.
     */
    public synchronized List<JsonObject> where(String table, Object... fieldValuePairs) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(table)) if (matches(row, fieldValuePairs)) out.add(row);
        return out;
    }

    /** The first row that {@link #where} would give, or null. */
    public synchronized JsonObject first(String table, Object... fieldValuePairs) {
        for (JsonObject row : table(table)) if (matches(row, fieldValuePairs)) return row;
        return null;
    }

    /**
     * Adds a row. When idField is not null and the row has no usable id there (missing, null, 0 or
     * ""), the row gets the next free integer id. Returns the stored row.
     */
    public synchronized JsonObject insert(String table, String idField, JsonObject row) {
        if (idField != null) {
            String id = str(row, idField);
            if (id == null || id.isEmpty() || id.equals("0")) row.addProperty(idField, nextId(table, idField));
        }
        table(table).add(row);
        return row;
    }

    /** Removes the matching rows and says how many went. */
    public synchronized int remove(String table, Object... fieldValuePairs) {
        List<JsonObject> rows = table(table);
        int before = rows.size();
        rows.removeIf(r -> matches(r, fieldValuePairs));
        return before - rows.size();
    }

    /** One more than the largest integer id in the table's idField (1 for an empty table). */
    public synchronized int nextId(String table, String idField) {
        int max = 0;
        for (JsonObject row : table(table)) {
            Integer v = integer(row, idField);
            if (v != null && v > max) max = v;
        }
        return max + 1;
    }

    private static boolean matches(JsonObject row, Object[] pairs) {
        if (pairs.length % 2 != 0) throw new IllegalArgumentException("field/value pairs expected");
        for (int i = 0; i < pairs.length; i += 2) {
            if (!same(row.get((String) pairs[i]), pairs[i + 1])) return false;
        }
        return true;
    }

    /** Whether a stored JSON value equals a Java value, by text (numbers by value). */
    public static boolean same(JsonElement e, Object v) {
        if (v instanceof JsonElement) v = ((JsonElement) v).isJsonNull() ? null : text((JsonElement) v);
        if (e == null || e.isJsonNull()) return v == null;
        if (v == null || !e.isJsonPrimitive()) return false;
        String a = e.getAsString(), b = String.valueOf(v);
        if (a.equals(b)) return true;
        try {
            return new BigDecimal(a).compareTo(new BigDecimal(b)) == 0;
        } catch (NumberFormatException notNumbers) {
            return false;
        }
    }

    // ---------------------------------------------------------------- JSON helpers

    /** A field as text, or null when missing or JSON null; objects and arrays give their JSON. */
    public static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? null : text(e);
    }

    /** A field as an integer, or null when missing, null or not a number. */
    public static Integer integer(JsonObject o, String field) {
        String s = str(o, field);
        if (s == null) return null;
        try {
            return new BigDecimal(s.trim()).intValueExact();
        } catch (NumberFormatException | ArithmeticException e) {
            return null;
        }
    }

    /** A field found by name ignoring case (request bodies may spell "FileName" or "fileName"). */
    public static JsonElement getIgnoreCase(JsonObject o, String field) {
        if (o == null) return null;
        if (o.has(field)) return o.get(field);
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getKey().equalsIgnoreCase(field)) return e.getValue();
        }
        return null;
    }

    /** {@link #str} with the name matched ignoring case. */
    public static String strIgnoreCase(JsonObject o, String field) {
        JsonElement e = getIgnoreCase(o, field);
        return e == null || e.isJsonNull() ? null : text(e);
    }

    private static String text(JsonElement e) {
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** Builds an object from pairs (name, value, ...); values may be JsonElements or plain Java values. */
    public static JsonObject obj(Object... nameValuePairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < nameValuePairs.length; i += 2) {
            o.add((String) nameValuePairs[i], json(nameValuePairs[i + 1]));
        }
        return o;
    }

    /** A Java value as JSON (null gives JSON null). */
    public static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        return GSON.toJsonTree(v);
    }

    /** A copy of the object with only the named fields (missing ones come out as null). */
    public static JsonObject pick(JsonObject o, String... fields) {
        JsonObject out = new JsonObject();
        for (String f : fields) out.add(f, o.has(f) ? o.get(f).deepCopy() : JsonNull.INSTANCE);
        return out;
    }

    /** A copy of the object without the named fields. */
    public static JsonObject without(JsonObject o, String... fields) {
        JsonObject out = o.deepCopy();
        for (String f : fields) out.remove(f);
        return out;
    }

    /** Copies of the rows with only the named fields, as a JSON array. */
    public static JsonArray pickAll(List<JsonObject> rows, String... fields) {
        JsonArray out = new JsonArray();
        for (JsonObject r : rows) out.add(fields.length == 0 ? r.deepCopy() : pick(r, fields));
        return out;
    }

    /** Now as the backend writes dates: yyyy-MM-dd'T'HH:mm:ss. */
    public static String now() {
        return LocalDateTime.now().withNano(0).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
    }
}
