/*
 * An AspectJ around closure for deleteOldCompletedJobs: run calls the static body with the service
 * from args and returns null.
 */
package com.elverel.model.workgroup.service;

import org.aspectj.runtime.internal.AroundClosure;

public class BackgroundJobService$AjcClosure15 extends AroundClosure
{
    public BackgroundJobService$AjcClosure15(Object[] args)
    {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] closureState = this.state;
        BackgroundJobService.deleteOldCompletedJobs_aroundBody14((BackgroundJobService)args[0]); return null;
    }
}
