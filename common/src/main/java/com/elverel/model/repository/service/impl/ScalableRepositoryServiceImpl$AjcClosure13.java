/*
 * Lets around advice resume the body of ScalableRepositoryServiceImpl.deleteList, a void call that
 * takes a List.
 */
package com.elverel.model.repository.service.impl;

import java.util.List;

import org.aspectj.runtime.internal.AroundClosure;

public class ScalableRepositoryServiceImpl$AjcClosure13 extends AroundClosure
{
    public ScalableRepositoryServiceImpl$AjcClosure13(Object[] args)
    {
        super(args);
    }

    public Object run(Object[] args)
    {
        Object[] state = super.state;
        // The List comes from state slot 1 as a raw type, so its element types are not checked
        // here; run returns null.
        ScalableRepositoryServiceImpl.deleteList_aroundBody12((com.elverel.model.repository.service.impl.ScalableRepositoryServiceImpl)args[0],
                                                              (List)state[1]);
        return null;
    }
}
