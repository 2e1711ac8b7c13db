package com.elverel.core.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns comma separated settings into lists.
 */
public final class ListUtil {

    private ListUtil() {
    }

    /**
     * @return the trimmed items between the commas, empty items left out, in a list that may be
     *         added to; "a, b,,c" gives [a, b, c]
     */
    public static List<String> splitStringAtCommas(String text) {
        List<String> result = new ArrayList<>();
        for (String item : text.split(",")) {
            String trimmed = item.trim();
            if (!trimmed.isEmpty()) {
                result.add(trimmed);
            }
        }
        return result;
    }
}
