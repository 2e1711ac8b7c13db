/*
 * Lets around advice resume the body of ScalableRepositoryServiceImpl.getFile, a void call that
 * takes a String and a long.
 */
package com.elverel.model.repository.service.impl;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ScalableRepositoryServiceImpl$AjcClosure9 extends AroundClosure
{
    public ScalableRepositoryServiceImpl$AjcClosure9(Object[] args)
    {
        super(args);
    }

    public Object run(Object[] args)
    {
        Object[] state = super.state;
        // State slot 1 holds the String and slot 2 holds the boxed long, which
        // Conversions.longValue unboxes; run returns null because the body produces nothing.
        ScalableRepositoryServiceImpl.getFile_aroundBody8((com.elverel.model.repository.service.impl.ScalableRepositoryServiceImpl)args[0], (java.lang.String)state[1],
                                Conversions.longValue(state[2]));
        return null;
    }
}
