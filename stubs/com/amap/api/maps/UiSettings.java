// Stand-in for AMap's UiSettings: switches for the map's own controls, which are not drawn.
package com.amap.api.maps;

public class UiSettings {

	public void setZoomControlsEnabled(boolean enabled) {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
	}
}
