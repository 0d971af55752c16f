/*
 * Holds one process-wide mutable map from string keys to BaseRecord entries.
 */
package com.ixlavik.intelligenceportal.utils.plugin;

import com.ixlavik.intelligenceportal.f.a.f.BaseRecord;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用信息缓存.
 */
public final class AppInfoCache {
	public static Map<String, BaseRecord> entries = new HashMap<String, BaseRecord>();
}
