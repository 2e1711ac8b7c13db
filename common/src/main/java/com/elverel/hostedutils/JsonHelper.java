package com.elverel.hostedutils;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Collection;

/**
 * Converts objects to and from JSON text.
 */
public final class JsonHelper {

    /**
     * One mapper is shared by all threads; it is never configured after creation, and Jackson
     * permits concurrent reads and writes in that case.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private JsonHelper() {
    }

    /**
     * @throws IllegalStateException if the object cannot be written as JSON
     */
    public static String objectToJsonString(Object object) {
        try {
            return MAPPER.writeValueAsString(object);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + object.getClass().getName() + " as JSON", e);
        }
    }

    /**
     * @throws IllegalArgumentException if the text is not JSON of the type
     */
    public static <T> T objectFromJsonString(Class<T> type, String json) {
        try {
            return MAPPER.readValue(json, type);
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot read " + type.getName() + " from JSON", e);
        }
    }

    /**
     * Reads a JSON array of objects of the type.
     *
     * @throws IllegalArgumentException if the text is not such an array
     */
    public static <T> Collection<T> objectsFromJsonString(Class<T> type, String json) {
        try {
            // The element type is passed through the type factory because a Class<T> alone would
            // lose it through erasure; Jackson fills a Collection target with a list.
            return MAPPER.readValue(json, MAPPER.getTypeFactory().constructCollectionType(Collection.class, type));
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot read a collection of " + type.getName() + " from JSON", e);
        }
    }
}
