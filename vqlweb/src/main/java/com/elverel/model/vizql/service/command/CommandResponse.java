/*
 * Immutable JSON result; interceptors change a response by returning a new one.
 */
package com.elverel.model.vizql.service.command;

public class CommandResponse {
    final public String jsonResult;

    public CommandResponse(String jsonResult) {
        this.jsonResult = jsonResult;
    }
}
