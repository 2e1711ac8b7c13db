/*
 * Carries a depth and a domain together with the field, sheet and session inputs inherited from
 * FieldSheetParams.
 */
package com.elverel.model.vizql.service.filter;

import com.elverel.model.vizql.util.FieldSheetParams;

public class ShowFilterParams extends FieldSheetParams
{
    public int m_depth;

    public String m_domain;

    public ShowFilterParams(String sessionId)
    {
        super(sessionId);
    }
}
