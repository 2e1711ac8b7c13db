/*
 * Lets around advice resume the body of ScalableRepositoryServiceImpl.insertFile, which is called
 * with two Strings and returns a long.
 */
package com.elverel.model.repository.service.impl;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ScalableRepositoryServiceImpl$AjcClosure5 extends AroundClosure
{
    public ScalableRepositoryServiceImpl$AjcClosure5(Object[] args)
    {
        super(args);
    }

    public Object run(Object[] args)
    {
        Object[]  state    = super.state;
        // The arguments are read from state slots 1 and 2 rather than from args, and the primitive
        // long is boxed into a Long before it is returned.
        Object    ret      =
            Conversions.longObject(ScalableRepositoryServiceImpl.insertFile_aroundBody4((com.elverel.model.repository.service.impl.ScalableRepositoryServiceImpl)args[0],
                                  (java.lang.String)state[1], (java.lang.String)state[2]));
        return ret;
    }
}
