package com.elverel.domain.user.service;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * The transaction closure of DomainService.resolveDomainName: the receiver comes from run's arguments, the parameters
 * from the state.
 */
public class DomainService$AjcClosure15 extends AroundClosure {
    public DomainService$AjcClosure15(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // state[1] is domainName because the wrapper stores the service at index 0 and the name at
        // index 1.
        return DomainService.resolveDomainName_aroundBody14((DomainService) args[0], (java.lang.String) state[1]);
    }
}
