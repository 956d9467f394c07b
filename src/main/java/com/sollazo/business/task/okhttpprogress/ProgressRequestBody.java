package com.sollazo.business.task.okhttpprogress;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

// 包装完成的RequestBody
public class ProgressRequestBody extends RequestBody {
    //实际的待包装请求体
    private RequestBody requestBody;
    //进度回调接口
    ProgressRequestListener listener;
    //包装完成的BufferedSink
    private BufferedSink bufferedSink;
 
    /**
     * 构造函数，赋值
     */
    public ProgressRequestBody(RequestBody requestBody, ProgressRequestListener listener) {
        this.requestBody = requestBody;
        this.listener = listener;
    }
 
    /**
     * 包装
     */
    private Sink wrapSink(Sink sink) {
        // The returned sink reads the listener and contentLength() through this body on each
        // write.
        return new CountingSink(this, sink);
    }
 
    /**
     * 重写调用实际的请求体的contentType
     */
    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }
 
    /**
     * 重写调用实际的请求体的contentLength
     */
    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }
 
    /**
     * 重写进行写入
     */
    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The buffered sink is built on each call from the sink passed in, so a second write (retry or
        // redirect) goes to its own sink and counts its bytes from 0.
        //包装
        bufferedSink = Okio.buffer(wrapSink(sink));
        //写入
        requestBody.writeTo(bufferedSink);
        //必须调用flush，否则最后一部分数据可能不会被写入
        bufferedSink.flush();
 
    }

    /**
     * Counts the bytes passed on to the wrapped sink and reports the running total after each write.
     */
    private static class CountingSink extends ForwardingSink {
    	final ProgressRequestBody requestBody;
    	// 当前写入字节数
        long bytesWritten = 0L;
        // 总字节长度，避免多次调用contentLength()方法
        long contentLength = 0L;

        CountingSink(ProgressRequestBody body,
    			Sink sink) {
    		super(sink);
    		requestBody = body;
    	}

    	@Override
        public void write(Buffer source, long byteCount) throws IOException {
            // The bytes are forwarded before they are counted, so a write that throws reports no
            // progress.
            super.write(source, byteCount);
            // Zero means the length has not been fetched yet. A body whose length really is 0 is
            // queried again on every write.
            if (contentLength == 0) {
                contentLength = requestBody.contentLength();
            }
            // 增加当前写入的字节数
            bytesWritten += byteCount;
            // 回调
            requestBody.listener.onRequestProgress(bytesWritten, contentLength, bytesWritten == contentLength);
        }
    }
}
