// Stand-in for com.lanvilio.gson.JsonSyntaxException, the video SDK's repackaged copy of Gson's
// JsonSyntaxException: what com.lanvilio.gson.Gson throws for malformed JSON.
package com.lanvilio.gson;

/**
 * This extends RuntimeException directly rather than JsonParseException as Gson's does, so a catch
 * of JsonParseException will not catch it.
 */
public class JsonSyntaxException extends RuntimeException {
    public JsonSyntaxException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
