package com.elverel.domain.licensing;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * The transaction closure of LicensingRoleServiceImpl.findEntityByRole: the receiver comes from run's arguments, the parameters
 * from the state.
 */
public class LicensingRoleServiceImpl$AjcClosure17 extends AroundClosure {
    public LicensingRoleServiceImpl$AjcClosure17(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // state[1] is the role passed to findEntityByRole; the entity is returned unchanged as an
        // Object.
        return LicensingRoleServiceImpl.findEntityByRole_aroundBody16((LicensingRoleServiceImpl) args[0], (com.elverel.domain.licensing.LicenseRoleType) state[1]);
    }
}
