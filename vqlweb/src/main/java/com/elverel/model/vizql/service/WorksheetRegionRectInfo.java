package com.elverel.model.vizql.service;

import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Null fields are left out of the JSON, so fn appears only when it is set.
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class WorksheetRegionRectInfo {
    public int x;                                // x coordinate
    public int y;                                // y coordinate
    public int w;                                // width
    public int h;                                // height
    public String r;                             // range string
    public String fn = null;                     // field name (optional)
}
