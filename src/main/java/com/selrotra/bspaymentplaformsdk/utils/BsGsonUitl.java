/*
 * Keeps one Gson instance, built at class load, that skips every field and class carrying the
 * com.google.gson.a.a_2 annotation and writes HTML-sensitive characters unescaped. The static
 * toJson, fromJson and isValidJson methods all go through that shared instance, so all callers get
 * the same rules.
 */
package com.selrotra.bspaymentplaformsdk.utils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class BsGsonUitl {

    static class StringListSerializer<T> implements JsonSerializer {

        @Override
        public JsonElement serialize(Object obj, Type typeOfSrc, JsonSerializationContext context) {
            // Writes a List as one JSON string, not an array: each element is Gson-encoded and
            // wrapped in quotes. Example: [1, 2] builds ,"1","2", substring(1) drops the leading
            // comma, and the result is the string ["1","2"]; a null or empty list gives [].
            List list = (List) obj;
            StringBuilder stringBuilder = new StringBuilder();
            if (list == null || list.isEmpty()) {
                stringBuilder.append(",");
            } else {
                for (Object o : list) {
                    String jsonString = gson.toJson(o);
                    stringBuilder.append(",").append("\"").append(jsonString).append("\"");
                }
            }
            String result = "[" + stringBuilder.substring(1) + "]";
            return new JsonPrimitive(result);
        }
    }

    private static Gson gson;

    static {
        GsonBuilder gsonBuilder = new GsonBuilder();

        ExclusionStrategy strategy = new ExclusionStrategy() {
            @Override
            public final boolean shouldSkipField(FieldAttributes fieldAttributes) {
                return (com.google.gson.a.a_2) fieldAttributes.getAnnotation(com.google.gson.a.a_2.class) != null;
            }

            @Override
            public final boolean shouldSkipClass(Class<?> clazz) {
                return (com.google.gson.a.a_2) clazz.getAnnotation(com.google.gson.a.a_2.class) != null;
            }
        };

        gsonBuilder.setExclusionStrategies(strategy);
        // Characters such as < > & = are written as-is rather than as unicode escapes.
        gsonBuilder.disableHtmlEscaping();

        gson = gsonBuilder.create();
    }

    /**
     * Returns the shared instance; only when the field is null does it build a Gson with
     * StringListSerializer registered for List.
     */
    public static Gson getGson() {
        if (gson == null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            StringListSerializer<List<?>> stringListSerializer = new StringListSerializer<>();
            gsonBuilder.registerTypeAdapter(List.class, stringListSerializer);
            gson = gsonBuilder.create();
        }
        return gson;
    }

    public static <T> T fromJson(String str, Class<?> classOfT){
        // Each backslash followed by a double quote becomes a single quote before parsing, so
        // {"m":"a\"b"} is read with m = a'b. A null str throws NullPointerException here.
        str = str.replaceAll("\\\\\"","'");
        return (T) gson.fromJson(str, classOfT);
    }

    public static <T> T fromJson(String str, Type typeOfT) {
        return gson.fromJson(str, typeOfT);
    }

    public static String toJson(Object src){
        return gson.toJson(src);
    }

    public static final boolean isValidJson(String body) {
        try {
            // Parses into a generic Object only to test syntax; only JsonSyntaxException counts as
            // invalid.
            gson.fromJson(body, Object.class);
        } catch (JsonSyntaxException ex) {
            return false;
        }
        return true;
    }
}
