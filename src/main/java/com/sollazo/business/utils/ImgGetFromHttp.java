/*
 * Fetches an image with a blocking GET on HttpUtil's shared client, without its headers, and
 * decodes it with BitmapFactory; a non-2xx reply or any exception gives null.
 */
package com.sollazo.business.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * 从网络下载图片
 */
public class ImgGetFromHttp
{

	/**
	 * GET url 并解码为图片, 失败时为null
	 */
	public static Bitmap get(String url)
	{
		try
		{
			Response response = HttpUtil.getHttpClient().newCall(new Request.Builder().url(url).build()).execute();
			try
			{
				if (!response.isSuccessful())
				{
					return null;
				}
				return BitmapFactory.decodeStream(response.body().byteStream());
			}
			finally
			{
				// Closing the body in finally releases the connection even when decoding fails or
				// the reply is not 2xx.
				response.body().close();
			}
		}
		catch (Exception e)
		{
			LogUtils.e("ImgGetFromHttp", "get " + url + ": " + e.getMessage());
			return null;
		}
	}
}
