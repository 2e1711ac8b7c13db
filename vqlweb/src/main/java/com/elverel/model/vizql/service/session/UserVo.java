/*
 * User summary for JSON output; an unset id or name is left out of the output.
 */
package com.elverel.model.vizql.service.session;

import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class UserVo
{
    public Integer id;
    public String friendlyName;
    public String username;
}
