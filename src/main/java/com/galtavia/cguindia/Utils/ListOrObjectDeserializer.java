package com.galtavia.cguindia.Utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Accepts a list field sent as either an array or a single object and always yields a list of T.
 */
public class ListOrObjectDeserializer<T>
        implements JsonDeserializer<List<T>> {

    private final Class<T> clazz;

    public ListOrObjectDeserializer(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public List<T> deserialize(
            JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {

        List<T> list = new ArrayList<>();

        if (json.isJsonArray()) {
            // Case [...]
            JsonArray array = json.getAsJsonArray();
            for (JsonElement element : array) {
                // A plain Gson parses each element, so adapters registered on the app's Gson do
                // not apply to T.
                list.add(new Gson().fromJson(element, clazz));
            }

        } else if (json.isJsonObject()) {
            // Case { ... }
            list.add(new Gson().fromJson(json.getAsJsonObject(), clazz));
        }

        // A string or number yields an empty list.
        return list;
    }
}
