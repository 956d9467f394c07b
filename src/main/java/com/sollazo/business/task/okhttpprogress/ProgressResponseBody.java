/*
 * Wraps a response body so that reading it reports a running byte count to a
 * ProgressResponseListener. Type and length come from the wrapped body. On its first call,
 * source() builds one counting, buffered source over the wrapped source. Each read calls the
 * listener on the thread doing the read.
 */
package com.sollazo.business.task.okhttpprogress;

import java.io.IOException;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {
    //实际的待包装响应体
    final ResponseBody responseBody;
    //进度回调接口
    final ProgressResponseListener listener;
    //包装完成的BufferedSource
    private BufferedSource bufferedSource;
 
    /**
     * 构造函数，赋值
     *  @param responseBody 待包装的响应体
     * @param listener 回调接口
     */
    public ProgressResponseBody(ResponseBody responseBody, ProgressResponseListener listener) {
        this.responseBody = responseBody;
        this.listener = listener;
    }
 
    /**
     * 重写调用实际的响应体的contentType
     */
    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }
 
    /**
     * 重写调用实际的响应体的contentLength
     */
    @Override
    public long contentLength() throws IOException {
        return responseBody.contentLength();
    }
 
    /**
     * 重写进行包装source
     */
    @Override
    public BufferedSource source() throws IOException {
        // Built once and then reused, so repeated source() calls keep adding to one running total.
        if (bufferedSource == null) {
            //包装完成的BufferedSource
            bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return bufferedSource;
    }
 
    /**
     * 包装
     */
    private Source wrapSource(Source source) {
        return new CountingSource(this, source);
    }

    private static class CountingSource extends ForwardingSource {
    	final ProgressResponseBody responseBody;
    	// 当前读取字节数
    	long totalBytesRead = 0L;
    	CountingSource(ProgressResponseBody body,
    			Source delegate) {
    		super(delegate);
    		responseBody = body;
    	}

    	@Override
    	public long read(Buffer sink, long byteCount) throws IOException {
    		long bytesRead = super.read(sink, byteCount);
    		// read()返回读取的字节数，当读取结束的时候返回-1
    		totalBytesRead += bytesRead != -1 ? bytesRead : 0;
    		// 回调，如果contentLength()不知道长度，会返回-1
    		responseBody.listener.onResponseProgress(totalBytesRead, responseBody.responseBody.contentLength(),
    				bytesRead == -1);
    		return bytesRead;
    	}
    }
}
