/*
 * Lets the transaction aspect's around advice run the body of GroupService.lookupByName. The
 * service comes from the array passed to run, and the name and site id come from the array
 * captured at construction.
 */
package com.elverel.domain.user.service;

import org.aspectj.runtime.internal.AroundClosure;

public class GroupService$LookupByNameClosure extends AroundClosure
{

    public GroupService$LookupByNameClosure(Object[] arguments)
    {
        super(arguments);
    }

    public Object run(Object[] temp_state)
    {
        Object[] original_state = state;
        return GroupService.lookupByNameBody((GroupService)temp_state[0], (String)original_state[1], (Integer)original_state[2]);
    }
}
