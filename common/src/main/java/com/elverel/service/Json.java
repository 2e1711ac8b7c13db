package com.elverel.service;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Path;

/**
 * Reads and writes the service manifests and status messages as JSON. Failures are thrown
 * unchecked, as UncheckedIOException. Unset (null) values are not written, and values that a
 * manifest's builder has no setter for (its install and uninstall timeouts) are skipped when read,
 * so a manifest that is written reads back.
 */
public final class Json {
    /**
     * All calls share one mapper. Jackson's ObjectMapper is safe to share across threads once
     * configured, so it must not be reconfigured later.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
        .setSerializationInclusion(JsonInclude.Include.NON_NULL)
        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private Json() {
    }

    public static <T> T readValue(Path path, Class<T> type) {
        try {
            // toFile works only for paths on the default file system; others throw
            // UnsupportedOperationException.
            return MAPPER.readValue(path.toFile(), type);
        } catch (IOException e) {
            // Malformed JSON also ends up here, since Jackson's parse errors are IOExceptions.
            throw new UncheckedIOException(e);
        }
    }

    public static <T> T readValue(InputStream stream, Class<T> type) {
        try {
            return MAPPER.readValue(stream, type);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static <T> T readValue(String json, Class<T> type) {
        try {
            return MAPPER.readValue(json, type);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void writePrettyValue(Path path, Object value) {
        try {
            // Writing creates the file or replaces its contents.
            MAPPER.writerWithDefaultPrettyPrinter().writeValue(path.toFile(), value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void writePrettyValue(OutputStream stream, Object value) {
        try {
            // By default Jackson closes the stream after writing, so nothing more can be written
            // to it.
            MAPPER.writerWithDefaultPrettyPrinter().writeValue(stream, value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static String writePrettyValue(Object value) {
        try {
            return MAPPER.writerWithDefaultPrettyPrinter().writeValueAsString(value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
