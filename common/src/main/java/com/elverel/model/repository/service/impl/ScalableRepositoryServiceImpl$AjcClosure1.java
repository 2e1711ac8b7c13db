/*
 * Lets around advice resume the body of ScalableRepositoryServiceImpl.insert, a call that takes an
 * InputStream and a String and returns a long.
 */
package com.elverel.model.repository.service.impl;

import java.io.InputStream;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ScalableRepositoryServiceImpl$AjcClosure1 extends AroundClosure
{
    public ScalableRepositoryServiceImpl$AjcClosure1(Object[] args)
    {
        super(args);
    }

    public Object run(Object[] args)
    {
        Object[]  state    = super.state;
        // The instance comes from args[0], while the stream and the string come from state slots 1
        // and 2; the long result is boxed.
        Object    ret      =
            Conversions.longObject(ScalableRepositoryServiceImpl.insert_aroundBody0((com.elverel.model.repository.service.impl.ScalableRepositoryServiceImpl)args[0], (InputStream)state[1],
                         (java.lang.String)state[2]));
        return ret;
    }
}
