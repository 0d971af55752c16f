// Stand-in for com.lanvilio.gson.Gson, the video SDK's repackaged copy of Gson: hands on to
// com.google.gson.Gson and turns its JsonSyntaxException into com.lanvilio.gson.JsonSyntaxException.
package com.lanvilio.gson;

import com.lanvilio.gson.internal.bind.ReflectiveTypeAdapterFactory;
import com.lanvilio.gson.reflect.TypeToken;

public final class Gson {

    private final com.google.gson.Gson gson = new com.google.gson.Gson();

    public String toJson(Object src) {
        return gson.toJson(src);
    }

    public <T> T fromJson(String json, Class<T> classOfT) {
        try {
            return gson.fromJson(json, classOfT);
        } catch (com.google.gson.JsonSyntaxException e) {
            throw new JsonSyntaxException(e);
        }
    }

    /** The adapter for a type; Gson's reflective adapters come as ReflectiveTypeAdapterFactory.Adapter. */
    public <T> TypeAdapter<T> getAdapter(TypeToken<T> type) {
        @SuppressWarnings("unchecked")
        com.google.gson.TypeAdapter<T> adapter = (com.google.gson.TypeAdapter<T>) gson.getAdapter(
                com.google.gson.reflect.TypeToken.get(type.getType()));
        return ReflectiveTypeAdapterFactory.wrap(adapter);
    }
}
