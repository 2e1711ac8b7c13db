package com.elverel.model.workgroup.service;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * The transaction closure of MruListServiceImpl.removeFromList: the receiver comes from run's arguments, the parameters
 * from the state.
 */
public class MruListServiceImpl$AjcClosure15 extends AroundClosure {
    public MruListServiceImpl$AjcClosure15(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The raw Collection cast drops the Integer element type. removeFromList packs the ids at
        // state[3]. The body is void, so this returns null.
        MruListServiceImpl.removeFromList_aroundBody14((MruListServiceImpl) args[0], (com.elverel.domain.user.IUser) state[1], (com.elverel.domain.content.IUsageService.ObjectType) state[2], (java.util.Collection) state[3]);
        return null;
    }
}
