/*
 * Lets AspectJ around advice proceed into the fetchTooltip body: run ignores its own argument and
 * passes the stored instance, FetchTooltipParams and JoinPoint, in that order.
 */
package com.elverel.model.vizql.service.worksheet;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WorksheetServiceImpl$AjcClosure1 extends AroundClosure {
    public WorksheetServiceImpl$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return WorksheetServiceImpl.fetchTooltip_aroundBody0((WorksheetServiceImpl)state[0], (FetchTooltipParams)state[1], (JoinPoint)state[2]);
    }
}
