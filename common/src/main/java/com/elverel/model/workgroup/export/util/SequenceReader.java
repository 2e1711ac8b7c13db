package com.elverel.model.workgroup.export.util;

import java.io.IOException;
import java.io.Reader;

import org.apache.commons.io.IOUtils;

/**
 * A {@link Reader} implementation that takes multiple readers and makes it one Reader, starting
 * from beginning of first to end of last.
 *
 */
public class SequenceReader extends Reader {
    private final Reader m_readers[];

    /**
     * Index of the reader now being drained; it reaches m_readers.length once all are spent.
     */
    private int m_currReaderIndex = 0;

    public SequenceReader(Reader... readers) {
        m_readers = readers;
    }

    @Override
    /**
     * Reads as much as possible from a reader before moving to the next.
     */
    public int read(char[] cbuf, int off, int len) throws IOException {
        int readSoFar = 0;
        // Only an exhausted reader moves on to the next reader, so one call can fill cbuf across
        // reader boundaries.
        while (readSoFar < len && m_currReaderIndex < m_readers.length) {
            Reader r = m_readers[m_currReaderIndex];

            int leftToRead = len - readSoFar;
            int readJustNow = r.read(cbuf, off + readSoFar, leftToRead);
            // If nothing is read, this reader has no more chars, so move on.
            if (readJustNow != -1) {
                readSoFar += readJustNow;    
            }
            // A result of -1 means this reader is exhausted, so it is skipped.
            if (readJustNow == -1) {  // Reader is at its end. Move to next reader
                m_currReaderIndex++;
            }
        }
        // -1 is returned only when nothing was read and every reader is spent; a zero-length
        // request returns 0.
        if (len > 0 && readSoFar == 0 && m_currReaderIndex == m_readers.length) {
            return -1;
        }
        return readSoFar;
    }

    @Override
    public boolean markSupported() {
        return false;
    }
    
    @Override
    /**
     * Resets to the beginning of first reader.
     */
    public void reset() throws IOException {
        m_currReaderIndex = 0;
        for (Reader r: m_readers) { 
            r.reset();
        }
    }
    
    @Override
    public void close() {
        for (Reader r : m_readers) {
            IOUtils.closeQuietly(r);
        }
    }
}
