package com.elverel.model.vizql.service.customizedview;

/**
 * All of the parameters necessary to perform a save and/or update on a
 * customized view. The name and isShared parameters are optional and can be
 * null. If they are null, then the value on the server will remain the same.
 * 
 */
public class SaveCustomizedViewParams extends BaseCustomizedViewParams {

    public SaveCustomizedViewParams(String sessionId, String viewName,
			String userCookie, Integer cvId) {
		super(sessionId, viewName, userCookie, cvId);
	}

	public String name;
	public Boolean isShared;

}
