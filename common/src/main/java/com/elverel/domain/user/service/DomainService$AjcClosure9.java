/*
 * AspectJ around closure that lets an advice proceed into DomainService.createDomain, taking the
 * service from the state array and the String argument from slot 1 of the captured arguments.
 */
package com.elverel.domain.user.service;

import org.aspectj.runtime.internal.AroundClosure;

public class DomainService$AjcClosure9 extends AroundClosure {

    public DomainService$AjcClosure9(Object[] args) {
        super(args);
    }

    public Object run(Object[] state) {
        Object ret = null;
        Object[] pseudoByRef = (Object[]) super.state;
        ret = DomainService.createDomain_aroundBody8((DomainService) state[0], (String) pseudoByRef[1]);
        return ret;
    }
}
