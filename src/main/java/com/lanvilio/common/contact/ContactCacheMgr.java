package com.lanvilio.common.contact;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory name cache; a missing key gives null.
 */
public class ContactCacheMgr implements IContactCache {
    /**
     * ConcurrentHashMap accepts no null key or value, which is why every method checks for null
     * first.
     */
    private final Map<String, String> mNames = new ConcurrentHashMap<>();

    @Override
    public String getNumberCache(String key) {
        return key == null ? null : mNames.get(key);
    }

    @Override
    public void putNumberCache(String key, String name) {
        // A null key or name is ignored, not stored.
        if (key != null && name != null) {
            mNames.put(key, name);
        }
    }

    @Override
    public void removteNumberCache(String key) {
        if (key != null) {
            mNames.remove(key);
        }
    }
}
