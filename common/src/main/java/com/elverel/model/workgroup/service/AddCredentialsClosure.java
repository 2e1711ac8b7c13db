/*
 * Wraps GlobalKeychainService.addCredentialsImpl in an AspectJ around-advice closure, so
 * proceeding runs the credential store.
 */
package com.elverel.model.workgroup.service;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AddCredentialsClosure extends AroundClosure
{
    public AddCredentialsClosure(Object[] state)
    {
        super(state);
    }

    public Object run(Object[] state)
    {
        Object[] args = this.state;
        // The service comes from run's argument, the other values from constructor state slots 1
        // to 5, with slot 5 unboxed to the override flag.
        GlobalKeychainService.addCredentialsImpl((GlobalKeychainService) state[0], (String) args[1], (String) args[2],
                (String) args[3], (String) args[4], Conversions.booleanValue(args[5]));
        return null;
    }
}
