// Stand-in for AMap search's LatLonPoint: a coordinate, equal to another with the same latitude and longitude.
package com.amap.api.services.core;

public class LatLonPoint {

	private final double latitude;
	private final double longitude;

	public LatLonPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public LatLonPoint copy() {
		return new LatLonPoint(latitude, longitude);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof LatLonPoint && ((LatLonPoint) o).latitude == latitude
				&& ((LatLonPoint) o).longitude == longitude;
	}

	@Override
	public int hashCode() {
		return Double.valueOf(latitude).hashCode() * 31 + Double.valueOf(longitude).hashCode();
	}

	@Override
	public String toString() {
		return latitude + "," + longitude;
	}
}
