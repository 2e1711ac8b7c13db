/*
 * JSON result carrying the completed value; the field is omitted when null.
 */
package com.elverel.model.vizql.service.dashboard;

import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class AutocompleteResponse {

    public String new_value;
}
