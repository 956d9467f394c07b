/*
 * Uploads a log file in a single form post. The post carries the file content base64-encoded, its
 * MD5 as verifystr, the token, the uid, the send time and client info. Any exception, including a
 * missing or unreadable file, is caught and returned as false.
 */
package com.sollazo.business.service;

import android.content.Context;

import com.sollazo.business.AppContext;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.utils.MD5;
import com.sollazo.business.utils.StringUtils;

import java.io.File;
import java.util.HashMap;

/**
 * 上传日志文件（崩溃日志、使用时长记录）
 */
public class UploadErrorLogService {

	/**
	 * Sends the file base64-encoded, with type as "source". Returns true when the server answers
	 * "success":1.
	 */
	public static boolean uploadFile(Context context, File file, int type) {
		try {
			String data = FileUtils.fileToBase64(file);
			RequestVo requestVo = new RequestVo();
			requestVo.requestUrl = URLs.imgApiBase + "uploadfile";
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("apptoken", StringUtils.getAppToken(AppContext.getInstance()));
			map.put("uid", StringUtils.getUid(AppContext.getInstance()));
			map.put("sendtime", System.currentTimeMillis());
			map.put("client_info", RequestVo.getClientInfos());
			map.put("filename", file.getName());
			map.put("data", data);
			map.put("source", type);
			// The checksum covers the base64 text, not the raw file bytes.
			map.put("verifystr", MD5.encode(data));
			requestVo.requestDataMap = map;
			String json = (String) HttpUtil.postMapDefault(requestVo);
			// A plain substring check: the reply must contain "success":1 with no space after the
			// colon, so a reply written with a space returns false.
			return json != null && json.contains("\"success\":1");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
