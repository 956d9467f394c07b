// Stand-in for AMap's PoiSearch: no AMap service is reached, so every search answers its query asynchronously with code 0 and an empty page.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiSearch {

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}

	/**
	 * Query and SearchBound keep nothing in this stub; AMap sends the text, category, city, paging
	 * and bound with the search.
	 */
	public static class Query {

		public Query(String query, String category, String city) {
		}

		public void setPageSize(int pageSize) {
		}

		public void setPageNum(int pageNum) {
		}
	}

	public static class SearchBound {

		public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
		}
	}

	private final Query query;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void setBound(SearchBound bound) {
	}

	public void searchPOIAsyn() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onPoiSearched(new PoiResult(query, new ArrayList<PoiItem>(), 0), 0);
				}
			}
		});
	}
}
