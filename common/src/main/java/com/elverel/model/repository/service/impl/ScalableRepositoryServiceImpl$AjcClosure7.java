/*
 * Lets around advice resume the body of ScalableRepositoryServiceImpl.get, which takes a long and
 * returns an object.
 */
package com.elverel.model.repository.service.impl;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ScalableRepositoryServiceImpl$AjcClosure7 extends AroundClosure
{
    public ScalableRepositoryServiceImpl$AjcClosure7(Object[] args)
    {
        super(args);
    }

    public Object run(Object[] args)
    {
        Object[]  state      = super.state;
        // Conversions.longValue unboxes the stored id from state slot 1, and the body's result is
        // passed back unchanged.
        Object    ret        =
            ScalableRepositoryServiceImpl.get_aroundBody6((com.elverel.model.repository.service.impl.ScalableRepositoryServiceImpl)args[0], Conversions.longValue(state[1]));
        return ret;
    }
}
