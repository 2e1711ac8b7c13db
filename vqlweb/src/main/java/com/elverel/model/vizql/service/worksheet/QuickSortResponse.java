/*
 * Quick sort result; menus is written into the JSON as raw text, not as a quoted string.
 */
package com.elverel.model.vizql.service.worksheet;

import org.codehaus.jackson.annotate.JsonRawValue;

public class QuickSortResponse {
    @JsonRawValue
    public String menus;
}
