/*
 * Converts worksheet region rectangles between native WorksheetRegionRect objects and plain forms:
 * native lists become WorksheetRegionRectInfo beans, and maps of string arrays become native
 * rectangles. Regions travel as indexes into REGION_NAMES in one direction and as names looked up
 * in REGION_NAMES_MAP in the other, while field names travel as one newline-joined string.
 */
package com.elverel.model.vizql;

import com.elverel.model.vizql.service.WorksheetRegionRectInfo;
import com.elverel.nativeapi.dll.FieldName;
import com.elverel.nativeapi.dll.FieldNameVec;
import com.elverel.nativeapi.dll.TRect;
import com.elverel.nativeapi.dll.WorksheetRegionRect;
import com.elverel.nativeapi.dll.WorksheetRegionRectList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ObjectMapUtils {
    private ObjectMapUtils() {
        throw new UnsupportedOperationException();
    }
    
	/**
	 * Array position is the native region index, e.g. "xheader" is 4 and "title" is 11, so
	 * reordering entries changes the mapping.
	 */
	public static final String[] REGION_NAMES = new String[]  {
		"viz", "yheader", "leftaxis", "rightaxis", "xheader", "bottomaxis", 
		"topaxis",  "uleft", "uright", "lleft", "lright", "title", "caption", 
		"color", "shape", "size", "highlight-legend", "map", 
		"color-title", "shape-title", "size-title", "highlight-legend-title","map-title",
		"color-body",  "shape-body", "size-body", "highlight-legend-body","map-body"
	};
	
	/**
	 * Name-to-index reverse of REGION_NAMES, filled once by the static block below.
	 */
	public static final Map<String, Integer> REGION_NAMES_MAP = new HashMap<String, Integer>();
	static {
	    for (int i = 0; i < REGION_NAMES.length; i++) {
	        REGION_NAMES_MAP.put(REGION_NAMES[i], i);
	    }
	}  
	
    public static List<WorksheetRegionRectInfo> worksheetRegionRectListToList(WorksheetRegionRectList list) {
        List<WorksheetRegionRectInfo> rList = new ArrayList<WorksheetRegionRectInfo>();
        // A null list gives an empty list, never null.
        if (list != null) {
            for (Object o : list) {
                WorksheetRegionRect reg = (WorksheetRegionRect)o;
                WorksheetRegionRectInfo regInfo = new WorksheetRegionRectInfo();
                regInfo.w = reg.Width();
                regInfo.h = reg.Height();
                regInfo.x = reg.getLeft();
                regInfo.y = reg.getTop();
                regInfo.r = REGION_NAMES[reg.getR()];
                // Each name gets a trailing newline and the last one is cut, so names A and B
                // become A, newline, B; with no names, fn stays unset.
                if (!reg.getFns().isEmpty()) {
                    StringBuilder fns = new StringBuilder();
                    for (Object fn : reg.getFns()) {
                        fns.append(((FieldName)fn).GetFullValue()).append("\n");
                    }
                    regInfo.fn = fns.substring(0, fns.length() - 1);
                }
                rList.add(regInfo);
            }
            return rList;
        }
        else {
            return rList;
        }
    }

    @SuppressWarnings("boxing")
    public static TRect getTRectFromMap(Map<?, String[]> map) throws Exception {
        // Only the first value of each key is read; a missing key counts as 0 and the int cast
        // truncates, so "10.7" gives 10.
        int x = (int)(map.get("x") != null ? Double.parseDouble(map.get("x")[0]) : 0);
        int y = (int)(map.get("y") != null ? Double.parseDouble(map.get("y")[0]) : 0);
        int w = (int)(map.get("w") != null ? Double.parseDouble(map.get("w")[0]) : 0);
        int h = (int)(map.get("h") != null ? Double.parseDouble(map.get("h")[0]) : 0);
        // TRect takes left, top, right, bottom, so x=10 and w=5 give a right edge of 15.
        return new TRect(x, y, x + w, y + h);
    }

    public static WorksheetRegionRect getWorksheetRegionRectFromMap(Map<?, String[]> map) throws Exception {
        String[] region = map.get("r");
        if (region == null) {
            throw new IllegalArgumentException("Null region");
        }
        // An unknown region name fails here, before the rectangle is parsed.
        Integer rgnIdx = ObjectMapUtils.REGION_NAMES_MAP.get(region[0]);
        if (rgnIdx == null) {
            throw new IllegalArgumentException("Invalid region");
        }
        TRect rect = getTRectFromMap(map);
        String[] fn = map.get("fn");
        if (fn == null) {
            return new WorksheetRegionRect(rect, rgnIdx);
        }
        FieldNameVec fns = new FieldNameVec();
        // Reverses the newline joining above, parsing each part with FieldName.ParseGlobal.
        for (String fnRaw : fn[0].split("\n")) {
            fns.add(FieldName.ParseGlobal(fnRaw));
        }
        return new WorksheetRegionRect(rect, rgnIdx, fns);
    }    
}
