// Stand-in for AMap's GeocodeSearch: no AMap service is reached, so an address finds no point and a point no address (asynchronously, code 0).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class GeocodeSearch {

	public static final String AMAP = "autonavi";

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(RegeocodeQuery query) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The result's getRegeocodeAddress gives null in this stub.
				listener.onRegeocodeSearched(new RegeocodeResult(null), 0);
			}
		});
	}

	public void getFromLocationNameAsyn(GeocodeQuery query) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onGeocodeSearched(new GeocodeResult(new ArrayList<GeocodeAddress>()), 0);
			}
		});
	}
}
