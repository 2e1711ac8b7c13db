package com.elverel.domain.user.service;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * The transaction closure of DomainService.getDefaultDomain: the receiver comes from run's arguments, the parameters
 * from the state.
 */
public class DomainService$AjcClosure13 extends AroundClosure {
    public DomainService$AjcClosure13(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // This method takes no parameters, so only args[0], the service instance, is read and the
        // state array is not used.
        return DomainService.getDefaultDomain_aroundBody12((DomainService) args[0]);
    }
}
