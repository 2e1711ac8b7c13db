/*
 * Lets around advice resume the void body of the DeleteDataOfIdList.run task nested in
 * ScalableRepositoryServiceImpl.
 */
package com.elverel.model.repository.service.impl;

import org.aspectj.runtime.internal.AroundClosure;

public class ScalableRepositoryServiceImpl$DeleteDataOfIdList$AjcClosure1 extends AroundClosure
{
    public ScalableRepositoryServiceImpl$DeleteDataOfIdList$AjcClosure1(Object[] args)
    {
        super(args);
    }

    public Object run(Object[] args)
    {
        Object[]  state    = super.state;
        // The task instance arrives as args[0] and no stored arguments are needed, so the result
        // is always null.
        ScalableRepositoryServiceImpl.DeleteDataOfIdList.run_aroundBody0((ScalableRepositoryServiceImpl.DeleteDataOfIdList)args[0]);
        return null;
    }
}
