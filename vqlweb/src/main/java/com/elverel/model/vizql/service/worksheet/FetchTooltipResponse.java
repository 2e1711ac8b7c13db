package com.elverel.model.vizql.service.worksheet;

import com.elverel.model.vizql.service.WorksheetRegionRectInfo;

import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonRawValue;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * This is our response to the JSON request for a tooltip for a given (x, y)
 * coordinate.
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class FetchTooltipResponse {
    /**
     * Whether or not the fetch tooltip resulted in a blank document.
     */
    @JsonIgnore
    public boolean hasNoContent = false;

    /**
     * The content for this tooltip.
     */
    @JsonRawValue
    public String ubertip = null;

    /**
     * Possibly not null on return if some data updates caused some objects to
     * need an update of their rectangles.
     */
    public Map<String, List<WorksheetRegionRectInfo>> update = null;

    /**
     * Name of the active tuple tab, used for changing tuple tabs in tooltips.
     */
    public String active_tab = null;

    /**
     * Null fields are dropped from the JSON by NON_NULL, so clients only see values a service set.
     */
    public Boolean islayoutinvalid = null;

    /**
     * Links offered from the tooltip; null means none, and the field is left out.
     */
    public List<URLDataInfo> launch = null;
}
