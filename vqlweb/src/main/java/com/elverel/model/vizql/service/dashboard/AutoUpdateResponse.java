/*
 * JSON result holding the auto-update state; the field is omitted when null.
 */
package com.elverel.model.vizql.service.dashboard;

import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class AutoUpdateResponse {

    public Boolean state;
}
