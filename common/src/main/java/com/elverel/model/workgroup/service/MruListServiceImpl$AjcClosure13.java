package com.elverel.model.workgroup.service;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * The transaction closure of MruListServiceImpl.getRecentlyUsedObjNames: the receiver comes from run's arguments, the parameters
 * from the state.
 */
public class MruListServiceImpl$AjcClosure13 extends AroundClosure {
    public MruListServiceImpl$AjcClosure13(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The body's list is returned unchanged, and getRecentlyUsedObjNames casts it back to
        // List<String>. The state indices follow the array that method packs.
        return MruListServiceImpl.getRecentlyUsedObjNames_aroundBody12((MruListServiceImpl) args[0], (com.elverel.domain.user.IUser) state[1], (com.elverel.domain.content.IUsageService.ObjectType) state[2]);
    }
}
