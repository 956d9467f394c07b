// Stand-in for AMap's AMapLocation: a position with the city and address AMap would add; here they are empty.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	public AMapLocation(Location location) {
		super(location);
	}

	public String getCity() {
		return "";
	}

	public String getAddress() {
		return "";
	}
}
