package com.elverel.domain.user.service;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * The transaction closure of DomainService.findOrCreateDomain: the receiver comes from run's arguments, the parameters
 * from the state.
 */
public class DomainService$AjcClosure19 extends AroundClosure {
    public DomainService$AjcClosure19(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // state[1] is name and state[2] is shortName, in the order findOrCreateDomain builds them;
        // swapping them would swap both values silently.
        return DomainService.findOrCreateDomain_aroundBody18((DomainService) args[0], (java.lang.String) state[1], (java.lang.String) state[2]);
    }
}
