package com.lanvilio.common.contact;

/**
 * Cache of display names by (prefixed) number, so a number is looked up once.
 */
public interface IContactCache {
    String getNumberCache(String key);

    void putNumberCache(String key, String name);

    /**
     * Removes the key's name, so the next lookup has to find it again.
     */
    void removteNumberCache(String key);
}
