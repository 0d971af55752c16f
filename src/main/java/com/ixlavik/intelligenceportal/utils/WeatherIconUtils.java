/*
 * Maps weather codes and hours to drawable resource ids, and looks up a description, an icon and a
 * background for a given weather text. Each method builds a fresh HashMap on every call and falls
 * back to a fixed default when the key is missing, so no state is kept between calls. The
 * singleton accessor returns one lazily created instance, but all lookups are static and do not
 * use it.
 */
package com.ixlavik.intelligenceportal.utils;

import com.ixlavik.intelligenceportal.R;

import java.util.HashMap;
import java.util.Map;

public final class WeatherIconUtils {
	private static WeatherIconUtils instance = null;

	/**
	 * Creates the instance on the first call and returns the same one afterwards.
	 */
	public static WeatherIconUtils getInstance() {
		if (instance == null) {
			instance = new WeatherIconUtils();
		}
		return instance;
	}

	/**
	 * get day or night icon according to weather code and hour
	 * 
	 * @param code
	 *            weather code
	 * @param timeStr
	 *            hour of day
	 * @return drawable id of the icon
	 */
	public static int getDayNightIcon(String code, String timeStr) {
		// Day table keys run from "00" to "33" plus "53"; codes 21 to 28 reuse the drawables of
		// codes 7 to 11 and 14 to 16, and codes 32, 33 and 53 share w_d2.
		Map<String, Integer> switchMap = new HashMap<String, Integer>();
		switchMap.put("00", R.drawable.w_d0);
		switchMap.put("01", R.drawable.w_d1);
		switchMap.put("02", R.drawable.w_d2);
		switchMap.put("03", R.drawable.w_d3);
		switchMap.put("04", R.drawable.w_d4);
		switchMap.put("05", R.drawable.w_d5);
		switchMap.put("06", R.drawable.w_d6);
		switchMap.put("07", R.drawable.w_d7);
		switchMap.put("08", R.drawable.w_d8);
		switchMap.put("09", R.drawable.w_d9);
		switchMap.put("10", R.drawable.w_d10);
		switchMap.put("11", R.drawable.w_d11);
		switchMap.put("12", R.drawable.w_d12);
		switchMap.put("13", R.drawable.w_d13);
		switchMap.put("14", R.drawable.w_d14);
		switchMap.put("15", R.drawable.w_d15);
		switchMap.put("16", R.drawable.w_d16);
		switchMap.put("17", R.drawable.w_d17);
		switchMap.put("18", R.drawable.w_d18);
		switchMap.put("19", R.drawable.w_d19);
		switchMap.put("20", R.drawable.w_d20);
		switchMap.put("21", R.drawable.w_d7);
		switchMap.put("22", R.drawable.w_d8);
		switchMap.put("23", R.drawable.w_d9);
		switchMap.put("24", R.drawable.w_d10);
		switchMap.put("25", R.drawable.w_d11);
		switchMap.put("26", R.drawable.w_d14);
		switchMap.put("27", R.drawable.w_d15);
		switchMap.put("28", R.drawable.w_d16);
		switchMap.put("29", R.drawable.w_d29);
		switchMap.put("30", R.drawable.w_d30);
		switchMap.put("31", R.drawable.w_d31);
		switchMap.put("32", R.drawable.w_d2);
		switchMap.put("33", R.drawable.w_d2);
		switchMap.put("53", R.drawable.w_d2);
		switchMap.put("", R.drawable.w_n0);
		switchMap.put("", R.drawable.w_n1);
		switchMap.put("", R.drawable.w_n2);
		switchMap.put("", R.drawable.w_n3);
		switchMap.put("", R.drawable.w_n4);
		switchMap.put("", R.drawable.w_n5);
		switchMap.put("", R.drawable.w_n6);
		switchMap.put("", R.drawable.w_n7);
		switchMap.put("", R.drawable.w_n8);
		switchMap.put("", R.drawable.w_n9);
		switchMap.put("", R.drawable.w_n10);
		switchMap.put("", R.drawable.w_n11);
		switchMap.put("", R.drawable.w_n12);
		switchMap.put("", R.drawable.w_n13);
		switchMap.put("", R.drawable.w_n14);
		switchMap.put("", R.drawable.w_n15);
		switchMap.put("", R.drawable.w_n16);
		switchMap.put("", R.drawable.w_n17);
		switchMap.put("", R.drawable.w_n18);
		switchMap.put("", R.drawable.w_n19);
		switchMap.put("", R.drawable.w_n20);
		switchMap.put("", R.drawable.w_n21);
		switchMap.put("", R.drawable.w_n22);
		switchMap.put("", R.drawable.w_n23);
		switchMap.put("", R.drawable.w_n24);
		switchMap.put("", R.drawable.w_n25);
		switchMap.put("", R.drawable.w_n26);
		switchMap.put("", R.drawable.w_n27);
		switchMap.put("", R.drawable.w_n28);
		switchMap.put("", R.drawable.w_n29);
		switchMap.put("", R.drawable.w_n30);
		switchMap.put("", R.drawable.w_n31);
		switchMap.put("", R.drawable.w_n32);
		switchMap.put("", R.drawable.w_n33);
		switchMap.put("", R.drawable.w_n53);
		// String.valueOf turns a null code into the text "null", which is not a key, so a null
		// code yields w_d2 without reading timeStr.
		String key = String.valueOf(code);
		if (switchMap.containsKey(key)) {
			// timeStr is parsed only for known codes and must be a whole number, or
			// Integer.parseInt throws NumberFormatException.
			int currentTime = Integer.parseInt(timeStr);
			// Hours 0 to 5 and 18 to 23 count as night; 24 and negative values count as day.
			boolean night = (currentTime >= 0 && currentTime < 6)
					|| (currentTime >= 18 && currentTime < 24);
			// At night only codes 00, 01, 03 and 13 switch to night drawables; for example "01"
			// gives w_n1 at hour 20 and w_d1 at hour 12, while "02" stays w_d2 at hour 20.
			if (night) {
				if ("00".equals(key)) {
					return R.drawable.w_n0;
				} else if ("01".equals(key)) {
					return R.drawable.w_n1;
				} else if ("03".equals(key)) {
					return R.drawable.w_n3;
				} else if ("13".equals(key)) {
					return R.drawable.w_n13;
				}
			}
			return switchMap.get(key);
		} else {
			// Codes missing from the table get w_d2 at any hour.
			return R.drawable.w_d2;
		}
	}

