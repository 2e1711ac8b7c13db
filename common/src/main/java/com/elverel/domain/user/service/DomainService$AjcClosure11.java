package com.elverel.domain.user.service;

import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The transaction closure of DomainService.getDefaultId: the receiver comes from run's arguments, the parameters
 * from the state.
 */
public class DomainService$AjcClosure11 extends AroundClosure {
    public DomainService$AjcClosure11(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The int result is boxed because run must return an Object, and getDefaultId unboxes it
        // again with Conversions.intValue.
        return Conversions.intObject(DomainService.getDefaultId_aroundBody10((DomainService) args[0]));
    }
}
