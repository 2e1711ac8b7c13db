package com.elverel.model.workgroup.service;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * The transaction closure of MruListServiceImpl.deleteByUser: the receiver comes from run's arguments, the parameters
 * from the state.
 */
public class MruListServiceImpl$AjcClosure17 extends AroundClosure {
    public MruListServiceImpl$AjcClosure17(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // userId stays an Integer reference here, so a null userId reaches the body as null
        // instead of failing during unboxing.
        MruListServiceImpl.deleteByUser_aroundBody16((MruListServiceImpl) args[0], (com.elverel.domain.user.IAuthenticatedUser) state[1], (java.lang.Integer) state[2]);
        return null;
    }
}
