// Stand-in for com.lanvilio.gson.stream.JsonWriter, the video SDK's repackaged copy of Gson's
// JsonWriter: hands on to com.google.gson.stream.JsonWriter.
package com.lanvilio.gson.stream;

import java.io.Writer;

public class JsonWriter extends com.google.gson.stream.JsonWriter {
    public JsonWriter(Writer out) {
        super(out);
    }
}
