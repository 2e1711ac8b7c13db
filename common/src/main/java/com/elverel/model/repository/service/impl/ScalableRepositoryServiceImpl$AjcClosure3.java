/*
 * Lets around advice resume the body of ScalableRepositoryServiceImpl.insertString, which takes
 * two Strings and returns a long.
 */
package com.elverel.model.repository.service.impl;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ScalableRepositoryServiceImpl$AjcClosure3 extends AroundClosure
{
    public ScalableRepositoryServiceImpl$AjcClosure3(Object[] args)
    {
        super(args);
    }

    public Object run(Object[] args)
    {
        Object[]  state    = super.state;
        // The instance comes from args[0] and both Strings come from state slots 1 and 2;
        // Conversions.longObject boxes the long so that run can return an Object.
        Object    ret      =
            Conversions.longObject(ScalableRepositoryServiceImpl.insertString_aroundBody2((com.elverel.model.repository.service.impl.ScalableRepositoryServiceImpl)args[0], (java.lang.String)state[1],
                               (java.lang.String)state[2]));
        return ret;
    }
}
