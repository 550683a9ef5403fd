// Stand-in for the host's JsonParser (Gson).
package com.yy.mobile.util.json;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

public class JsonParser {
    private static final Gson GSON = new Gson();

    public static String toJson(Object o) {
        return GSON.toJson(o);
    }

    public static <T> List<T> parseJsonList(String json, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        if (json == null || json.trim().isEmpty()) {
            return list;
        }
        for (JsonElement e : com.google.gson.JsonParser.parseString(json).getAsJsonArray()) {
            list.add(GSON.fromJson(e, clazz));
        }
        return list;
    }
}
