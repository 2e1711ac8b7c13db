/*
 * Lets around advice resume the advised body of DeleteDataOfIdList.run in RepositoryServiceImpl
 * once the advice decides to proceed.
 */
package com.elverel.model.repository.service.impl;

import org.aspectj.runtime.internal.AroundClosure;

public class RepositoryServiceImpl$DeleteDataOfIdList$AjcClosure1 extends AroundClosure
{
    public RepositoryServiceImpl$DeleteDataOfIdList$AjcClosure1(Object[] args)
    {
        super(args);
    }

    public Object run(Object[] args)
    {
        Object[]  state    = super.state;
        // The task instance comes from args[0], and the body returns nothing, so run returns null.
        RepositoryServiceImpl.DeleteDataOfIdList.run_aroundBody0((RepositoryServiceImpl.DeleteDataOfIdList)args[0]);
        return null;
    }
}
