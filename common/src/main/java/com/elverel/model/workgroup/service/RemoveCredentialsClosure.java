/*
 * Wraps GlobalKeychainService.removeCredentialsImpl in an AspectJ around-advice closure, so
 * proceeding runs the removal.
 */
package com.elverel.model.workgroup.service;

import org.aspectj.runtime.internal.AroundClosure;

public class RemoveCredentialsClosure extends AroundClosure
{
    public RemoveCredentialsClosure(Object[] state)
    {
        super(state);
    }

    public Object run(Object[] state)
    {
        Object[] args = this.state;
        // The service comes from run's argument; server and class come from constructor state
        // slots 1 and 2.
        GlobalKeychainService.removeCredentialsImpl((GlobalKeychainService) state[0], (String) args[1],
                (String) args[2]);
        return null;
    }
}
