/*
 * Holds show-command request fields plus the native session they apply to; unlike the sheet-link
 * params, its strings start null.
 */
package com.elverel.model.vizql.service.session;

import com.elverel.nativeapi.dll.VQLSessionPtr;

public class ApplyShowCommandsParams
{
    public String revertType;
    public boolean refresh;
    public boolean checkpoint;
    public String sheetName;
    public String unknownParams;
    public String layoutId;
    public VQLSessionPtr session;
}
