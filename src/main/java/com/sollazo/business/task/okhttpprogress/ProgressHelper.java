package com.sollazo.business.task.okhttpprogress;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * 给 OkHttpClient 加上下载进度回调
 */
public class ProgressHelper {

	/**
	 * Returns a copy of the client whose response bodies report their reads to progressListener.
	 */
	public static OkHttpClient addProgressResponseListener(OkHttpClient client, final ProgressResponseListener progressListener) {
		OkHttpClient clone = client.clone();
		// 拦截器，用带进度回调的响应体包装原始响应体
		clone.networkInterceptors().add(new Interceptor() {
			@Override
			public Response intercept(Interceptor.Chain chain) throws IOException {
			    // The body is swapped only after the chain returns, so the status and headers are kept as
			    // received.
			    Response originalResponse = chain.proceed(chain.request());
			    return originalResponse.newBuilder()
			            .body(new ProgressResponseBody(originalResponse.body(), progressListener))
			            .build();
			}
		});
		return clone;
	}
}
