package com.elverel.domain.user.service;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * The transaction closure of DomainService.getDomainWithNicknameResolution: the receiver comes from run's arguments, the parameters
 * from the state.
 */
public class DomainService$AjcClosure17 extends AroundClosure {
    public DomainService$AjcClosure17(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Index 1 must match where getDomainWithNicknameResolution puts domainString in its array,
        // or the cast and lookup get the wrong value.
        return DomainService.getDomainWithNicknameResolution_aroundBody16((DomainService) args[0], (java.lang.String) state[1]);
    }
}
