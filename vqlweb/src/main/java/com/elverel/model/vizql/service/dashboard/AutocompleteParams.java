/*
 * Request parameters for autocompletion: a field name and the partial input string, both assigned
 * after construction.
 */
package com.elverel.model.vizql.service.dashboard;

import com.elverel.model.vizql.service.VizqlParams;

public class AutocompleteParams extends VizqlParams {

    public AutocompleteParams(String sessionId, String layoutId) {
        super(sessionId, layoutId);
    }

    public String m_fieldname;
    public String m_inputString;
}
