/*
 * Result of clearing a selection. Null fields are left out of the JSON, and menus is written raw,
 * so it must already be valid JSON.
 */
package com.elverel.model.vizql.service.worksheet;

import com.elverel.model.vizql.service.WorksheetRegionRectInfo;

import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonRawValue;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class SelectNoneResponse {
	public Map<String, List<WorksheetRegionRectInfo>> update;
	@JsonRawValue
	public String menus;
	public List<URLDataInfo> launch;
	public Boolean islayoutinvalid;
}
