/*
 * Minimal action response carrying a message and an internal status code.
 */
package com.elverel.model.vizql.service.session;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Null fields, such as an unset msg, are omitted from the JSON output.
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class BaseResponse
{
    public String msg;

    // Status of the action; not serialized.
    @JsonIgnore
    public Integer status;
}
