package com.gardetia.smartcity.adapters.main;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable menu group. Its items must also be Serializable, which CityMenuItem is.
 */
public final class CityMenuGroup implements Serializable {

	public String name;

	// The city template names the group's type "moudleType" and its modules "moduleList".
	@SerializedName(value = "title", alternate = {"moudleType"})
	public String title;

	@SerializedName(value = "items", alternate = {"moduleList"})
	public List<CityMenuItem> items;

	public final static class CityMenuItem implements Serializable {

		public String title;

		public String url;

		public String id;

		// A template module: its menu key, shown name and one-line description.
		@SerializedName(value = "menuCode", alternate = {"key"})
		public String menuCode;

		@SerializedName(value = "menuName", alternate = {"name"})
		public String menuName;

		public String content;

	}

}
