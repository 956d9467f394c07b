// Stand-in for AMap search's GeocodeAddress: a found address and its point.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeAddress {

	private final String formatAddress;
	private final LatLonPoint point;

	public GeocodeAddress(String formatAddress, LatLonPoint point) {
		this.formatAddress = formatAddress;
		this.point = point;
	}

	public String getFormatAddress() {
		return formatAddress;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}
}
