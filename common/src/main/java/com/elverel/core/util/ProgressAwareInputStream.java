package com.elverel.core.util;

import com.elverel.domain.asyncjobs.IJobProgressHandler;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reports to a job how much of a stream of known length has been read, in percent, each time the
 * percentage grows.
 */
public class ProgressAwareInputStream extends FilterInputStream {

    private final IJobProgressHandler m_progress;
    private final long m_totalBytes;
    private long m_bytesRead;
    private int m_lastPercent = -1;

    public ProgressAwareInputStream(InputStream in, IJobProgressHandler progress, long totalBytes) {
        super(in);
        m_progress = progress;
        m_totalBytes = totalBytes;
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        if (b != -1) {
            advance(1);
        }
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int count = super.read(buffer, offset, length);
        if (count > 0) {
            advance(count);
        }
        return count;
    }

    @Override
    public long skip(long n) throws IOException {
        long skipped = super.skip(n);
        advance(skipped);
        return skipped;
    }

    private void advance(long bytes) {
        m_bytesRead += bytes;
        int percent = m_totalBytes <= 0 ? 100 : (int) Math.min(100, m_bytesRead * 100 / m_totalBytes);
        if (percent > m_lastPercent) {
            m_lastPercent = percent;
            m_progress.setProgress(percent);
        }
    }
}
