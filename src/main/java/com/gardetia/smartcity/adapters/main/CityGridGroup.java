package com.gardetia.smartcity.adapters.main;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * One group of the cached "citygrid" layout as Gson reads it: a title and the module keys and names
 * shown under it. The cached grid names the group "classify" and its list "moduleList"; an entry
 * of that list may be a group again (the two-level "more" template), whose modules join the list.
 */
public final class CityGridGroup {

	/**
	 * The alternate names let Gson read both the cached grid's keys and this class's own.
	 */
	@SerializedName(value = "title", alternate = {"classify"})
	public String title;

	@SerializedName(value = "items", alternate = {"moduleList"})
	@JsonAdapter(Modules.class)
	public List<Item> items;

	public final static class Item {

		public String key;

		public String name;

	}

	/** Reads a "moduleList": its modules, and the modules of the groups in it. */
	static final class Modules implements JsonDeserializer<List<Item>> {
		@Override
		public List<Item> deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
			List<Item> items = new ArrayList<Item>();
			// The list must be a JSON array of objects; any other shape makes the getAs calls
			// throw.
			for (JsonElement entry : json.getAsJsonArray()) {
				if (entry.getAsJsonObject().has("moduleList")) {
					// A nested group is flattened at any depth: its modules take its place in
					// order, and its own classify is dropped.
					items.addAll(deserialize(entry.getAsJsonObject().get("moduleList"), type, context));
				} else {
					// A plain entry is read as an Item through Gson's context.
					items.add(context.<Item>deserialize(entry, Item.class));
				}
			}
			return items;
		}
	}

}
