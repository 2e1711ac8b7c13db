/*
 * Builds a native WorksheetRegionRect from a region name, optional newline-separated field names
 * and an x, y, width and height box.
 */
package com.elverel.model.vizql;

import com.elverel.nativeapi.dll.FieldName;
import com.elverel.nativeapi.dll.FieldNameVec;
import com.elverel.nativeapi.dll.MapTStringInt;
import com.elverel.nativeapi.dll.SharedUtil;
import com.elverel.nativeapi.dll.TRect;
import com.elverel.nativeapi.dll.WorksheetRegionRect;

public final class VizqlObjectFactory {
    private VizqlObjectFactory() {
        throw new UnsupportedOperationException();
    }

    /**
     * Region names are checked against the native SharedUtil map rather than
     * ObjectMapUtils.REGION_NAMES, and a name missing there throws IllegalArgumentException; x=2
     * and w=3 give a right edge of 5.
     */
    public static WorksheetRegionRect createWorksheetRegionRect(String regionName, String fieldName, int x, int y, int w, int h) throws Exception {
        TRect r = new TRect(x, y, x + w, y + h);
        MapTStringInt rgnNameIndexes = SharedUtil.GetWorksheetRegionRectRegionNamesMap();
        if (!rgnNameIndexes.has_key(regionName)) {
            throw new IllegalArgumentException("Invalid region '" + regionName + "'");
        }
        // A null fieldName builds a rectangle with no field names; otherwise each
        // newline-separated part is parsed with FieldName.ParseGlobal.
        if (fieldName == null) {
            return new WorksheetRegionRect(r, rgnNameIndexes.get(regionName));
        }
        FieldNameVec fns = new FieldNameVec();
        for (String fnRaw : fieldName.split("\n")) {
            fns.add(FieldName.ParseGlobal(fnRaw));
        }
        return new WorksheetRegionRect(r, rgnNameIndexes.get(regionName), fns);
    }

}
