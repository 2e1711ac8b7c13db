package com.elverel.model.vizql.util;

import com.elverel.model.vizql.MissingCapabilitiesException;
import com.elverel.model.vizql.service.VizqlParams;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;

@Aspect
public class WithCapabilitiesAspect {
    /**
     * When false, every capability check passes. Nothing in this class ever changes it.
     */
    private static Boolean s_enabled = true;

    /*
     * This aspect takes the capabilities provided to the method, and ensures that
     * they're provided by the CapabilitiesVector associated with the session
     * given in the VizqlParams object.
     *
     * This aspect is currently in a request-response mode, and as such, is
     * resolved before the method in the service itself is invoked.
     */
    @Before("execution(* com.elverel.model.vizql.service..*.*(..)) && "
          + "@annotation(capabilities) && "
          + "args(params,..)")
    public void checkCapabilities(JoinPoint jp,
                                  WithCapabilities capabilities,
                                  VizqlParams params)
        throws MissingCapabilitiesException {
        if (!s_enabled) {
            return;
        }
        Capabilities[] capsList = capabilities.value();
        if (capsList.length > 0) {
            for (int i = 0; i < capsList.length; i++) {
                // Each capability is looked up against both the session object and the session id
                // carried in the params.
                if (!Capabilities.hasCapability(params.session, params.sessionId, capsList[i])) {
                    throw new MissingCapabilitiesException("Capability '" + capsList[i] +
                        "' required to execute method " + jp.getSignature().toLongString());
                }
            }
        }
    }
}
