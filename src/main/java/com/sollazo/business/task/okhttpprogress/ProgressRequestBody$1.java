package com.sollazo.business.task.okhttpprogress;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSink;
import okio.Sink;

/**
 * Counts the bytes passed on to the wrapped sink and reports the running total after each write.
 */
class ProgressRequestBody$1 extends ForwardingSink {
	final ProgressRequestBody requestBody;
	// 当前写入字节数
    long bytesWritten = 0L;
    // 总字节长度，避免多次调用contentLength()方法
    long contentLength = 0L;

    ProgressRequestBody$1(ProgressRequestBody body,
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
