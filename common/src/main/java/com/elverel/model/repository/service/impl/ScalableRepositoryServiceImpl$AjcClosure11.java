/*
 * Lets around advice resume the body of ScalableRepositoryServiceImpl.delete, which takes a Long
 * id and returns nothing.
 */
package com.elverel.model.repository.service.impl;

import org.aspectj.runtime.internal.AroundClosure;

public class ScalableRepositoryServiceImpl$AjcClosure11 extends AroundClosure
{
    public ScalableRepositoryServiceImpl$AjcClosure11(Object[] args)
    {
        super(args);
    }

    public Object run(Object[] args)
    {
        Object[] state = super.state;
        // The Long id is read from state slot 1; the body is void, so run returns null.
        ScalableRepositoryServiceImpl.delete_aroundBody10((com.elverel.model.repository.service.impl.ScalableRepositoryServiceImpl)args[0],
                                                          (java.lang.Long)state[1]);
        return null;
    }
}
