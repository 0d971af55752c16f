package com.gardetia.smartcity.cache;

import static org.junit.Assert.assertEquals;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class SignatureUtilsTest {

    @Test
    public void signedQuerySortsKeysSkipsSignAndBlanksAndEndsWithUa() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("b", "2");
        params.put("sign", "x");
        params.put("sign_type", "MD5");
        params.put(" ", "blank key");
        params.put("c", null);
        params.put("a", new String[] {"1", "9"});
        params.put("Name", "n");
        // Sorted order puts "Name" before "a". The array gives only its first item, and ua always
        // comes last.
        assertEquals("Name=n&a=1&b=2&ua=APP_KEY_PLACEHOLDER", SignatureUtils.buildSignedQuery(params));
    }
}
