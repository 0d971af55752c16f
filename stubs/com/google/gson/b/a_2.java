// Stand-in for com.google.gson.b.a_2, Gson's TypeToken under its shortened name: a subclass
// new a_2<T>() {} captures T, and b is that type. Hands on to com.google.gson.reflect.TypeToken.
package com.google.gson.b;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class a_2<T> {

    public final Type b;

    protected a_2() {
        Type superclass = getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            throw new IllegalStateException("a_2 must be created with a type argument");
        }
        b = TypeToken.get(((ParameterizedType) superclass).getActualTypeArguments()[0]).getType();
    }
}
