package com.elverel.model.vizql.service.customizedview;

/**
 * All of the parameters necessary to remove a customized view.
 * 
 */
public class DestroyCustomizedViewParams {

	public String userCookie;
	public Integer cvId;

	public DestroyCustomizedViewParams(String userCookie, Integer cvId) {
		this.userCookie = userCookie;
		this.cvId = cvId;
	}

}
