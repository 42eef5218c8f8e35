/*
 * Wraps an OkHttp request body so that upload progress can be reported. Content type and length
 * are taken from the delegate. writeTo routes the delegate's output through a CountingSink, which
 * adds up the bytes written and tells the optional listener after each write.
 */
package com.frame.httputils;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CountingRequestBody extends RequestBody {
    protected RequestBody delegate;
    protected Listener listener;
    protected CountingSink countingSink;


    public CountingRequestBody(RequestBody delegate, Listener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() {
        // When the delegate throws, -1 is returned, which OkHttp reads as an unknown length, so
        // the listener may then receive -1 as the total.
        try {
            return delegate.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A fresh CountingSink is created for each writeTo call, so writing the body again starts
        // the byte count from zero.
        countingSink = new CountingSink(sink);
        BufferedSink bufferedSink = Okio.buffer(countingSink);

        delegate.writeTo(bufferedSink);

        // 必须调用flush，否则最后一部分数据可能不会被写入
        bufferedSink.flush();
    }


    public interface Listener {
        void onRequestProgress(long bytesWritten, long contentLength);
    }

    public final class CountingSink extends ForwardingSink {
        private long bytesWritten = 0;

        public CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            bytesWritten += byteCount;
            if (listener != null) {
                // contentLength() asks the delegate again on every write; for a 3000-byte body
                // written in chunks of 2048 and 952 bytes, the listener gets (2048, 3000) and then
                // (3000, 3000).
                listener.onRequestProgress(bytesWritten, contentLength());
            }
        }
    }
}
