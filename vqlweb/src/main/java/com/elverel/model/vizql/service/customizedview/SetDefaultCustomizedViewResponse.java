/*
 * Response carrying the customized view that a set-default call reports as default.
 */
package com.elverel.model.vizql.service.customizedview;

import com.elverel.model.vizql.service.session.BaseResponse;

public class SetDefaultCustomizedViewResponse extends BaseResponse {
    public CustomizedViewVo defaultCv;
}
