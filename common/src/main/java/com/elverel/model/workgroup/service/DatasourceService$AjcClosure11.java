/*
 * Wraps a getDatasourceFile call for the transaction aspect: run takes the service from its
 * argument array at index 0 and the Datasource from state slot 1, and returns the resulting file.
 */
package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.Datasource;

import org.aspectj.runtime.internal.AroundClosure;

public class DatasourceService$AjcClosure11 extends AroundClosure
{
    public DatasourceService$AjcClosure11(Object[] args)
    {
        super(args);
    }

    public Object run(Object[] args)
    {
        Object[] state = super.state;
        return DatasourceService.getDatasourceFile_aroundBody10((DatasourceService)args[0], (Datasource)state[1]);
    }
}
