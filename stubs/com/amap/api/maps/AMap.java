// Stand-in for AMap's AMap: draws nothing but keeps its camera, reports each camera move as finished, and feeds the own-position layer from its LocationSource.
package com.amap.api.maps;

import android.location.Location;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

public class AMap {

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnMapScreenShotListener {
		void onMapScreenShot(android.graphics.Bitmap bitmap);
	}

	private final View view;
	private final UiSettings uiSettings = new UiSettings();
	private final Projection projection = new Projection(this);
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10, 0, 0);
	private OnCameraChangeListener cameraChangeListener;
	private LocationSource locationSource;

	AMap(View view) {
		this.view = view;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.applyTo(camera);
		final CameraPosition position = camera;
		view.post(new Runnable() {
			@Override
			public void run() {
				if (cameraChangeListener != null) {
					cameraChangeListener.onCameraChange(position);
					cameraChangeListener.onCameraChangeFinish(position);
				}
			}
		});
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		this.cameraChangeListener = listener;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Projection getProjection() {
		return projection;
	}

	public Marker addMarker(MarkerOptions options) {
		return new Marker(options, projection);
	}

	/**
	 * Does nothing in this stub; AMap's clear removes the markers and overlays from the map.
	 */
	public void clear() {
	}

	public void setMyLocationStyle(MyLocationStyle style) {
	}

	public void setLocationSource(LocationSource source) {
		this.locationSource = source;
	}

	public void setMyLocationEnabled(boolean enabled) {
		if (locationSource == null) {
			return;
		}
		if (enabled) {
			// Positions handed to this listener are dropped in this stub; AMap draws them as the
			// own-position marker.
			locationSource.activate(new LocationSource.OnLocationChangedListener() {
				@Override
				public void onLocationChanged(Location location) {
				}
			});
		} else {
			locationSource.deactivate();
		}
	}
}
