package com.ixlavik.intelligenceportal.net;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A server reply kept in the database, under the MD5 of its request (CacheManager). */
@DatabaseTable(tableName = "cache")
public class Cache {
	/**
	 * key is the id column, so each request has at most one row.
	 */
	@DatabaseField(id = true, columnName = "key")
	public String key;
	@DatabaseField(columnName = "responseResult")
	public String responseResult;
	@DatabaseField(columnName = "time")
	public long time;
}
