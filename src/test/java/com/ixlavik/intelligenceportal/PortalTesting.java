package com.ixlavik.intelligenceportal;

import android.nfc.Tag;
import android.os.Bundle;

import com.gardetia.smartcity.testing.LocalServer;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordHelper;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.robolectric.RuntimeEnvironment;

/** What the portal's screen tests share. */
public final class PortalTesting {
    private PortalTesting() {
    }

    /**
     * The record database (logins, module visits) is a singleton bound to the Context that first
     * opened it: closes it so that the next test opens its own.
     */
    public static void forgetRecordDatabase() throws Exception {
        // The helper must be fetched and closed before its static is cleared. Afterwards
        // getInstance would open a new one.
        RecordHelper.getInstance(RuntimeEnvironment.getApplication()).close();
        for (Class<?> type : new Class<?>[] {RecordManager.class, RecordHelper.class}) {
            // The two singletons keep their instance in differently named static fields.
            Field field = type.getDeclaredField(type == RecordManager.class ? "mRecordManager" : "mInstance");
            field.setAccessible(true);
            // Static fields take a null target.
            field.set(null, null);
        }
    }

    /** The first request the server got whose text contains part, or null. */
    public static String request(LocalServer server, String part) {
        // Requests are searched in the order the server received them, so the earliest match wins.
        for (String request : server.requests) {
            if (request.contains(part)) {
                return request;
            }
        }
        return null;
    }

    /** The login request among what the portal got (a screen may also ask for other things first). */
    public static String loginRequest(LocalServer portal) {
        for (String request : portal.requests) {
            // Matches only the request line, so another request that merely mentions this path in
            // its body does not count.
            if (request.startsWith("POST /znmh_FEP/user/userLogin.action")) {
                return request;
            }
        }
        return null;
    }

    /** A card in the NFC field with the IsoDep technology (Tag.createMockTag is hidden; later SDKs add a cookie). */
    public static Tag isoDepTag() throws Exception {
        // The method is found by name because it is hidden, and the number of parameters tells
        // which signature this SDK has.
        for (Method m : Tag.class.getDeclaredMethods()) {
            if (m.getName().equals("createMockTag")) {
                m.setAccessible(true);
                Bundle[] extras = {new Bundle()};
                // Technology id 3 with one extras Bundle; the id bytes are arbitrary. The
                // four-argument form also takes a cookie, passed as 0.
                return m.getParameterCount() == 3 ? (Tag) m.invoke(null, new byte[]{1, 2, 3, 4}, new int[]{3}, extras)
                        : (Tag) m.invoke(null, new byte[]{1, 2, 3, 4}, new int[]{3}, extras, 0L);
            }
        }
        // Fails the test at once instead of running with no card.
        throw new AssertionError("no Tag.createMockTag");
    }
}
