// Stand-in for AMap search's GeocodeQuery: an address to find, optionally within a city.
package com.amap.api.services.geocoder;

public class GeocodeQuery {

	public GeocodeQuery(String locationName, String city) {
	}
}
