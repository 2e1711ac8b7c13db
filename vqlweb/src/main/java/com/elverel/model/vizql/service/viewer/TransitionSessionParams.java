package com.elverel.model.vizql.service.viewer;

import com.elverel.model.vizql.service.VizqlParams;

/**
 * Only the session id and the authoring sheet name are carried here.
 */
public class TransitionSessionParams extends VizqlParams
{
    // parameters for loading a new sheet or to transition out of an authored sheet
    public String authoringSheetName;

    public TransitionSessionParams(String sessionId)
    {
        super(sessionId);
    }

}
