/*
 * Response to saving a shared view; msg and guid appear in JSON only when set, and status stays
 * internal.
 */
package com.elverel.model.vizql.service.session;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class CreateAndSaveSharedViewResponse
{
    public String msg;
    public String guid;

    // Status of the action; not serialized.
    @JsonIgnore
    public Integer status;
}
