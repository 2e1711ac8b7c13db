/*
 * JSON result of setting a parameter; null fields are omitted.
 */
package com.elverel.model.vizql.service.dashboard;

import org.codehaus.jackson.annotate.JsonRawValue;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class SetParameterResponse {

    public Boolean success;
    /**
     * Written verbatim as raw JSON, so these strings must already be valid JSON text.
     */
    @JsonRawValue
    public String newval;
    @JsonRawValue
    public String newdatavalue;

}
