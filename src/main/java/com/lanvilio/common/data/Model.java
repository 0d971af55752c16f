package com.lanvilio.common.data;

/**
 * Marks the app data objects that are built from JSON with YSonUtil.
 */
public interface Model {
}
