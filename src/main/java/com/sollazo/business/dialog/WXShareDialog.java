/*
 * Runs a webpage share as a background loading task: doInBackground downloads the thumbnail from
 * picUrl, then passes it with the stored link, title, content, key and sendToOne flag to
 * WXShareHelper.shareWebpage. The boolean it returns becomes the task result, which
 * doStuffWithResult ignores.
 */
package com.sollazo.business.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sollazo.business.share.WXShareHelper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class WXShareDialog extends BaseLoadingDialog<Void, Boolean>{
	
	private boolean sendToOne;
	private String picUrl = null;
	private String detailUrl = null;
	private String title = null;
	private String content = null;
	private String key = null;
	
	public WXShareDialog(Activity activity, int loadingMsg, int failMsg, boolean sendToOne, String detailUrl, String title, String content, String picUrl, String key) {
		super(activity, loadingMsg, failMsg);
		this.picUrl = picUrl;
		this.sendToOne = sendToOne;
		this.detailUrl = detailUrl;
		this.title = title;
		this.content = content;
		this.key = key;
	}

	@Override
	public void doStuffWithResult(Boolean result) {
		
	}

	
	/**
	 * 分享微信聊天
	 * @return
	 */
	protected boolean shareWebpage() {
		//设置分享用的图片
		Bitmap thumbBmp = null;
		URL url;
		// A malformed or null picUrl, or a failed download, is only printed and leaves thumbBmp
		// null, so the share still goes ahead with no thumbnail.
		try {
			url = new URL(picUrl);
			thumbBmp = BitmapFactory.decodeStream(url.openStream());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return WXShareHelper.shareWebpage(mActivity, sendToOne, detailUrl, title, content, thumbBmp, key);
	}

	@Override
	public Boolean doInBackground(Void... params) {
		return shareWebpage();
	}

}
