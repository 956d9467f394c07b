// Stand-in for AMap's Marker: a point kept on the map; titles and info windows are not drawn.
package com.amap.api.maps.model;

import android.graphics.Point;

import com.amap.api.maps.Projection;

public class Marker {

	private final Projection projection;
	private LatLng position;

	public Marker(MarkerOptions options, Projection projection) {
		this.projection = projection;
		this.position = options.position;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public void setPositionByPixels(int x, int y) {
		this.position = projection.fromScreenLocation(new Point(x, y));
	}

	public void setTitle(String title) {
	}

	public void showInfoWindow() {
	}
}
