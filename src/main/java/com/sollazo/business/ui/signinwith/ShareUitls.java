/*
 * Posts share requests to the app's server. shareToOther sends the caller's access token, the
 * share type, content type, link and picture URL, plus the app token and uid read through
 * AppContext. uploadAndShare first uploads a local image as a Base64 string with a verifystr made
 * by MD5.encode over that string. It then writes the returned file URL into param[5] and passes
 * the same array to shareToOther.
 */
package com.sollazo.business.ui.signinwith;

import com.sollazo.business.AppContext;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.FileUrl;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.MD5;
import com.sollazo.business.utils.StringUtils;

import java.util.HashMap;

public class ShareUitls {

	/**
	 * 发到平台
	 * @param param
	 *            [1] access token,[2] type,
	 *            [3] content_type,
	 *            [4] url,
	 *            [5] pic_url;
	 */
	public static String shareToOther(String[] param) {
		// Stays "" if anything below throws, because the exception is printed and swallowed, so
		// the caller sees the same value as an empty reply.
		String result = "";
		try {
			RequestVo info = new RequestVo();
			info.requestUrl = URLs.tempBase + "sharetoother";
			HashMap<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("apptoken", StringUtils.getAppToken(AppContext.getInstance()));
			paramsMap.put("uid", StringUtils.getUid(AppContext.getInstance()));
			paramsMap.put("client_info", RequestVo.getClientInfos());
			// param[0] is never read; indices 1 to 5 must exist, or the out-of-bounds exception is
			// caught below and "" is returned.
			paramsMap.put("type", param[2]);
			paramsMap.put("content_type", param[3]);
			// param[4] is sent under four keys: target, url, tid and gid.
			paramsMap.put("target", param[4]);// share url;
			paramsMap.put("url", param[4]);
			paramsMap.put("pic", param[5]);// share imgurl
			paramsMap.put("tid", param[4]);// share url
			paramsMap.put("access_token", param[1]);
			paramsMap.put("gid", param[4]);// share url
			info.requestDataMap = paramsMap;

			result = (String) HttpUtil.postMapDefault(info);
			LogUtils.d("result:" + result);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 上传图片并分享到平台
	 *
	 * @param param
	 *            [1] access token,[2] type,
	 *            [3] content_type,
	 *            [4] url,
	 *            [5] pic_url;
	 * @param imgPath 本地图片路径
	 * @return 分享结果，上传失败时为 null
	 */
	public static String uploadAndShare(String[] param, String imgPath) {
		// Three outcomes: "" when no path is given, null when the upload reply contains "error",
		// otherwise whatever shareToOther returns.
		String result = null;
		// 如果传回的本地图片路径带file://,将它去除
		if (imgPath != null && !imgPath.equals("") && imgPath.startsWith("file://")) {
			imgPath = imgPath.replace("file://", "");
		}
		if (imgPath == null || imgPath.equals(""))
			return "";
		
		String img = FileUtils.fileToBase64(imgPath);
		RequestVo info = new RequestVo();
		info.requestUrl = URLs.tempBase + "uploadimg";
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("apptoken", StringUtils.getAppToken(AppContext.getInstance()));
		paramsMap.put("uid", StringUtils.getUid(AppContext.getInstance()));
		paramsMap.put("sendtime", System.currentTimeMillis());
		paramsMap.put("client_info",RequestVo.getClientInfos());
		paramsMap.put("source", 3);
		paramsMap.put("data",img);
		paramsMap.put("verifystr", MD5.encode(img));
		info.requestDataMap = paramsMap;
		String r = (String) HttpUtil.postMapDefault(info);
		// A reply that contains "error" anywhere counts as a failed upload. Nothing in this method
		// catches exceptions, so a failing post or parse reaches the caller.
		if (r.contains("error")) {
			result = null;
		}else{
			FileUrl fileurl = GsonUtils.fromJson(r, FileUrl.class);
			// Writes into the caller's array, so after the call param[5] holds the uploaded file
			// URL instead of the one passed in.
			param[5] = fileurl.file_url;
			result = shareToOther(param);
		}
		return result;
	}
}
