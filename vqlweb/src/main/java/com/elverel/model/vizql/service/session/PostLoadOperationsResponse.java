package com.elverel.model.vizql.service.session;

import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class PostLoadOperationsResponse
{
    /**
     * A boxed Integer, so a null count is left out of the JSON.
     */
    public Integer viewCount; // The number of views in the requested session
}
