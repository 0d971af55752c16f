// Stand-in for com.lanvilio.gson.internal.bind.ReflectiveTypeAdapterFactory, the video SDK's
// repackaged copy of Gson's reflective adapter factory: Adapter marks an adapter that Gson built by
// reflection (com.google.gson.internal.bind.ReflectiveTypeAdapterFactory.Adapter), so that
// TypeAdapterRuntimeTypeWrapper can prefer a registered adapter over it.
package com.lanvilio.gson.internal.bind;

import com.lanvilio.gson.TypeAdapter;
import com.lanvilio.gson.stream.JsonReader;
import com.lanvilio.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * In Gson this class is a TypeAdapterFactory; here it only wraps adapters and cannot be built.
 */
public final class ReflectiveTypeAdapterFactory {

    private ReflectiveTypeAdapterFactory() {
    }

    /** Hands a Gson adapter on under this package's TypeAdapter. */
    public static <T> TypeAdapter<T> wrap(com.google.gson.TypeAdapter<T> adapter) {
        if (adapter instanceof com.google.gson.internal.bind.ReflectiveTypeAdapterFactory.Adapter) {
            return new Adapter<>(adapter);
        }
        return new Delegating<>(adapter);
    }

    private static class Delegating<T> extends TypeAdapter<T> {
        private final com.google.gson.TypeAdapter<T> adapter;

        Delegating(com.google.gson.TypeAdapter<T> adapter) {
            this.adapter = adapter;
        }

        @Override
        public void write(JsonWriter out, T value) throws IOException {
            adapter.write(out, value);
        }

        @Override
        public T read(JsonReader in) throws IOException {
            return adapter.read(in);
        }
    }

    public static final class Adapter<T> extends Delegating<T> {
        Adapter(com.google.gson.TypeAdapter<T> adapter) {
            super(adapter);
        }
    }
}
