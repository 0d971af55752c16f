package com.gardetia.smartcity.cache;

import com.gardetia.smartcity.net.ResponseModel;

/**
 * Base of the parsed answers that the request layer hands to the screens' handlers.
 */
public abstract class CacheBase extends ResponseModel {
}
