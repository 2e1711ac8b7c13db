/*
 * Lets the transaction aspect's around advice run the body of GroupService.getGroupForLuid.
 */
package com.elverel.domain.user.service;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class GroupService$GetGroupForLuidClosure extends AroundClosure
{

    public GroupService$GetGroupForLuidClosure(Object[] arguments)
    {
        super(arguments);
    }

    public Object run(Object[] temp_state)
    {
        // The site id was boxed with Conversions.intObject when the array was built, so
        // Conversions.intValue unboxes it back to the int the body takes.
        Object[] original_state = state;
        return GroupService.getGroupForLuidBody((GroupService)temp_state[0], (String)original_state[1], Conversions.intValue(original_state[2]));
    }
}
