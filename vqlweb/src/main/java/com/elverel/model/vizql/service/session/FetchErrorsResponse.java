/*
 * Error report from a session; sessionHasErrors stays false unless set.
 */
package com.elverel.model.vizql.service.session;

import java.util.List;

public class FetchErrorsResponse
{
    public boolean       sessionHasErrors = false;
    public String        errorMessage;
    public List<String>  errorsDetailList;
}
