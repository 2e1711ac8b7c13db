package com.elverel.model.vizql.service.customizedview;

import com.elverel.model.vizql.service.session.UserVo;

import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * The value-object for customized views. Instances of this class will be
 * serialized to JSON in responses sent to the client.
 * 
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class CustomizedViewVo {
	public Integer id;
	public String urlId;
	public String name;
	/**
	 * Holds the shared flag of the customized view.
	 */
	public Boolean isPublic;
	public UserVo owner;
	public String startViewId;
}
