package com.elverel.core.util;

import java.io.IOException;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Reads JSON text into a tree.
 */
public class JsonUtil {

    private final ObjectMapper m_mapper = new ObjectMapper();

    public JsonNode getNode(String json) throws IOException {
        return m_mapper.readTree(json);
    }
}
