/*
 * Gson deserializer that turns a city value into a list of CityModel, whatever JSON shape it
 * arrives in. An array gives one model per element, a lone object gives a one-element list, and a
 * bare primitive gives one model whose name field is set by reflection. Arrays and objects go back
 * through the Gson context, so CityModel's own mapping rules still apply.
 */
package com.galtavia.cguindia.Utils;

import com.galtavia.cguindia.Model.SPMyDistributerListNewModel;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FlexibleCityDeserializer implements JsonDeserializer<List<SPMyDistributerListNewModel.CityModel>> {
    @Override
    public List<SPMyDistributerListNewModel.CityModel> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        List<SPMyDistributerListNewModel.CityModel> list = new ArrayList<>();
        // Null or JSON null yields an empty list, never null, so callers can iterate without a
        // check.
        if (json == null || json.isJsonNull()) {
            return list;
        }

        if (json.isJsonArray()) {
            for (JsonElement el : json.getAsJsonArray()) {
                SPMyDistributerListNewModel.CityModel city = context.deserialize(el, SPMyDistributerListNewModel.CityModel.class);
                list.add(city);
            }
        } else if (json.isJsonObject()) {
            SPMyDistributerListNewModel.CityModel single = context.deserialize(json, SPMyDistributerListNewModel.CityModel.class);
            list.add(single);
        } else if (json.isJsonPrimitive()) {
            // sometimes city may be plain string — handle it gracefully
            SPMyDistributerListNewModel.CityModel city = new SPMyDistributerListNewModel().new CityModel();
            // reflection to set name field from the primitive string
            try {
                // A number or boolean is read as its text, e.g. 42 becomes name "42"; if the field
                // is missing or cannot be set, the error is swallowed and the city is still added
                // with no name.
                Field nameField = city.getClass().getDeclaredField("name");
                nameField.setAccessible(true);
                nameField.set(city, json.getAsString());
            } catch (Exception ignored) {}
            list.add(city);
        }
        return list;
    }
}
