/*
 * Lets around advice proceed into deleteAllSubscriptionsForWorkbook_aroundBody34. The boxed id at
 * state[1] is unboxed with Conversions.intValue, and run returns null for this void call.
 */
package com.elverel.model.workgroup.service;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SubscriptionService$AjcClosure35 extends AroundClosure {
    public SubscriptionService$AjcClosure35(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) super.state;
        SubscriptionService.deleteAllSubscriptionsForWorkbook_aroundBody34((SubscriptionService) args[0], Conversions.intValue(state[1]));
        return null;
    }
}
