/*
 * Lets the user pick a place on an AMap map and hands it back to the calling screen through
 * setResult. onCreate reads the intent extras, sizes the map and list areas, then setupMap either
 * shows a place the caller already had (a nearby or by-name POI search, falling back to reverse
 * geocoding) or starts device location. Location fixes and finished camera moves store the
 * crosshair point in centerPoint and call searchPois; paged results come back in onPoiSearched,
 * which fills the list adapter, and onLoadMore asks for further pages. The search entry opens
 * LocationSearchActivity, whose result recentres the map and runs a keyword search. The done
 * button returns the chosen or first POI, or a special "可议定" or no-location result.
 */
package com.sollazo.business.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.adapter.LocationListAdapter;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.LocationUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.business.widget.ToastHelper;
import com.sollazo.business.widget.XListView;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 位置服务
 */
public class LocationActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener,
		AMap.OnCameraChangeListener, AMap.OnMapScreenShotListener, LocationSource, GeocodeSearch.OnGeocodeSearchListener,
		PoiSearch.OnPoiSearchListener, XListView.IXListViewListener, Runnable {
	/**来源模式，来自intent的"from"：0不显示地点列表；>0显示地点列表；2额外显示“可议定”列表头*/
	private int fromMode = 0;

	/**高德地图和窗口*/
	private MapView mapView;
	/**
	 * Fetched from mapView in setupMap. Nearly every callback below uses it, so they rely on
	 * setupMap having run in onCreate.
	 */
	AMap aMap;
	/**
	 * Info panel. showPoiInfo and the reverse-geocode callback show it only when both a name and
	 * an address are known.
	 */
	View infoView;
	TextView titleView, addressView;

	/**位置定位*/
	private LocationSource.OnLocationChangedListener locationListener;
	/**
	 * Non-null only between startLocating and stopLocation.
	 */
	private LocationManagerProxy locationManager;
	/**
	 * Last fix accepted by onLocationChanged. It stays null until the first fix, and run() checks
	 * this to decide whether to stop locating.
	 */
	private AMapLocation currentLocation;
	private GeocodeSearch geocodeSearch;
	/**
	 * Only read by onRegeocodeSearched. While it is null, that callback adds no marker.
	 */
	private LatLng regeocodePosition;
	/**
	 * From the intent extra. When true, onPoiSearched puts a synthetic item with id
	 * EXTRA_KEY_NO_LOCATION at (0,0) first in the list, and choosing it returns a flag instead of
	 * coordinates.
	 */
	boolean needNoLocationItem = false;

	/**地点搜索*/
	private PoiResult lastResult;
	private PoiSearch.Query poiQuery;
	private PoiSearch poiSearch;
	/**
	 * Zero-based page of poiQuery. At 0 the next result replaces the list; above 0 it is appended.
	 */
	private int pageIndex = 0;

	/**查询条件*/
	private LatLonPoint centerPoint;
	private String keyword = "";
	private String cityName = "";
	/** 原始位置*/
	double[] oldPosition = null;
	String oldName = "";

	/**
	 * Schedules run() as a 12-second location timeout.
	 */
	private Handler handler = new Handler();

	/**地点列表*/
	private XListView listView;
	LocationListAdapter adapter;
	/**
	 * Shared by the searchByName/searchNearby callbacks and onPoiSearched. The done button falls
	 * back to its first element when nothing is selected.
	 */
	List<PoiItem> poiItems = new ArrayList<PoiItem>();
	/**
	 * Full display width in pixels. Half of it is the crosshair's x coordinate.
	 */
	private int screenWidth2 = 0;

	/**中心标记*/
	Marker centerMarker;

	/**从搜索页返回的地点名称，结果中同名地点提到首位*/
	private String preferredTitle = "";
	/**搜索入口*/
	private TextView searchButton;

	// 页面控制
	private View crosshairView;
	/** 地图区域高度，中心标记位于其一半处；有列表时列表也占用此高度 */
	private int mapHeight = 0;

	/**
	 * Created only when fromMode is 2.
	 */
	private View headerView = null;
	/**
	 * Stays null unless fromMode is 2. While visible it means "可议定" is chosen: a row click hides
	 * it and button_home shows it again.
	 */
	TextView headerHintView = null;

	/**
	 * Removes the updates and destroys the proxy, then clears the field so a later startLocating
	 * gets a new instance. With a null manager it only clears the field.
	 */
	private void stopLocation() {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destory();
		}
		locationManager = null;
	}

	/**
	 * Builds one toast text listing the name, city code and ad code of each suggested city, one
	 * line per city.
	 */
	private void showSuggestionCities(List<SuggestionCity> cities) {
		String infomation = "推荐城市\n";
		for (int i = 0; i < cities.size(); i++) {
			infomation +=
					"城市名称:" + cities.get(i).getCityName() + "城市区号:" + cities.get(i).getCityCode() + "城市编码:"
							+ cities.get(i).getAdCode() + "\n";
		}
		UIUtils.showToast(infomation);

	}

	/**
	 * Copy of centerPoint taken when the search page is opened. onCameraChangeFinish compares the
	 * new centre with it to consume fromResult.
	 */
	LatLonPoint pendingPoint = null;

	/**
	 * Address is province + city + district (adName) + snippet. The city is skipped when the
	 * province text already contains it, so "北京市" + "北京市" gives the city once. The panel is shown
	 * and true returned only if both name and address are non-empty; a null item leaves the
	 * address empty, so the panel hides and false is returned.
	 */
	private boolean showPoiInfo(String poiName, PoiItem item) {
		boolean returnvalue = false;
		String address = "";
		if(item != null) {
			if(StringUtils.isEmpty(poiName)) {
				poiName = item.getTitle();
			}
			String addr = "";
			addr += item.getProvinceName();
			final String city = item.getCityName(); // 在哪个城市里
			if(!addr.contains(city))
				addr +=  city;
			addr += item.getAdName();
			addr += item.getSnippet();
			address = addr;
		}

		if (!(StringUtils.isEmpty(poiName) || StringUtils.isEmpty(address))) {
			titleView.setText(poiName);
			addressView.setText(address);
			infoView.setVisibility(View.VISIBLE);
			returnvalue = true;
		} else {
			infoView.setVisibility(View.GONE);
		}
		return returnvalue;
	}

	/**
	 * Three cases. If oldPosition has both coordinates > 0: centre there, search nearby and add
	 * the marker. If not, but a name was given: search by name. If oldPosition is null: show the
	 * loading view and the done button, and start locating. The done button is hidden when showing
	 * a caller's place.
	 */
	private void setupMap() {
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		if (oldPosition != null) {
			findViewById(R.id.loading).setVisibility(View.GONE);
			findViewById(R.id.btn_done).setVisibility(View.GONE);
			// 从原始点开始
			if (oldPosition[0] > 0 && oldPosition[1] > 0) {
				aMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(oldPosition[0], oldPosition[1])));
				searchNearby();
			} else if (!StringUtils.isEmpty(oldName)) {
				// 否则按名称搜索一个点
				searchByName();
				// Skips addCenterMarker here, because the by-name callback adds the marker once
				// the place's coordinates are known.
				return;
			}
		} else {
			findViewById(R.id.loading).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_done).setVisibility(View.VISIBLE);

			startLocating();
		}
		addCenterMarker();
	}

	/**
	 * One-result query for oldName with no city restriction; cityName is only stored. On a hit,
	 * the camera moves there and oldName/oldPosition are replaced by the result before the marker
	 * is added. Otherwise, or after a swallowed exception, the marker shows oldName and a "没有找到"
	 * toast follows.
	 */
	private void searchByName() {
		cityName = LocationUtils.getInstance(this).getLocalCurrentCity();
		poiQuery = new PoiSearch.Query(oldName, "", "");
		poiQuery.setPageSize(1);
		poiQuery.setPageNum(0);
		poiSearch = new PoiSearch(this, poiQuery);
		poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {

			@Override
			public void onPoiSearched(PoiResult result, int rCode) {
				try {
					if (rCode == 0 && result != null && result.getQuery() != null) {// 搜索poi的结果
						poiItems = result.getPois();// 取得第一页的poiitem数据，页数从数字0开始
						if (poiItems != null && poiItems.size() > 0) {
							final PoiItem item = poiItems.get(0);
							final LatLonPoint point = item.getLatLonPoint();
							aMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(point.getLatitude(), point.getLongitude())));
							aMap.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel));
							oldName = item.getTitle();
							oldPosition = new double[] { point.getLatitude(), point.getLongitude() };
							addCenterMarker();
							if (showPoiInfo(oldName, item)) {
								aMap.getUiSettings().setZoomControlsEnabled(false);
							} else {
								if (centerMarker != null)
									centerMarker.setTitle(oldName);
							}
							// Returns so the not-found toast below runs only on a miss or an
							// error.
							return;
						}
					}
					if (centerMarker != null && !StringUtils.isEmpty(oldName)) {
						centerMarker.setTitle(oldName);
						centerMarker.showInfoWindow();
					}
				} catch (Exception e) {
				}
				UIUtils.showToast("没有找到" + "\"" + oldName + "\"");
			}

			@Override
			public void onPoiItemDetailSearched(PoiItemDetail detail, int rCode) {
			}
		});
		poiSearch.searchPOIAsyn();
	}

	/**
	 * One-result query for oldName in the locally stored current city. When either coordinate is
	 * positive, it is bounded to 20000 m around oldPosition. On a hit, the panel shows the POI's
	 * address under the caller's name; on a miss, it falls back to reverseGeocodeCenter.
	 */
	private void searchNearby() {
		String city = LocationUtils.getInstance(this).getLocalCurrentCity();
		PoiSearch.Query tQuery = new PoiSearch.Query(oldName, "", city);
		tQuery.setPageSize(1);
		tQuery.setPageNum(0);
		PoiSearch poiSearch2 = new PoiSearch(this, tQuery);
		if(oldPosition != null && (oldPosition[0] > 0 || oldPosition[1] > 0)) {
			poiSearch2.setBound(new PoiSearch.SearchBound(new LatLonPoint(oldPosition[0], oldPosition[1]), 20000, true));
		}
		poiSearch2.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {

			@Override
			public void onPoiSearched(PoiResult result, int rCode) {
				try {
					if (rCode == 0 && result != null && result.getQuery() != null) {// 搜索poi的结果
						poiItems = result.getPois();// 取得第一页的poiitem数据，页数从数字0开始
						if (poiItems != null && poiItems.size() > 0) {
							final PoiItem item = poiItems.get(0);
							final LatLonPoint point = item.getLatLonPoint();
							final String title = item.getTitle();
							if (showPoiInfo(oldName, item)) {
								aMap.getUiSettings().setZoomControlsEnabled(false);
							} else {
								if (centerMarker != null)
									centerMarker.setTitle(oldName);
							}
							return;
						}
					}
					reverseGeocodeCenter();
				} catch (Exception e) {
				}
			}

			@Override
			public void onPoiItemDetailSearched(PoiItemDetail detail, int rCode) {
			}
		});
		poiSearch2.searchPOIAsyn();
	}
    
    
    /** 逆地址解析*/
    final void reverseGeocodeCenter() {
    	// Reverse-geocodes oldPosition (which must be non-null) within 50 m using AMap
    	// coordinates. The address is province, city (if not already contained), district,
    	// township, neighbourhood and building. It is shown under the caller's name; otherwise the
    	// marker's info window shows oldName.
    	GeocodeSearch geocoderSearch = new GeocodeSearch(this);
    	RegeocodeQuery regeocodeQuery = new RegeocodeQuery(new LatLonPoint(oldPosition[0], oldPosition[1]), 50, GeocodeSearch.AMAP);
  		geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {

			@Override
			public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
				try {
					if (result != null && result.getRegeocodeAddress() != null) {
						final RegeocodeAddress item = result.getRegeocodeAddress();
						String address = "";
						address += item.getProvince();
						final String city = item.getCity(); // 在哪个城市里
						if(!address.contains(city))
							address +=  city;
						address += item.getDistrict(); // 在哪个区里
						address += item.getTownship(); // 在哪个乡镇里－－一般是空的
						address += item.getNeighborhood(); // 街道居住区域 －－一般也是空的
						address += item.getBuilding(); // 在哪个建筑物里
						if (!(StringUtils.isEmpty(oldName) || StringUtils.isEmpty(address))) {
							titleView.setText(oldName);
							addressView.setText(address);
							infoView.setVisibility(View.VISIBLE);
							return;
						} else {
							infoView.setVisibility(View.GONE);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (centerMarker != null && !StringUtils.isEmpty(oldName)) {
					centerMarker.setTitle(oldName);
					centerMarker.showInfoWindow();
				}
			}

			@Override
			public void onGeocodeSearched(GeocodeResult result, int rCode) {
			}

		});
  		geocoderSearch.getFromLocationAsyn(regeocodeQuery);    	
    }
    
    /** 开始定位*/
    private void startLocating() {
		// Requests "lbs" fixes every 60 000 ms or 10 m of movement, and posts run() to fire after
		// 12 s in case no fix arrives.
		locationManager = LocationManagerProxy.getInstance(this);
		locationManager.requestLocationUpdates("lbs", 60 * 1000, 10, this);
		handler.postDelayed(this, 12000);
	
        // 自定义系统定位蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // 自定义定位蓝点图标
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.
                fromResource(R.drawable.location_marker2));
        // 自定义精度范围的圆形边框颜色
        myLocationStyle.strokeColor(Color.TRANSPARENT);
         // 自定义精度范围的圆形边框宽度
        myLocationStyle.strokeWidth(0);
        // 设置圆形的填充颜色
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);
        // 设置图标锚点
        myLocationStyle.anchor(0.5f, 0f);
            
        // 将自定义的 myLocationStyle 对象添加到地图上
        aMap.setMyLocationStyle(myLocationStyle);
    		
		// Registering this as the location source makes the map call activate and deactivate,
		// which hold the listener for the blue dot.
		aMap.setLocationSource(this); // 设置定位资源
		aMap.getUiSettings().setMyLocationButtonEnabled(true); // 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true); // 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.setOnCameraChangeListener(this);
    }
    
    /**
     * Zooms to zoomLevel and adds a 24 dp red flag anchored at its bottom centre, so the flag tip
     * marks the point. The flag sits at the crosshair pixel (screenWidth2/2, mapHeight/2). When
     * both oldPosition and a non-empty oldName exist, it is pinned to those coordinates instead.
     * Exceptions are only printed.
     */
    final void addCenterMarker() {
    	try {
			final int size = DeviceInfoUtils.dip2px(this, 24);
			aMap.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel));
    		final Bitmap src = BitmapFactory.decodeResource(getResources(), R.drawable.redflag);
    		centerMarker = aMap.addMarker(new MarkerOptions()
					.icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(src, size, size, true)))
					.draggable(true)
					.setFlat(true)
					.anchor(0.5f, 1f));// 设置Marker可拖动
			centerMarker.setPositionByPixels(screenWidth2 / 2, mapHeight / 2);
			
			if (oldPosition != null && oldName != null && !oldName.equals(""))
				centerMarker.setPosition(new LatLng(oldPosition[0], oldPosition[1]));
			else
				centerMarker.setPositionByPixels(screenWidth2 / 2, mapHeight / 2);
			centerMarker.showInfoWindow();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Only in fromMode 0 with a fix. It clears every overlay, including the centre flag, and adds
     * one marker at the fix titled with its address.
     */
    private void showLocationMarker() {
    	if(currentLocation != null && fromMode == 0) {
			aMap.clear();
			aMap.addMarker(new MarkerOptions()
					.anchor(0.5f, 0.5f)
					.position(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()))
					.title(currentLocation.getAddress())
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.normal_loc))
					.draggable(true))
					.showInfoWindow();
    	}
    }

	@Override
	protected void initData() {
	}
    
	@Override
	public void activate(OnLocationChangedListener listener) {
		// Kept so onLocationChanged can pass fixes to the map's blue dot. While it is null, fixes
		// are ignored.
		locationListener = listener;
		showLocationMarker();
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initListener() {
	}

	@Override
	public void onRefresh() {
		// Restarts the search from page 0 with the current keyword and centre.
		searchPois();
	}

	@Override
	public void deactivate() {
		// Called by the map and from onPause. It drops the listener and stops location updates.
		locationListener = null;
		stopLocation();
	}
	
	@Override
	public void onLoadMore() {
		if (poiQuery != null && poiSearch != null && lastResult != null) {
			// Advances only while pages remain. For example, with pageCount 3 and pageIndex 2 no
			// request is made and no_result is shown. The reused poiSearch delivers the page to
			// onPoiSearched, which appends it.
			if (lastResult.getPageCount() - 1 > pageIndex) {
				pageIndex++;
				poiQuery.setPageNum(pageIndex);

				poiSearch.searchPOIAsyn();
			} else {
				UIUtils.showToast(R.string.no_result);
			}
		}
	}

	/**
	 * 开始进行poi搜索
	 */
	protected void searchPois() {
		LogUtils.d("LocationActivity", "do search query");
		// Each call replaces poiQuery and resets the page. onPoiSearched accepts only results
		// whose query equals poiQuery, 10 per page, with no city, bounded to 2000 m around
		// centerPoint when it is set.
		pageIndex = 0;
		poiQuery = new PoiSearch.Query(keyword, "", "");
		poiQuery.setPageSize(10);
		poiQuery.setPageNum(pageIndex);

		poiSearch = new PoiSearch(this, poiQuery);
		poiSearch.setOnPoiSearchListener(this);
		if (centerPoint != null)
			poiSearch.setBound(new PoiSearch.SearchBound(centerPoint, 2000, true));
		poiSearch.searchPOIAsyn();
	}
	
	/**
	 * Used for every camera zoom here and in the returned static map URL.
	 */
	int zoomLevel = 18;
	boolean fromResult = false;// 从搜索结果返回时为true，镜头停在所选地点时onCameraChangeFinish不重新搜索
	
	/**
	 * Runs for any RESULT_OK that carries a "lat" array; the request code is not checked. The
	 * chosen name becomes the keyword and the preferred first row, and the map centres on it.
	 */
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			pageIndex = 0;
			final double[] latlng = data.getDoubleArrayExtra("lat");
			final String placename = data.getStringExtra("name");
			final String citykey = data.getStringExtra("cityname");
			if (latlng != null) {
				fromResult = true;
				LatLonPoint ll = new LatLonPoint(latlng[0], latlng[1]);
				keyword = placename;
				preferredTitle = keyword;
				cityName = citykey;
				centerPoint = ll;
				LogUtils.d("LocationActivity", "onActivityResult Point=" + centerPoint + " name=" + placename);
				searchPois();
				// 移动到目的位置，1秒内镜头变化不再触发搜索
				skipCameraSearch = true;
				aMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(latlng[0], latlng[1])));
				aMap.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel));
				mapView.postDelayed(new Runnable() {
					@Override
					public void run() {
						skipCameraSearch = false;
					}
				}, 1000);
			}
		}
	}
	
	/**
	 * True only during that one-second window after a search result.
	 */
	boolean skipCameraSearch = false;
	
	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		// The crosshair is at half the width and half of mapHeight. That pixel is converted to
		// coordinates, so the search follows the flag rather than the camera target.
		final Point crosshairPoint = new Point(screenWidth2 / 2, mapHeight / 2);
		
		final LatLng ll = aMap.getProjection().fromScreenLocation(crosshairPoint);
		centerPoint = new LatLonPoint(ll.latitude, ll.longitude);
		// Returning from the search page: if the centre equals the point saved before leaving, the
		// flag is consumed without searching.
		if (fromResult && centerPoint.equals(pendingPoint)) {
			fromResult = false;
			pendingPoint = null;
		} else {
			keyword = "";
			LogUtils.d("LocationActivity", "camera change llp=" + centerPoint);
			// Any other move clears the keyword, then searches near the new centre unless the
			// post-result window is open.
			if(!skipCameraSearch) {
				searchPois();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_menu_left:
			finish();
			break;
		case R.id.location_search_hint_view:// 点击搜索
			try {
				// If centerPoint is still null this throws, and the catch skips opening the search
				// page.
				pendingPoint = centerPoint.copy();
				Intent it = new Intent(LocationActivity.this, LocationSearchActivity.class);
				it.putExtra("city", cityName);
				if(currentLocation != null) {
					it.putExtra("lat", new double[]{currentLocation.getLatitude(), currentLocation.getLongitude()});
				}
				startActivityForResult(it, 10);
			} catch (Exception e) {// 跳转问题
				e.printStackTrace();
			}
			break;
		case R.id.button_home:
			// Marks "可议定" as the choice: the hint shows and the list selection is cleared.
			headerHintView.setVisibility(View.VISIBLE);
			if(adapter != null) adapter.setSelectedIndex(-1);
			break;
		case R.id.btn_done:
			// In fromMode 2 with the hint showing, it returns the name "可议定" with coordinates {0,
			// 0}.
			if(fromMode == 2 &&
					headerHintView != null && headerHintView.getVisibility() == View.VISIBLE) {
				final Intent result = new Intent();
				result.putExtra("name", "可议定");
				result.putExtra("lat", new double[] {0, 0});
				setResult(RESULT_OK, result);
				finish();
				break;
			}
			// The marker position only guards against null below; the returned coordinates come
			// from the chosen item.
			final LatLng latlng = centerMarker.getPosition();
			String url = null;
			String name = "";
			double lat = latlng.latitude, lng = latlng.longitude;
			// 没有选择则使用第一个结果
			PoiItem item = adapter != null ? adapter.getSelectedItem() : null;
			// Without a selection, the first list item is used. With an empty list, a toast is
			// shown and the screen stays open.
			if (item == null && poiItems != null && poiItems.size() > 0) {
				item = poiItems.get(0);
			}
			if(item == null) {
				UIUtils.showToast("没有搜索到结果");
				break;
			}
			lat = item.getLatLonPoint().getLatitude();
			lng = item.getLatLonPoint().getLongitude();
			// The synthetic no-location row returns only the boolean flag.
			if (needNoLocationItem && "EXTRA_KEY_NO_LOCATION".equals(item.getPoiId())) {
				Intent result = new Intent();
				result.putExtra("EXTRA_KEY_NO_LOCATION", true);
				LogUtils.w("locationActivity result", "EXTRA_KEY_NO_LOCATION");
				setResult(RESULT_OK, result);
				finish();
				break;
			}
			if (latlng != null) {
				// Static map image URL, 800*480, centred and marked at the item at zoomLevel. It
				// is returned with the name and [lat, lng].
				url = "http://restapi.amap.com/v3/staticmap?location=" 
						+ lng + "," + lat + "&zoom=" + zoomLevel + "&size=800*480&markers=mid,,:" 
						+ lng + "," + lat + "&key=YOUR_AMAP_KEY";
				name = item.getTitle();
				// 返回数据
				final Intent result = new Intent();
				result.putExtra("url", url);
				result.putExtra("name", name);
				result.putExtra("lat", new double[] {lat, lng});
				LogUtils.w("locationActivity result", "lat=" + lat + " lng=" + lng + " name=" + name + " \n url=" + url);
				setResult(RESULT_OK, result);
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Order matters: views and intent extras are read first, mapView.onCreate must run before
		// setupMap gets the map, and setupMap runs last because the flag's pixel position needs
		// screenWidth2 and mapHeight.
		setContentView(R.layout.location_activity);

		infoView = findViewById(R.id.marker_info);
		titleView =  (TextView) findViewById(R.id.marker_title);
		addressView =  (TextView) findViewById(R.id.marker_address);
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(bundle);// 此方法必须重写
		listView = (XListView) findViewById(R.id.location_listview);
		if(getIntent() != null) {
			fromMode = getIntent().getIntExtra("from", 0);
			oldPosition = getIntent().getDoubleArrayExtra("lat");
			oldName = getIntent().getStringExtra("name");
			needNoLocationItem = getIntent().getBooleanExtra("EXTRA_KEY_NO_LOCATION", false);
			LogUtils.d("LocationActivity", "onCreate from=" + fromMode + " old=" + oldPosition + " oldname=" + oldName
					+ " need_no_location_item=" + needNoLocationItem);
		}

		// 根据手机屏幕高度设置布局
		final WindowManager manager = (WindowManager) (AppContext.getInstance().getSystemService(Context.WINDOW_SERVICE));
		DisplayMetrics outMetrics = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(outMetrics);
		screenWidth2 = outMetrics.widthPixels;
		// With a list, the map and the list each get half of the screen height minus two title
		// heights. For example, 1920 px and a 144 px title give (1920 − 288) / 2 = 816.
		if(fromMode > 0) {
			if(fromMode == 2) { // 未指定地点的可议定信封列表
				headerView = LayoutInflater.from(this).inflate(R.layout.location_header_view, null);
				headerHintView = (TextView) headerView.findViewById(R.id.location_header_hint);
				headerView.setOnClickListener(this);
				// The header is added as not selectable, so list positions are offset by one. The
				// click handler therefore gets items from the parent adapter and looks them up in
				// adapter.poiItems.
				listView.addHeaderView(headerView, null, false);
			}
			adapter = new LocationListAdapter(this);
			listView.setAdapter(adapter);
			listView.setVisibility(View.VISIBLE);
			listView.setPullLoadEnable(true);
			listView.setPullRefreshEnable(false);
			listView.setXListViewListener(this);
			
			final ViewGroup.LayoutParams lp = listView.getLayoutParams(); 
			mapHeight = (int) ((outMetrics.heightPixels - (getResources().getDimension(R.dimen.title_height) * 2)) / 2);
			lp.height = mapHeight;
			listView.setLayoutParams(lp);
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					try {
						final PoiItem item = (PoiItem) parent.getAdapter().getItem(position);
						if (item == null)
							return;
						int pos = adapter.poiItems.indexOf(item);
						if (pos >= 0) {
							adapter.setSelectedIndex(pos);
							if(headerHintView != null) {
								headerHintView.setVisibility(View.GONE);
							}
							LatLonPoint p = item.getLatLonPoint();
							// The no-location row is selected without moving the camera.
							if (needNoLocationItem && "EXTRA_KEY_NO_LOCATION".equals(item.getPoiId())) {
								return;
							}
							// Zoom zoomLevel, tilt 0, bearing 30. This move ends in
							// onCameraChangeFinish, which searches around the tapped place.
							aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(p.getLatitude(), p.getLongitude()), zoomLevel, 0, 30)));
						}	
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});      	
	        // 逆地址搜索
	        geocodeSearch = new GeocodeSearch(this);
	        geocodeSearch.setOnGeocodeSearchListener(this);
		} else {
			// Without a list, the map takes the full height below one title bar.
			mapHeight = (int) (outMetrics.heightPixels - getResources().getDimension(R.dimen.title_height));
			listView.setVisibility(View.GONE);
		}

    	// 标题
		findViewById(R.id.ibtn_menu_left).setOnClickListener(this);
		findViewById(R.id.ibtn_menu_left).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_done).setOnClickListener(this);
		findViewById(R.id.btn_done).setVisibility(View.VISIBLE);
		TextView done = (TextView) findViewById(R.id.btn_done);
		done.setText("完成");
		done.setTextColor(getResources().getColor(R.color.white));
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("位置");
		findViewById(R.id.title).setVisibility(View.VISIBLE);

		// 页面控制
		crosshairView = findViewById(R.id.location_flag);
		// The crosshair view stays hidden; the centre flag marks the point instead.
		crosshairView.setVisibility(View.INVISIBLE);
		searchButton = (TextView) findViewById(R.id.location_search_hint_view);
		searchButton.setOnClickListener(this);
		
		setupMap();
		adjustStatusBarPadding();
	}
	
    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
    
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		boolean i = true;
		System.out.print(i);
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// Re-zooms on every callback, even ignored ones.
		aMap.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel));
		boolean changed = false;
		if (locationListener != null && location != null) {
			final String loccity = location.getCity();
			if(loccity != null && !loccity.equals("")) cityName = loccity;
			locationListener.onLocationChanged(location);// 显示系统小蓝点
			// A fix is taken when it is the first one, or when it is any distance from the last.
			// It becomes the search centre with no keyword, the camera moves there, and in
			// fromMode 0 a marker is drawn.
			if(currentLocation == null || currentLocation.distanceTo(location) > 0) {
				changed = true;
				currentLocation = location;
				centerPoint = new LatLonPoint(currentLocation.getLatitude(), currentLocation.getLongitude());
				keyword = "";
				LogUtils.d("LocationActivity", "location change citykey＝" + cityName);
				searchPois();
				aMap.moveCamera(CameraUpdateFactory.newCameraPosition(
						new CameraPosition(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), zoomLevel, 0, 30)));
			}
		}
		if(changed)
			showLocationMarker();
	}

	@Override
	public void onMapScreenShot(Bitmap bitmap) {

		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		if(null == bitmap){
			return;
		}
		try {
			// Writes a PNG named test_ plus a timestamp to external storage. The screen closes
			// only if compression succeeds.
			FileOutputStream fos = new FileOutputStream(Environment.getExternalStorageDirectory() + "/test_" + formatter.format(new Date()) + ".png");
			boolean b = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			try {
				fos.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(b) {
				UIUtils.showToast("截屏成功");
				finish();
			} else{
				UIUtils.showToast("截屏失败");
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Location updates stop on every pause through deactivate.
		deactivate();
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail item, int rCode) {
	}

	/**
	 * 搜索结果返回
	 */
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		try {
			// Stops both list indicators first, so they end even when the result is rejected or
			// fails.
			listView.stopRefresh();
			listView.stopLoadMore();
			if (rCode == 0) {
				if (result != null && result.getQuery() != null) {// 搜索poi的结果
					if (result.getQuery().equals(poiQuery)) {// 是否是同一条
						lastResult = result;
						// The first page replaces the list. The row titled preferredTitle moves to
						// the front once, then the no-location row is inserted ahead of
						// everything. For example, [A, B, C] with C preferred becomes [C, A, B],
						// then [no-location, C, A, B].
						if (pageIndex == 0) {// 首次加载
							poiItems = lastResult.getPois();
							// 从选择地点返回时，把选中地点提到第一个
							if (pageIndex == 0 && preferredTitle != null && preferredTitle.trim().length() > 0) {
								for (int i = 0; i < poiItems.size(); i++) {
									PoiItem item = poiItems.get(i);
									if (preferredTitle.equals(item.getTitle()) && i != 0) {
										poiItems.remove(i);
										poiItems.add(0, item);
										preferredTitle = "";
										break;
									}
								}
							}
							if (needNoLocationItem) {
								PoiItem noLocationItem = new PoiItem("EXTRA_KEY_NO_LOCATION", 
										new LatLonPoint(0.0, 0.0), getResources().getString(R.string.no_location_item), "");
								poiItems.add(0, noLocationItem);
							}
						} else {
							if(lastResult.getPois() != null)
							poiItems.addAll(lastResult.getPois());
						}
						
						List<SuggestionCity> suggestionCities = lastResult.getSearchSuggestionCitys(); // 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
						
						if (poiItems != null) {
							// Clears any selection, so the done button falls back to the first
							// row.
							adapter.setSelectedIndex(-1);
							adapter.setItems(poiItems);
						}
						
						if (suggestionCities != null && suggestionCities.size() > 0) { 
							showSuggestionCities(suggestionCities); // 显示推荐城市
						} else { 
							// 无推荐城市
							LogUtils.i("LocationActivity", getResources().getString(R.string.no_result));
						}
						adapter.notifyDataSetChanged();
					}
				}
			} else if (rCode == 27) {
				UIUtils.showToast(R.string.error_network);
			} else if (rCode == 32) {
				LogUtils.w("LocationActivity", getResources().getString(R.string.error_key));
			} else {
				LogUtils.w("LocationActivity", getResources().getString(R.string.error_other) + rCode);
			}
		} catch (Exception e) {
			LogUtils.w("LocationActivity", "插入地图错误：" + e);
		}
		
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Handles geocodeSearch, which is registered only in list mode. A formatted address clears
		// the map and, if regeocodePosition is set, adds a marker with hue 210 showing that
		// address.
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
				aMap.clear();
				String addressName = result.getRegeocodeAddress().getFormatAddress();
				if (regeocodePosition != null)
					aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(regeocodePosition).title(addressName).icon(BitmapDescriptorFactory.defaultMarker(210)).draggable(true))
							.showInfoWindow();// 设置默认显示一个infowinfow
			} else {
				ToastHelper.makeToast(LocationActivity.this, R.string.no_result, Toast.LENGTH_SHORT).show();
			}
		} else if (rCode == 27) {
			ToastHelper.makeToast(LocationActivity.this, R.string.error_network, Toast.LENGTH_SHORT).show();
		} else if (rCode == 32) {
			ToastHelper.makeToast(LocationActivity.this, R.string.error_key, Toast.LENGTH_SHORT).show();
		} else {
			ToastHelper.makeToastText(LocationActivity.this, getString(R.string.error_other) + rCode, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		
		// When no caller place was given, it searches around the current crosshair point. The
		// camera argument is unused.
		if(oldPosition == null) {
			onCameraChangeFinish(null);
		}
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/** 定位超时仍无结果时结束定位*/
	@Override
	public void run() {
		// Runs 12 s after startLocating and stops location only if no fix has arrived.
		if(currentLocation == null)
			stopLocation();
	}
}
