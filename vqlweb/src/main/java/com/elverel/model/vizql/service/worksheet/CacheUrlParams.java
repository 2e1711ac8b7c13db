/*
 * Parameters for caching a URL for one sheet in a session; forceCache is false unless the caller
 * sets it.
 */
package com.elverel.model.vizql.service.worksheet;

import com.elverel.model.vizql.service.VizqlParams;
import com.elverel.nativeapi.dll.SheetLocator;

public class CacheUrlParams extends VizqlParams {

    public CacheUrlParams(String sessionId, SheetLocator sheetLocator) {
        super(sessionId, null, sheetLocator);
    }
    
    public boolean forceCache = false;

}
