package com.gardetia.smartcity.cache;

/**
 * Base of the parsed answers that the request layer hands to the screens' handlers.
 */
public abstract class CacheBase {
}
