/*
 * An AspectJ around closure for setLink: run passes the service from args and the captured Integer
 * id and link to the static body, returning null.
 */
package com.elverel.model.workgroup.service;

import org.aspectj.runtime.internal.AroundClosure;

public class BackgroundJobService$AjcClosure13 extends AroundClosure
{
    public BackgroundJobService$AjcClosure13(Object[] args)
    {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] closureState = this.state;
        BackgroundJobService.setLink_aroundBody12((BackgroundJobService)args[0], (Integer)closureState[1], (String)closureState[2]);
        return null;
    }
}
