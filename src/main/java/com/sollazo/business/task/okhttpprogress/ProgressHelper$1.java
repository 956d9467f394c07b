package com.sollazo.business.task.okhttpprogress;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Response;

import java.io.IOException;

// 拦截器，用带进度回调的响应体包装原始响应体
class ProgressHelper$1 implements Interceptor {
	/**
	 * Every response body this interceptor wraps reports its reads through this listener.
	 */
	private ProgressResponseListener progressListener;
	@Override
	public Response intercept(Interceptor.Chain chain) throws IOException {
	    // The body is swapped only after the chain returns, so the status and headers are kept as
	    // received.
	    Response originalResponse = chain.proceed(chain.request());
	    return originalResponse.newBuilder()
	            .body(new ProgressResponseBody(originalResponse.body(), progressListener))
	            .build();
	}
}
