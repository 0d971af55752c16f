package com.gardetia.smartcity.adapters.main;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable menu group. Its items must also be Serializable, which CityMenuItem is.
 */
public final class CityMenuGroup implements Serializable {

	public String name;

	public String title;

	public List<CityMenuItem> items;

	public final static class CityMenuItem implements Serializable {

		public String title;

		public String url;

		public String id;

	}

}
