/*
 * Holds a zoom result as a list of WorksheetRegionRectInfo entries in the public update field.
 */
package com.elverel.model.vizql.service.worksheet;

import com.elverel.model.vizql.service.WorksheetRegionRectInfo;

import java.util.List;

public class ZoomResponse {
   public List<WorksheetRegionRectInfo> update;
}
