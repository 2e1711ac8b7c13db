/*
 * Bundles what a VizQL request needs: the session id, an optional layout id and sheet locator,
 * native handles for session, layout, view, filters and read-write lock, and a cookie.
 * Constructors set only the identifiers, so every handle and the cookie start null.
 * shouldAcquireSharedDataLock returns true for this class; a subclass may override it.
 */
package com.elverel.model.vizql.service;

import com.elverel.nativeapi.dll.DashboardImage;
import com.elverel.nativeapi.dll.FiltersControllerPtr;
import com.elverel.nativeapi.dll.ReadWriteLockerPtr;
import com.elverel.nativeapi.dll.SheetLocator;
import com.elverel.nativeapi.dll.VQLSessionPtr;
import com.elverel.nativeapi.dll.WorksheetImage;

public class VizqlParams {
    public String sessionId = null;
    public String layoutId = null;
    public SheetLocator sheetLocator;

    public VQLSessionPtr session = null;
    public DashboardImage layout = null;
    public WorksheetImage view = null;
    public FiltersControllerPtr filter = null;
    public String cookie;
    public ReadWriteLockerPtr readWriteLocker;

    public VizqlParams(String sessionId) {
        this.sessionId = sessionId;
    }

    public VizqlParams(String sessionId, String layoutId) {
        this(sessionId);
        this.layoutId = layoutId;
    }

    /**
     * Chains to the one-argument constructor for the session id, then sets both optional
     * identifiers.
     */
    public VizqlParams(String sessionId, String layoutId, SheetLocator sheetLocator) {
        this(sessionId);
        this.layoutId = layoutId;
        this.sheetLocator = sheetLocator;
    }

    public boolean shouldAcquireSharedDataLock () {
        return true;
    }
}
