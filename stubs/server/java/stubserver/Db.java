/*
 * Stand-in for the app's backend web service: its data store. Tables of rows kept in memory, seeded from the
 * plain data files in stubs/server/data (copied to the test class path under stubserver/), plus the response
 * envelope {"state":"true"|"false","result":...} that every endpoint answers with.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Db {
    /** The seed files, each a JSON object of table name to array of rows (every value a string). */
    static final String[] SEEDS = {"seed-shop.json", "seed-life.json"};

    private static final Map<String, List<JSONObject>> TABLES = new LinkedHashMap<>();

    private Db() {
    }

    static synchronized void load() {
        TABLES.clear();
        for (String seed : SEEDS) {
            try (InputStream in = Db.class.getResourceAsStream("/stubserver/" + seed)) {
                if (in == null) {
                    continue;
                }
                JSONObject all = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                for (String table : all.keySet()) {
                    JSONArray rows = all.getJSONArray(table);
                    List<JSONObject> list = rows(table);
                    for (int i = 0; i < rows.size(); i++) {
                        list.add(rows.getJSONObject(i));
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("cannot read seed " + seed, e);
            }
        }
    }

    /** The live rows of a table (created empty on first use). */
    public static synchronized List<JSONObject> rows(String table) {
        return TABLES.computeIfAbsent(table, k -> new ArrayList<>());
    }

    /** The names of the tables (seeded or created so far). */
    public static synchronized List<String> tables() {
        return new ArrayList<>(TABLES.keySet());
    }

    /** The rows whose field equals value. */
    public static synchronized List<JSONObject> where(String table, String field, String value) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : rows(table)) {
            if (value != null && value.equals(row.getString(field))) {
                out.add(row);
            }
        }
        return out;
    }

    /** The first row whose field equals value, or null. */
    public static synchronized JSONObject first(String table, String field, String value) {
        List<JSONObject> found = where(table, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Adds a row with the next free numeric "Id" and returns it. */
    public static synchronized JSONObject insert(String table, JSONObject row) {
        int max = 0;
        for (JSONObject r : rows(table)) {
            try {
                max = Math.max(max, Integer.parseInt(r.getString("Id")));
            } catch (NumberFormatException ignored) {
                // rows with a non-numeric id take no part in numbering
            }
        }
        row.put("Id", String.valueOf(max + 1));
        rows(table).add(row);
        return row;
    }

    /** Page (from 1) of a list, pageSize rows at most; past the end an empty list. */
    public static List<JSONObject> page(List<JSONObject> all, Map<String, String> params) {
        int page = parse(params.get("Page"), 1);
        int size = parse(params.get("pageSize"), 10);
        int from = Math.max(0, (page - 1) * size);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    public static int parse(String value, int otherwise) {
        try {
            return Integer.parseInt(value);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    /** {"state":"true","result":result}; result is a list of rows, a row, or a string. */
    public static String ok(Object result) {
        JSONObject env = new JSONObject(true);
        env.put("state", "true");
        env.put("result", result instanceof JSONObject ? List.of(result) : result);
        return JSON.toJSONString(env, SerializerFeature.WriteMapNullValue);
    }

    /** {"state":"false","result":message}. */
    public static String fail(String message) {
        JSONObject env = new JSONObject(true);
        env.put("state", "false");
        env.put("result", message);
        return env.toJSONString();
    }

    /** A list answer that the client reads with .get(0): state false with a message when there is nothing. */
    public static String okOne(List<JSONObject> rows, String emptyMessage) {
        return rows.isEmpty() ? fail(emptyMessage) : ok(rows);
    }
}
