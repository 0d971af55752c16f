package com.gardetia.smartcity.activities.newpark;

/**
 * A start or end point of a navigation: its latitude and longitude (the map's GCJ-02 coordinates)
 * and its address, which the navigation app shows as the place's name.
 */
public final class NavPoint {
	final double latitude;
	final double longitude;
	/**
	 * The address may be null; the route request then sends an empty name.
	 */
	final String address;

	public NavPoint(double latitude, double longitude, String address) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.address = address;
	}
}
