package com.elverel.core.csv;

import au.com.bytecode.opencsv.CSVReader;

import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Reads CSV lines one after another, as arrays of their columns' texts.
 */
public class CsvReader implements Iterable<String[]>, Closeable {

    private final CSVReader m_reader;

    /**
     * @param separator the column separator
     * @param quote the character that quotes a column's text
     * @param escape the escape character, '\0' for none
     */
    public CsvReader(Reader reader, char separator, char quote, char escape) {
        // The lines are read lazily, only as iterators advance, and closing this reader closes the
        // given Reader too.
        m_reader = new CSVReader(reader, separator, quote, escape);
    }

    /**
     * Reads the lines that are left; a failure to read throws UncheckedIOException.
     */
    @Override
    public Iterator<String[]> iterator() {
        return new Iterator<String[]>() {
            // The first line is read when the iterator is created, so iterator() can already
            // throw. A second iterator continues after the lines the first has read.
            private String[] m_next = readNext();

            @Override
            public boolean hasNext() {
                return m_next != null;
            }

            @Override
            public String[] next() {
                if (m_next == null) {
                    throw new NoSuchElementException();
                }
                String[] line = m_next;
                // One line is read ahead so that hasNext can answer, and null marks the end of
                // input.
                m_next = readNext();
                return line;
            }

            @Override
            public void remove() {
                // The lines are read only, so removing one is not supported.
                throw new UnsupportedOperationException();
            }
        };
    }

    @Override
    public void close() throws IOException {
        m_reader.close();
    }

    private String[] readNext() {
        try {
            return m_reader.readNext();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
