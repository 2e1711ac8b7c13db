package com.elverel.domain.user.service;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * The transaction closure of DomainService.ensureDomainExists: the receiver comes from run's arguments, the parameters
 * from the state.
 */
public class DomainService$AjcClosure21 extends AroundClosure {
    public DomainService$AjcClosure21(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Indexes 1 to 3 carry name, shortName and family. All three are Strings, so a misordered
        // array would still cast without error.
        return DomainService.ensureDomainExists_aroundBody20((DomainService) args[0], (java.lang.String) state[1], (java.lang.String) state[2], (java.lang.String) state[3]);
    }
}
