package com.elverel.nativeapi.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.codehaus.jackson.JsonNode;

/**
 * Get a String map of a parameter; default is {@code null} or error depending
 * on {@code errorOnDefault}.
 *
 */
public class StringMapParameter extends Parameter<HashMap<String, String>> {
	public StringMapParameter(boolean errorOnDefault) {
		m_defaultIsError = errorOnDefault;
	}

	@Override
	public HashMap<String, String> parsedValue(JsonNode n) {
		// A non-object result gives null, not an empty map, so callers must null-check even a
		// present value.
		if (!n.isObject()) {
			return null;
		}

		HashMap<String, String> retval = new HashMap<>();

		Iterator<Map.Entry<String, JsonNode>> iter = n.getFields();
		while (iter.hasNext()) {
			Map.Entry<String, JsonNode> item = iter.next();
			String key = item.getKey();
			// Values are flattened to text with asText; nested objects or arrays lose their
			// contents.
			String value = item.getValue().asText();
			// JSON object keys are unique, so put never overwrites an earlier entry here.
			retval.put(key, value);
		}

		return retval;
	}
}
