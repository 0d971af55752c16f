// Stand-in for com.lanvilio.gson.reflect.TypeToken, the video SDK's repackaged copy of Gson's
// TypeToken: hands on to com.google.gson.reflect.TypeToken.
package com.lanvilio.gson.reflect;

import java.lang.reflect.Type;

/**
 * This class is final here, so Gson's anonymous-subclass way of capturing a generic type does not
 * compile.
 */
public final class TypeToken<T> {

    private final Type type;

    private TypeToken(Type type) {
        this.type = type;
    }

    public static TypeToken<?> get(Type type) {
        return new TypeToken<Object>(com.google.gson.reflect.TypeToken.get(type).getType());
    }

    public Type getType() {
        return type;
    }
}
