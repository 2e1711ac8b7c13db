package com.elverel.model.vizql.service.customizedview;

import com.elverel.model.vizql.service.session.BaseResponse;

/**
 * The list of customized views available to the current user.
 * 
 */
public class GetCustomizedViewsResponse extends BaseResponse
{
    /**
     * Null when the user has no default customized view for the base view.
     */
    public Integer defaultCustomizedViewId;
    public CustomizedViewVo[] customizedViews;
}
