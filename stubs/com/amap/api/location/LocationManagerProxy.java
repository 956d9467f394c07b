// Stand-in for AMap's LocationManagerProxy: no AMap positioning; a request is answered with the device's last known position, or not at all.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationManagerProxy {

	private final LocationManager locationManager;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private LocationManagerProxy(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/**
	 * Provider, minTime and minDistance are ignored in this stub, and at most one answer is
	 * posted; AMap uses them to drive its updates.
	 */
	public void requestLocationUpdates(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		Location last = null;
		for (String name : locationManager.getProviders(true)) {
			Location location = locationManager.getLastKnownLocation(name);
			if (location != null && (last == null || location.getTime() > last.getTime())) {
				last = location;
			}
		}
		if (last != null) {
			final AMapLocation location = new AMapLocation(last);
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onLocationChanged(location);
				}
			});
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		handler.removeCallbacksAndMessages(null);
	}

	public void destory() {
		handler.removeCallbacksAndMessages(null);
	}
}
