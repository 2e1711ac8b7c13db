/*
 * Carries a table string alongside the field, sheet and session inputs inherited from
 * FieldSheetParams.
 */
package com.elverel.model.vizql.service.filter;

import com.elverel.model.vizql.util.FieldSheetParams;

public class AddManualItemsParams extends FieldSheetParams
{
    public String m_tableString;

    public AddManualItemsParams(String sessionId)
    {
        super(sessionId);
    }
}
