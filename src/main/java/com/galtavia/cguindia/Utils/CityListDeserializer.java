package com.galtavia.cguindia.Utils;

import com.galtavia.cguindia.salesperson.Model.MySalesPersonData;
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
 * Accepts "city" as either an array or a single object and always yields a list.
 */
public class CityListDeserializer
        implements JsonDeserializer<List<MySalesPersonData.City>> {

    @Override
    public List<MySalesPersonData.City> deserialize(
            JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {

        List<MySalesPersonData.City> list = new ArrayList<>();

        if (json.isJsonArray()) {
            // Case city: [...]
            JsonArray array = json.getAsJsonArray();
            for (JsonElement element : array) {
                // A plain Gson parses each element, so adapters registered on the app's Gson do
                // not apply to City.
                list.add(new Gson().fromJson(element, MySalesPersonData.City.class));
            }

        } else if (json.isJsonObject()) {
            // Case city: { ... }
            list.add(new Gson().fromJson(json.getAsJsonObject(), MySalesPersonData.City.class));
        }

        // A string or number yields an empty list.
        return list;
    }
}
