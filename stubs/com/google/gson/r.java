// Stand-in for com.google.gson.r, Gson's JsonSyntaxException under its shortened name. Gson's own
// JsonSyntaxException is final, so this is a JsonParseException beside it; what Gson throws for
// malformed JSON is com.google.gson.JsonSyntaxException, which is what a caller has to catch.
package com.google.gson;

public class r extends JsonParseException {
    public r(String message) {
        super(message);
    }
}
