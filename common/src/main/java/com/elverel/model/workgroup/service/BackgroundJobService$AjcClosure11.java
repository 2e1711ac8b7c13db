/*
 * An AspectJ around closure for setNote: run unboxes the captured job id with Conversions.intValue
 * and calls the static body with it and the note, returning null.
 */
package com.elverel.model.workgroup.service;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BackgroundJobService$AjcClosure11 extends AroundClosure
{
    public BackgroundJobService$AjcClosure11(Object[] args)
    {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] closureState = this.state;
        BackgroundJobService.setNote_aroundBody10((BackgroundJobService)args[0], Conversions.intValue(closureState[1]), (String)closureState[2]);
        return null;
    }
}
