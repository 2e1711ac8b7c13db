/*
 * Lets around advice proceed into findWorkbookIdForSubscription_aroundBody14. The id at state[1]
 * is stored boxed, so Conversions.intValue unboxes it to the int the method takes.
 */
package com.elverel.model.workgroup.service;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SubscriptionService$AjcClosure15 extends AroundClosure {
    public SubscriptionService$AjcClosure15(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) super.state;
        return SubscriptionService.findWorkbookIdForSubscription_aroundBody14((SubscriptionService) args[0], Conversions.intValue(state[1]));
    }
}
