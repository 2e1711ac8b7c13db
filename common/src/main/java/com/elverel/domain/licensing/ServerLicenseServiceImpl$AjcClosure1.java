/*
 * Carries periodicCheck's arguments into the transaction aspect; on proceed it calls the body with
 * the target from args[0] and the user id, unboxed force-fail flag and session id from state.
 */
package com.elverel.domain.licensing;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ServerLicenseServiceImpl$AjcClosure1 extends AroundClosure {
    public ServerLicenseServiceImpl$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return Conversions.booleanObject(ServerLicenseServiceImpl.periodicCheck_aroundBody0((ServerLicenseServiceImpl) args[0], (Integer) state[1], Conversions.booleanValue(state[2]), (Integer) state[3]));
    }
}
