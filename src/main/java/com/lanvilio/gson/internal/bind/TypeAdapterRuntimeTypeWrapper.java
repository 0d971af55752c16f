package com.lanvilio.gson.internal.bind;

import com.lanvilio.gson.Gson;
import com.lanvilio.gson.TypeAdapter;
import com.lanvilio.gson.reflect.TypeToken;
import com.lanvilio.gson.stream.JsonReader;
import com.lanvilio.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * An adapter for writing objects of a given type, except when that object is a
 * subtype.
 */
final class TypeAdapterRuntimeTypeWrapper<T> extends TypeAdapter<T> {

    private final Gson context;
    private final TypeAdapter<T> delegate;
    private final Type type;

    TypeAdapterRuntimeTypeWrapper(
            Gson context, TypeAdapter<T> delegate, Type type) {
        this.context = context;
        this.delegate = delegate;
        this.type = type;
    }

    /**
     * Reading always uses the declared-type adapter, because the JSON carries no runtime class to
     * pick another one by.
     */
    @Override public final T read(JsonReader in) throws IOException {
        return delegate.read(in);
    }

    @Override public final void write(JsonWriter out, T value) throws IOException {
        // first see if the true source object is a more specific type than the expected one
        TypeAdapter chosen = delegate;
        final Type runtimeType = getRuntimeTypeIfMoreSpecific(type, value);
        // Identity check: a value whose class is exactly the declared class yields the same Class
        // object, so the delegate is used with no lookup.
        if (runtimeType != type) {
            @SuppressWarnings("unchecked")
            final TypeAdapter runtimeTypeAdapter =
                    context.getAdapter(TypeToken.get(runtimeType));
            // Order of preference: a custom adapter for the runtime type, then a custom adapter
            // for the declared type, then the reflective runtime adapter.
            if (!(runtimeTypeAdapter instanceof ReflectiveTypeAdapterFactory.Adapter)) {
                // The user registered a type adapter for the runtime type, so we will use that
                chosen = runtimeTypeAdapter;
            } else if (!(delegate instanceof ReflectiveTypeAdapterFactory.Adapter)) {
                // The user registered a type adapter for Base class, so we prefer it over the
                // reflective type adapter for the runtime type
                chosen = delegate;
            } else {
                // Use the type adapter for runtime type
                chosen = runtimeTypeAdapter;
            }
        }
        chosen.write(out, value);
    }

    /**
     * Returns value's runtime class when type is Object, a type variable or a class;
     * otherwise returns type unchanged.
     */
    private Type getRuntimeTypeIfMoreSpecific(Type type, Object value) {
        // A null value keeps the declared type, so the delegate writes the null.
        if (value != null
                && (type == Object.class || type instanceof TypeVariable
                || type instanceof Class)) {
            type = value.getClass();
        }
        return type;
    }
}
