package com.sollazo.business.task.okhttpprogress;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

class ProgressResponseBody$1 extends ForwardingSource {
	final ProgressResponseBody responseBody;
	// 当前读取字节数
	long totalBytesRead = 0L;
	ProgressResponseBody$1(ProgressResponseBody body,
			Source delegate) {
		super(delegate);
		responseBody = body;
	}

	@Override
	public long read(Buffer sink, long byteCount) throws IOException {
		// -1 marks the end of the stream. It is not added to the total, and only that call reports
		// done.
		long bytesRead = super.read(sink, byteCount);
		// read()返回读取的字节数，当读取结束的时候返回-1
		totalBytesRead += bytesRead != -1 ? bytesRead : 0;
		// 回调，如果contentLength()不知道长度，会返回-1
		responseBody.listener.onResponseProgress(totalBytesRead, responseBody.responseBody.contentLength(),
				bytesRead == -1);
		return bytesRead;
	}
}
