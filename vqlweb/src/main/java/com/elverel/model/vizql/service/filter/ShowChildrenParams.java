/*
 * Inputs for showChildren, whose depth and spec are forwarded unchanged with the sheet name and
 * field id to the native command.
 */
package com.elverel.model.vizql.service.filter;

import com.elverel.model.vizql.util.FieldSheetParams;

public class ShowChildrenParams extends FieldSheetParams
{
    public int depth;

    public String spec;

    public ShowChildrenParams(String sessionId)
    {
        super(sessionId);
    }
}
