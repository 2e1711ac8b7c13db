/*
 * An AspectJ around closure for recordJobStart: the transaction advice calls run, which invokes
 * the method's static body with the service from args and the job from the captured state.
 */
package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.BackgroundJob;

import org.aspectj.runtime.internal.AroundClosure;

public class BackgroundJobService$AjcClosure1 extends AroundClosure
{
    public BackgroundJobService$AjcClosure1(Object[] args)
    {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] closureState = this.state;
        return BackgroundJobService.recordJobStart_aroundBody0((BackgroundJobService)args[0], (BackgroundJob)closureState[1]);
    }
}
