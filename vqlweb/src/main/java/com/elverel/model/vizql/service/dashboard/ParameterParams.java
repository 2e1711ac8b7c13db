/*
 * Request parameters for setting a parameter: field name, alias and new value, each assigned after
 * construction.
 */
package com.elverel.model.vizql.service.dashboard;

import com.elverel.model.vizql.service.VizqlParams;

public class ParameterParams extends VizqlParams {

    public ParameterParams(String sessionId, String layoutId) {
        super(sessionId, layoutId);
    }

    public String m_fieldname;
    public String m_alias;
    public String m_value;
}
