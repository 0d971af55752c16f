// Stand-in for com.lanvilio.gson.TypeAdapter, the video SDK's repackaged copy of Gson's
// TypeAdapter: reads and writes one type.
package com.lanvilio.gson;

import com.lanvilio.gson.stream.JsonReader;
import com.lanvilio.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Only write and read exist here; Gson's TypeAdapter also offers nullSafe, toJson and fromJson.
 */
public abstract class TypeAdapter<T> {

    public abstract void write(JsonWriter out, T value) throws IOException;

    public abstract T read(JsonReader in) throws IOException;
}
