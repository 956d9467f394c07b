// Stand-in for AMap's BitmapDescriptor: a marker image, which the map does not draw.
package com.amap.api.maps.model;

public class BitmapDescriptor {
}
