/*
 * Lets around advice resume the body of ScalableRepositoryServiceImpl.deleteOrphanedRecords, which
 * takes no arguments and returns nothing.
 */
package com.elverel.model.repository.service.impl;

import org.aspectj.runtime.internal.AroundClosure;

public class ScalableRepositoryServiceImpl$AjcClosure15 extends AroundClosure
{
    public ScalableRepositoryServiceImpl$AjcClosure15(Object[] args)
    {
        super(args);
    }

    public Object run(Object[] args)
    {
        Object[] state = super.state;
        // Only the target instance in args[0] is needed, since no state slot holds an argument;
        // null stands in for the void result.
        ScalableRepositoryServiceImpl.deleteOrphanedRecords_aroundBody14((com.elverel.model.repository.service.impl.ScalableRepositoryServiceImpl)args[0]);
        return null;
    }
}
