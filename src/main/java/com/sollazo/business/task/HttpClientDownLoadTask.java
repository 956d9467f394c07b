/*
 * Blocking download through the shared OkHttp client. A non-2xx response throws IOException with
 * the status code. Otherwise the body is streamed to path in 4 KB chunks. execute blocks, so this
 * must run off the main thread.
 */
package com.sollazo.business.task;

import com.sollazo.business.utils.HttpUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 同步下载：在调用线程里把 url 的内容写到 path
 */
public class HttpClientDownLoadTask {

	public static void downloadFile(String path, String url) throws IOException {
		Response response = HttpUtil.getHttpClient().newCall(new Request.Builder().url(url).build()).execute();
		if (!response.isSuccessful()) {
			throw new IOException("download failed: " + response.code());
		}
		InputStream in = response.body().byteStream();
		FileOutputStream out = new FileOutputStream(path);
		try {
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
