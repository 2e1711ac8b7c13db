package com.elverel.model.vizql.service.customizedview;

import com.elverel.model.vizql.service.VizqlParams;

/**
 * All of the parameters necessary to retrieve the list of customized views.
 * 
 */
public class GetCustomizedViewsParams extends VizqlParams {

	public GetCustomizedViewsParams(String sessionId, String viewName, String userCookie) {
		super(sessionId);
		this.viewName = viewName;
		this.userCookie = userCookie;
	}

	public String viewName;
	public String userCookie;

}
