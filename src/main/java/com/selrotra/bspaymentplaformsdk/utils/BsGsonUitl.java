package com.selrotra.bspaymentplaformsdk.utils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.Excluder;
import com.google.gson.internal.bind.TreeTypeAdapter;
import com.google.gson.r;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class BsGsonUitl {

    /**
     * Writes a list as one JSON string, not a JSON array. For example [1, 2] becomes the string
     * ["1","2"], and a null or empty list becomes "[]", because the leading comma is always cut by
     * substring(1).
     */
    static class StringListSerializer<T> implements JsonSerializer {

        @Override
        public JsonElement a(Object obj) {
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

        // Fields and classes carrying the a_2 annotation are left out of both serializing and
        // parsing.
        ExclusionStrategy strategy = new ExclusionStrategy() {
            @Override
            public final boolean shouldSkipField(FieldAttributes fieldAttributes) {
                return (com.google.gson.a.a_2) fieldAttributes.a.getAnnotation(com.google.gson.a.a_2.class) != null;
            }

            @Override
            public final boolean shouldSkipClass(Class<?> clazz) {
                return (com.google.gson.a.a_2) clazz.getAnnotation(com.google.gson.a.a_2.class) != null;
            }
        };

        Excluder baseExcluder = gsonBuilder.a;
        Excluder excluder = baseExcluder.a();
        // The strategy list is copied before adding, so the builder's original excluder keeps its
        // own list unchanged.
        excluder.f = new ArrayList<>(baseExcluder.f);
        excluder.f.add(strategy);
        gsonBuilder.a = excluder;
        gsonBuilder.d = false;

        gson = gsonBuilder.create();
    }

    public static Gson getGson() {
        if (gson == null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            StringListSerializer<List<?>> stringListSerializer = new StringListSerializer<>();
            $Gson$Preconditions.checkArgument(true);
            if (stringListSerializer instanceof InstanceCreator) {
                gsonBuilder.b.put(List.class, (InstanceCreator) stringListSerializer);
            }
            @SuppressWarnings("unchecked")
            TypeToken<?> typeToken = TypeToken.get((Type) List.class);
            List<TypeAdapterFactory> list = gsonBuilder.c;
            boolean exactTypeMatch = false;
            if (typeToken.b == typeToken.a) {
                exactTypeMatch = true;
            }
            list.add(new TreeTypeAdapter.SingleTypeFactory(stringListSerializer, typeToken, exactTypeMatch));
            gson = gsonBuilder.create();
        }
        return gson;
    }

    public static <T> T fromJson(String str, Class<?> classOfT){
        // Escaped quotes become single quotes before parsing, so {"m":"say \"hi\""} yields say
        // 'hi'. A null str throws NullPointerException here.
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
            gson.fromJson(body, Object.class);
        } catch (r ex) {
            return false;
        }
        return true;
    }
}
