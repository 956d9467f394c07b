package com.sollazo.business.task.okhttpprogress;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;

import okio.BufferedSink;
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
     * 包装
     */
    private Sink wrapSink(Sink sink) {
        // The returned sink reads the listener and contentLength() through this body on each
        // write.
        return new ProgressRequestBody$1(this, sink);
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
        // The buffered sink is built once from the first sink passed in. Later calls reuse it and
        // ignore their own sink argument.
        if (bufferedSink == null) {
            //包装
            bufferedSink = Okio.buffer(wrapSink(sink));
        }
        //写入
        requestBody.writeTo(bufferedSink);
        //必须调用flush，否则最后一部分数据可能不会被写入
        bufferedSink.flush();
 
    }
}
