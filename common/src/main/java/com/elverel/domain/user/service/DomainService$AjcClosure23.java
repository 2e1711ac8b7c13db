package com.elverel.domain.user.service;

import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The transaction closure of DomainService.getDomains: the receiver comes from run's arguments, the parameters
 * from the state.
 */
public class DomainService$AjcClosure23 extends AroundClosure {
    public DomainService$AjcClosure23(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // startId and maxItems were boxed into Integer when getDomains built the state array.
        // Conversions.intValue turns them back into int.
        return DomainService.getDomains_aroundBody22((DomainService) args[0], (com.elverel.domain.user.IAuthenticatedUser) state[1], Conversions.intValue(state[2]), Conversions.intValue(state[3]));
    }
}
