/*
 * Describes one view for JSON output; index is a primitive, so it always appears, defaulting to 0.
 */
package com.elverel.model.vizql.service.session;

import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ViewViewObject
{
    public String name;
    public String repositoryUrl;
    public String title;
    public String sheetId;
    public int index;
}
