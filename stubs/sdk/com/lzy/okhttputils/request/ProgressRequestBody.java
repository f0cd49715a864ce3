// Small stand-in for the okhttputils HTTP helper library (com.lzy.okhttputils): a request body that reports upload progress.
package com.lzy.okhttputils.request;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.AbsCallback;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

class ProgressRequestBody extends RequestBody {

    private final RequestBody delegate;
    private final AbsCallback<?> callback;

    ProgressRequestBody(RequestBody delegate, AbsCallback<?> callback) {
        this.delegate = delegate;
        this.callback = callback;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        final long total = contentLength();
        final long start = System.currentTimeMillis();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            private long written;
            private long lastReport;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                long now = System.currentTimeMillis();
                if (now - lastReport >= 200 || written == total) {
                    lastReport = now;
                    final long current = written;
                    final long speed = current * 1000 / Math.max(1, now - start);
                    OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.upProgress(current, total, total > 0 ? current * 1f / total : 0f, speed);
                        }
                    });
                }
            }
        });
        delegate.writeTo(counting);
        counting.flush();
    }
}
