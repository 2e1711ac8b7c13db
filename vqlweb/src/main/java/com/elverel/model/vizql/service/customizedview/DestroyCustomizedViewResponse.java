package com.elverel.model.vizql.service.customizedview;

import com.elverel.model.vizql.service.session.BaseResponse;

/**
 * Returns a status about the success of the removal of the given customized
 * view. If unsuccessful, the reason will be specified.
 * 
 */
public class DestroyCustomizedViewResponse extends BaseResponse {
}
