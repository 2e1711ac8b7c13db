/*
 * JSON result of a refresh holding an id, omitted when null.
 */
package com.elverel.model.vizql.service.dashboard;

import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class RefreshResponse {

    public String id;
}
