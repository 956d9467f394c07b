// Stand-in for AMap's Projection: with no map drawn, every screen point stands for the camera's target.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;

public class Projection {

	private final AMap map;

	Projection(AMap map) {
		this.map = map;
	}

	public LatLng fromScreenLocation(Point point) {
		return map.getCameraPosition().target;
	}
}
