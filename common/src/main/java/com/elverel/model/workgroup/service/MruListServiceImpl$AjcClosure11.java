package com.elverel.model.workgroup.service;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * The transaction closure of MruListServiceImpl.recordUsage: the receiver comes from run's arguments, the parameters
 * from the state.
 */
public class MruListServiceImpl$AjcClosure11 extends AroundClosure {
    public MruListServiceImpl$AjcClosure11(Object[] state) {
        super(state);
    }

    /**
     * The receiver comes from args[0], not state[0]. state[1] and state[2] are the user and tag,
     * in the order recordUsage packs them. The body is void, so this returns null.
     */
    public Object run(Object[] args) {
        Object[] state = super.state;
        MruListServiceImpl.recordUsage_aroundBody10((MruListServiceImpl) args[0], (com.elverel.domain.user.IUser) state[1], (com.elverel.domain.content.ITag) state[2]);
        return null;
    }
}
