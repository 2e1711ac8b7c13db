/*
 * Result of a selection. Every field starts null and null fields are left out, so only what the
 * action sets appears in the JSON. ubertip, modifiedSheets and menus are written raw and must
 * already be valid JSON text.
 */
package com.elverel.model.vizql.service.worksheet;

import java.util.List;

import org.codehaus.jackson.annotate.JsonRawValue;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class SelectResponse {
    @JsonRawValue
    public String ubertip = null;

    public String active_tab = null;

    public Boolean islayoutinvalid = null;

    public List<URLDataInfo> launch = null;
    
    public Boolean isModified = null;
    
    /**
     * Parameterized encoded modified sheets and their tuples
     */
    @JsonRawValue
    public String modifiedSheets = null;

    /**
     * encoded menus
     */
    @JsonRawValue
    public String menus = null;
}
