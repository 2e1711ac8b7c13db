package com.elverel.domain.licensing;

import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The transaction closure of LicensingRoleServiceImpl.resolveInvalidLicenses: the receiver comes from run's arguments, the parameters
 * from the state.
 */
public class LicensingRoleServiceImpl$AjcClosure11 extends AroundClosure {
    /**
     * state is the array built by the calling method: the receiver at index 0, then its arguments
     * in order.
     */
    public LicensingRoleServiceImpl$AjcClosure11(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // state[1] is the boxed userId, which Conversions.intValue unboxes. The body is void, so
        // run returns null.
        LicensingRoleServiceImpl.resolveInvalidLicenses_aroundBody10((LicensingRoleServiceImpl) args[0], Conversions.intValue(state[1]));
        return null;
    }
}
