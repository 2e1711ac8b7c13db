/*
 * Export parameters for a single view. They extend the dashboard ExportParams with field and
 * record separators, a selection point and output dimensions.
 */
package com.elverel.model.vizql.service.worksheet;

import com.elverel.model.vizql.service.dashboard.ExportParams;
import com.elverel.nativeapi.dll.SheetLocator;

public class ExportViewParams extends ExportParams
{
    public String fieldSep;

    /**
     * Records are separated by a newline by default, while fieldSep has no default and is null
     * until set.
     */
    public String recordSep = "\n";

    public Integer selectX;
    public Integer selectY;
    public String dimensions;               // "dimensions": "[{\"width\":72,\"height\":10}]"
    public Integer dimensionHeight;
    public Integer dimensionWidth;
    
    public ExportViewParams(String sessionId, SheetLocator sheetLocator) {
        super(sessionId, null, sheetLocator);
    }

}
