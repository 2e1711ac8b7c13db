/*
 * Wraps a findByRepositoryUrlWithProject call for the transaction aspect: run takes the service
 * from args[0], the URL and site from state slots 1 and 2, and returns the match.
 */
package com.elverel.model.workgroup.service;

import com.elverel.domain.site.ISite;

import org.aspectj.runtime.internal.AroundClosure;

public class DatasourceService$AjcClosure7 extends AroundClosure
{
    public DatasourceService$AjcClosure7(Object[] args)
    {
        super(args);
    }

    public Object run(Object[] args)
    {
        Object[] state = super.state;
        return DatasourceService.findByRepositoryUrlWithProject_aroundBody6((DatasourceService)args[0], (String)state[1], (ISite)state[2]);
    }
}
