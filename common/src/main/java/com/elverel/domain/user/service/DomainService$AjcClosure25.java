package com.elverel.domain.user.service;

import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The transaction closure of DomainService.updateDomainById: the receiver comes from run's arguments, the parameters
 * from the state.
 */
public class DomainService$AjcClosure25 extends AroundClosure {
    public DomainService$AjcClosure25(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // domainId at index 2 is unboxed here. The name and short name follow at indexes 3 and 4,
        // in updateDomainById's array order.
        return DomainService.updateDomainById_aroundBody24((DomainService) args[0], (com.elverel.domain.user.IAuthenticatedUser) state[1], Conversions.intValue(state[2]), (java.lang.String) state[3], (java.lang.String) state[4]);
    }
}
