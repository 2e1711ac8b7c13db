/*
 * Wraps a saveRepoExtractId call for the transaction aspect: run takes the service from its
 * argument array at index 0 and the four parameters from state slots 1 to 4, then returns null.
 */
package com.elverel.model.workgroup.service;

import org.aspectj.runtime.internal.AroundClosure;

public class DatasourceService$AjcClosure1 extends AroundClosure
{
    public DatasourceService$AjcClosure1(Object[] args)
    {
        super(args);
    }

    public Object run(Object[] args)
    {
        Object[] state = super.state;
        DatasourceService.saveRepoExtractId_aroundBody0((DatasourceService)args[0], (Integer)state[1], (Long)state[2], (String)state[3], (Long)state[4]);
        return null;
    }
}
