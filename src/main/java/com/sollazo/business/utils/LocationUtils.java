/*
 * Singleton that requests one location fix and reverse-geocodes it on a background thread. It
 * stores longitude, latitude, city and address in the "location" preferences file, then notifies
 * one listener on the main thread. The getters read only that stored copy, so they return the
 * previous fix until a new one has been saved. Coordinate arrays are ordered [longitude,
 * latitude], while getLocationString puts latitude first.
 */
package com.sollazo.business.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * 定位. 最近一次的结果保存在偏好里, 坐标数组均为 [经度, 纬度]
 */
public class LocationUtils {

	/**
	 * Called on the main thread with the saved values. address and city are "" when geocoding
	 * found nothing.
	 */
	public interface LocactionGetListener {
		void onLocationGet(String address, String city, double lng, double lat);
	}

	private static final String PREFS = "location";

	/**
	 * Lives for the whole process once created.
	 */
	private static LocationUtils instance;

	private final Context context;
	/**
	 * Holds one listener, and setListener replaces any earlier one. It is read at notification
	 * time, so a listener set after startLocating still receives that result.
	 */
	private LocactionGetListener listener;

	private LocationUtils(Context context) {
		// Keeping only the application context stops the singleton from holding onto a short-lived
		// Activity.
		this.context = context.getApplicationContext();
	}

	/**
	 * synchronized so that concurrent first calls create one instance. The context argument is
	 * used only on the first call.
	 */
	public static synchronized LocationUtils getInstance(Context context) {
		if (instance == null) {
			instance = new LocationUtils(context);
		}
		return instance;
	}

	public void setListener(LocactionGetListener listener) {
		this.listener = listener;
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** 请求一次定位, 结果保存并通知listener */
	@SuppressLint("MissingPermission")
	public void startLocating() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return;
		}
		// Network location is used whenever it is enabled; otherwise GPS is requested.
		String provider = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER
				: LocationManager.GPS_PROVIDER;
		try {
			// requestSingleUpdate delivers at most one fix, on the main looper passed as the last
			// argument.
			lm.requestSingleUpdate(provider, new LocationListener() {
				@Override
				public void onLocationChanged(final Location location) {
					// 反向地理编码会等网络, 放到后台线程
					new Thread() {
						@Override
						public void run() {
							onLocated(location);
						}
					}.start();
				}

				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
				}

				@Override
				public void onProviderEnabled(String provider) {
				}

				@Override
				public void onProviderDisabled(String provider) {
				}
			}, Looper.getMainLooper());
		} catch (SecurityException e) {
			LogUtils.w("LocationUtils", "no location permission");
		} catch (IllegalArgumentException e) {
			LogUtils.w("LocationUtils", "no provider " + provider);
		}
	}

	/** 在后台线程运行, listener 回到主线程通知 */
	private void onLocated(final Location location) {
		String city = "";
		String address = "";
		try {
			// Geocoder takes latitude first and may block on the network, hence the background
			// thread. maxResults 1 keeps only the best match.
			List<Address> list = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (list != null && !list.isEmpty()) {
				Address a = list.get(0);
				city = StringUtils.nullToEmpty(a.getLocality());
				address = StringUtils.nullToEmpty(a.getAddressLine(0));
			}
		} catch (Exception e) {
			LogUtils.w("LocationUtils", "geocode failed: " + e.getMessage());
		}
		// apply updates the in-memory preferences at once, so getters see the new values before
		// the listener runs.
		prefs().edit().putString("lng", String.valueOf(location.getLongitude()))
				.putString("lat", String.valueOf(location.getLatitude())).putString("city", city)
				.putString("address", address).apply();
		final String foundCity = city;
		final String foundAddress = address;
		// Posts to the main looper so the listener can touch views.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onLocationGet(foundAddress, foundCity, location.getLongitude(), location.getLatitude());
				}
			}
		});
	}

	/** 最近保存的 [经度, 纬度], 没有时为 [0, 0] */
	public double[] getLocalJingWei() {
		// Missing or unparsable values read as 0, so before any fix the result is [0, 0].
		return new double[] { StringUtils.toDouble(prefs().getString("lng", "0"), 0),
				StringUtils.toDouble(prefs().getString("lat", "0"), 0) };
	}

	/** 重新定位, 并返回最近保存的 [经度, 纬度] */
	public double[] getLatLng() {
		// startLocating only starts an asynchronous request, so the returned pair is the fix
		// stored earlier, not the one just requested.
		startLocating();
		return getLocalJingWei();
	}

	/** "纬度,经度" */
	public String getLocationString() {
		double[] latlng = getLocalJingWei();
		// For example, a stored [116.4, 39.9] becomes "39.9,116.4".
		return latlng[1] + "," + latlng[0];
	}

	public String getLocalCurrentCity() {
		return prefs().getString("city", "");
	}

	public String getLocalCurrentLocation() {
		return prefs().getString("address", "");
	}
}
