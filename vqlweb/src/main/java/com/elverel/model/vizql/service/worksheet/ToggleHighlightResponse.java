/*
 * Result of a highlight toggle. It has no NON_NULL setting, so a null update or modifiedSheets
 * still appears in the JSON as null.
 */
package com.elverel.model.vizql.service.worksheet;

import com.elverel.model.vizql.service.WorksheetRegionRectInfo;

import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonRawValue;

public class ToggleHighlightResponse
{
    public boolean state;
    public boolean isModified;

    /**
     * Parameterized encoded modified sheets and their tuples.
     */
    @JsonRawValue
    public String modifiedSheets = null;

    public Map<String, List<WorksheetRegionRectInfo>> update;
}
