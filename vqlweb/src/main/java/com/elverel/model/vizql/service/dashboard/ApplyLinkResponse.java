/*
 * JSON result of applying a link; Jackson omits each null field, so Boolean fields left unset are
 * absent rather than false.
 */
package com.elverel.model.vizql.service.dashboard;

import com.elverel.model.vizql.service.WorksheetRegionRectInfo;

import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ApplyLinkResponse {

    public Boolean success;
    /**
     * Lists of worksheet region rectangles to update, grouped by string key.
     */
    public Map<String, List<WorksheetRegionRectInfo>> update;
    public String active_tab;
    public Boolean islayoutinvalid;
    public String message;
}
