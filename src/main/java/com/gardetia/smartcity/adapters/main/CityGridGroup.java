package com.gardetia.smartcity.adapters.main;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One group of the cached "citygrid" layout as Gson reads it: a title and the module keys and names
 * shown under it. The cached grid names the group "classify" and its list "moduleList".
 */
public final class CityGridGroup {

	@SerializedName(value = "title", alternate = {"classify"})
	public String title;

	@SerializedName(value = "items", alternate = {"moduleList"})
	public List<Item> items;

	public final static class Item {

		public String key;

		public String name;

	}

}
