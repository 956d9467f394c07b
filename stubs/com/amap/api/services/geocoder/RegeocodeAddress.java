// Stand-in for AMap search's RegeocodeAddress: the parts of the address of a point.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {

	public String getFormatAddress() {
		return "";
	}

	public String getProvince() {
		return "";
	}

	public String getCity() {
		return "";
	}

	public String getDistrict() {
		return "";
	}

	public String getTownship() {
		return "";
	}

	public String getNeighborhood() {
		return "";
	}

	public String getBuilding() {
		return "";
	}
}
