/*
 * Opens a screen whose list is found on start, and right away sends one GetNewRootView request to
 * the JSON API, but only when the network is up. The request carries the app token, the uid and an
 * empty JSON object, and the reply is only written to the debug log.
 */
package com.sollazo.business.ui.haveveins;

import com.sollazo.business.R;
import com.sollazo.business.adapter.HaveveinAppdownloadAdapter;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.config.Constants;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.MapUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.widget.XListView;

import java.util.Map;

public class HaveveinAppdownLoadActivity extends BaseActivity {
	
	private XListView mListView;
	private HaveveinAppdownloadAdapter adapter;
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_haveveinappdownload);
	}

	@Override
	protected void processLogic() {
		postData();
	}

	@Override
	protected void findViewById() {
		mListView = (XListView) findViewById(R.id.xlv);
	}
	
	/**
	 * Does nothing offline; any exception while building or sending the request is printed and not
	 * shown to the user.
	 */
	private void postData(){
		try {
		     if (appContext.isNetworkConnected()) {
		    	 // The empty map serializes to an empty JSON object, sent as the last param.
		    	 Map<String, String> jsonData = MapUtils.newHashMap();
				RequestVo vo = new RequestVo();
	   	        RequestVo.context = context;
	   	        vo.requestUrl="https://api.feedapp.example/api";
	   	        RequestVo.RequestJsonFactory jsonFactory=new RequestVo.RequestJsonFactory();
	   	        jsonFactory.setMethod("GetNewRootView");
	   	        Object[] params = { "6.0", Constants.APP,
						getDeviceInfo().mIMEI, "android",
						StringUtils.getAppToken(this),StringUtils.getUid(this),GsonUtils.toJson(jsonData)};
	   	        jsonFactory.setParams(params);
	   	        vo.requestJsonFactory = jsonFactory;
	   	        getDataFromServer(vo, new DataCallback<String>() {

					@Override
					public void processData(String jsonObject,boolean paramBoolean) {
						LogUtils.d("ZsxActivity", "App: jsonObject   " + jsonObject);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
