/*
 * Request callers fill requestDataMap, a RequestStringFactory map or a RequestJsonFactory, and may
 * attach a BaseParser for the response. requestUrl keeps its JSON-RPC default unless overwritten.
 * getClientInfos gathers device, app and network details into a map, and getClientInfoJson wraps
 * that map as a JSONObject.
 */
package com.sollazo.business.bean;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.sollazo.business.AppContext;
import com.sollazo.business.parser.BaseParser;
import com.sollazo.business.utils.Identities;
import com.sollazo.business.utils.NetUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 请求参数：地址、参数表或 JSON-RPC 调用体，以及可选的解析器
 */
public class RequestVo {

	public static Context context;
	/**
	 * 默认为 JSON-RPC 接口地址；其它请求自己设置
	 */
	public String requestUrl = "http://api.service.example/api";
	public Map requestDataMap;
	public RequestJsonFactory requestJsonFactory;
	public RequestStringFactory requestStringFactory;
	public BaseParser<?> jsonParser;

	/**
	 * JSON-RPC 请求体：{method, params, id}
	 */
	public static class RequestJsonFactory {
		private String method;
		private Object[] params;
		/**
		 * Each factory instance draws its random id once, when it is constructed, so getId returns
		 * the same value for the whole life of that factory.
		 */
		private String id = Identities.randomId();

		public void setMethod(String method) {
			this.method = method;
		}

		public void setParams(Object[] params) {
			this.params = params;
		}

		public String getId() {
			return id;
		}
	}

	public static class RequestStringFactory {
		private Map paraMap;

		public void setParaMap(Map paraMap) {
			this.paraMap = paraMap;
		}

		public Map getParaMap() {
			return paraMap;
		}
	}

	/**
	 * 客户端信息，随请求放在 client_info 下
	 */
	public static Map<String, Object> getClientInfos() {
		AppContext app = AppContext.getInstance();
		Map<String, Object> info = new HashMap<String, Object>();
		info.put("type", "android");
		info.put("version", app.getAppVersion());
		info.put("device_id", app.getDeviceInfo().mIMEI);
		info.put("model", Build.MODEL);
		info.put("os", Build.VERSION.RELEASE);
		NetworkInfo ni = NetUtil.getActiveNetworkInfo2(app);
		// With no active network the value is an empty string rather than null.
		info.put("network", ni != null ? ni.getTypeName() : "");
		WifiInfo wifi = ((WifiManager) app.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
		int ip = wifi != null ? wifi.getIpAddress() : 0;
		info.put("ip", (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff));
		info.put("ssid", wifi != null ? wifi.getSSID() : "");
		return info;
	}

	public static JSONObject getClientInfoJson() {
		return new JSONObject(getClientInfos());
	}
}
