/*
 * Response to a save request, carrying the saved customized view.
 */
package com.elverel.model.vizql.service.customizedview;

import com.elverel.model.vizql.service.session.BaseResponse;

public class SaveCustomizedViewResponse extends BaseResponse {
    public CustomizedViewVo cv;
}