	public static String getWeatherDescription(String code) {

		Map<String, String> switchMap = new HashMap<String, String>();
		switchMap.put("", "");
		switchMap.put("", "");
		switchMap.put("", "");
		switchMap.put("", "");
		switchMap.put("", "");
		switchMap.put("", "");
		switchMap.put("", "");
		switchMap.put("", "");
		switchMap.put("", "");
		// A code missing from the table, including null, gets the default result.
		if (switchMap.containsKey(code)) {
			return switchMap.get(code);
		} else {
			return "";
		}
	}

	/**
	 * get weather icon according to weather text
	 * 
	 * @param code
	 *            weather text
	 * @return drawable id of the icon
	 */
	public static int getWeatherIcon(String code) {

		Map<String, Integer> switchMap = new HashMap<String, Integer>();
		switchMap.put("", R.drawable.b_n0);
		switchMap.put("", R.drawable.b_d0);
		switchMap.put("", R.drawable.b_d1);
		switchMap.put("", R.drawable.b_d2);
		switchMap.put("", R.drawable.b_d7);
		switchMap.put("", R.drawable.b_d6);
		switchMap.put("", R.drawable.b_dm);
		switchMap.put("", R.drawable.b_d18);
		switchMap.put("", R.drawable.b_df);
		// The text is looked up exactly as given, with no trimming or case change; null or unknown
		// text yields b_d0.
		if (switchMap.containsKey(code)) {
			return switchMap.get(code);
		} else {
			return R.drawable.b_d0;
		}
	}

	/**
	 * get background icon according to weather text
	 * 
	 * @param code
	 *            weather text
	 * @return drawable id of the background
	 */
	public static int getBackgroundIcon(String code) {

		Map<String, Integer> switchMap = new HashMap<String, Integer>();
		switchMap.put("", R.drawable.bg_d0);
		switchMap.put("", R.drawable.bg_d0);
		switchMap.put("", R.drawable.bg_d0);
		switchMap.put("", R.drawable.bg_d0);
		switchMap.put("", R.drawable.bg_d0);
		switchMap.put("", R.drawable.bg_d0);
		switchMap.put("", R.drawable.bg_d0);
		switchMap.put("", R.drawable.bg_d0);
		switchMap.put("", R.drawable.bg_d0);

		// Every table entry and the fallback are bg_d0, so this returns bg_d0 for any input.
		if (switchMap.containsKey(code)) {
			return switchMap.get(code);
		} else {
			return R.drawable.bg_d0;
		}
	}
}
