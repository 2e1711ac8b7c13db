/*
 * Carries one filter update: the JSON to apply, include or exclude mode, and the update and range
 * types, plus inherited sheet, field and session inputs; toString renders them all as one line.
 */
package com.elverel.model.vizql.service.filter;

import com.elverel.model.vizql.util.FieldSheetParams;

public class UpdateFilterParams extends FieldSheetParams
{
    /**
     * JSON string to apply to the filter.
     */
    public String jsonString;

    /**
     * True if exclude operation, false for include operation.
     */
    public boolean isExclude;

    /**
     * type of update operation
     */
    public String updateType;

    /**
     * type of range filter
     */
    public String rangeType;

    public UpdateFilterParams(String sessionId)
    {
        super(sessionId);
    }

    @Override
    public String toString()
    {
        // sheetLocator must be set, because both its name and its LUID are read. jsonString is
        // written whole, so a long payload gives a long string, and null string fields print as
        // "null" through StringBuilder.append.
        StringBuilder sb = new StringBuilder();
        sb.append("UpdateFilterParams [");
        sb.append("sheetLocator=(");
        sb.append(sheetLocator.Sheetname());
        sb.append(",");
        sb.append(sheetLocator.LUID());
        sb.append("), fieldId=");
        sb.append(fieldId);
        sb.append(", jsonString=");
        sb.append(jsonString);
        sb.append(", isExclude=");
        sb.append(isExclude);
        sb.append(", updateType=");
        sb.append(updateType);
        sb.append(", rangeType=");
        sb.append(rangeType);
        sb.append(", sessionId=");
        sb.append(sessionId);
        sb.append("]");
        return sb.toString();
    }
}
