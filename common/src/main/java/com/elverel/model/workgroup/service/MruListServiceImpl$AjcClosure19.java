package com.elverel.model.workgroup.service;

import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The transaction closure of MruListServiceImpl.deleteByTagId: the receiver comes from run's arguments, the parameters
 * from the state.
 */
public class MruListServiceImpl$AjcClosure19 extends AroundClosure {
    public MruListServiceImpl$AjcClosure19(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The tag id was boxed when deleteByTagId packed it into state. Conversions.intValue turns
        // it back into the int the body expects.
        MruListServiceImpl.deleteByTagId_aroundBody18((MruListServiceImpl) args[0], (com.elverel.domain.user.IAuthenticatedUser) state[1], Conversions.intValue(state[2]));
        return null;
    }
}
