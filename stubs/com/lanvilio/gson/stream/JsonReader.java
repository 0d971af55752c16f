// Stand-in for com.lanvilio.gson.stream.JsonReader, the video SDK's repackaged copy of Gson's
// JsonReader: hands on to com.google.gson.stream.JsonReader.
package com.lanvilio.gson.stream;

import java.io.Reader;

public class JsonReader extends com.google.gson.stream.JsonReader {
    public JsonReader(Reader in) {
        super(in);
    }
}
