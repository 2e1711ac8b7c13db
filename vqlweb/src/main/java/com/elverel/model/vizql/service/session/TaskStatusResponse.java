/*
 * Carries a task's status as display text.
 */
package com.elverel.model.vizql.service.session;

public class TaskStatusResponse
{
    public String statusText;
}
