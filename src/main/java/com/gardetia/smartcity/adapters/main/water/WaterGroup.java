package com.gardetia.smartcity.adapters.main.water;

import com.gardetia.smartcity.adapters.main.CityMenuGroup;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the home screen's module template as Gson reads it: its title and its menu groups.
 * It is handed to the page's fragment as a Serializable argument, so its groups are Serializable
 * too.
 */
public final class WaterGroup implements Serializable {

	/**
	 * The page title comes from the key "classify", its groups from "vpList".
	 */
	@SerializedName("classify")
	public String title;

	/**
	 * Every group in this list must stay Serializable for the page to be passed as an argument.
	 */
	@SerializedName("vpList")
	public List<CityMenuGroup> items;

}
