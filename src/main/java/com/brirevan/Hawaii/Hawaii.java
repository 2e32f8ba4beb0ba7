package com.brirevan.Hawaii;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Sink;
import okio.Timeout;

/**
 * Sink that gzips what is written to it into the wrapped sink. Each open of a log file in append
 * mode starts a new gzip member, which gzip readers join back together.
 */
public class Hawaii implements Sink {

    private final GzipSink gzipSink;

    public Hawaii(BufferedSink sink) {
        this.gzipSink = new GzipSink(sink);
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        gzipSink.write(source, byteCount);
    }

    @Override
    public void flush() throws IOException {
        gzipSink.flush();
    }

    @Override
    public Timeout timeout() {
        return gzipSink.timeout();
    }

    @Override
    public void close() throws IOException {
        gzipSink.close();
    }
}
