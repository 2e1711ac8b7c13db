/*
 * Wraps the Integer-site findByRepositoryUrl call for the transaction aspect: run takes the
 * service from args[0] and the URL and site id from state slots 1 and 2.
 */
package com.elverel.model.workgroup.service;

import org.aspectj.runtime.internal.AroundClosure;

public class DatasourceService$AjcClosure3 extends AroundClosure
{
    public DatasourceService$AjcClosure3(Object[] args)
    {
        super(args);
    }

    public Object run(Object[] args)
    {
        Object[] state = super.state;
        return DatasourceService.findByRepositoryUrl_aroundBody2((DatasourceService)args[0], (String)state[1], (Integer)state[2]);
    }
}
