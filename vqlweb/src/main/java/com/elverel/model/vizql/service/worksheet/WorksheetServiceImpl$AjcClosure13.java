/*
 * Lets AspectJ around advice proceed into setCurrentPage, whose SetCurrentPageParams comes from
 * the dashboard package; run takes the instance, params and JoinPoint from the stored state, not
 * from its argument.
 */
package com.elverel.model.vizql.service.worksheet;

import com.elverel.model.vizql.service.dashboard.SetCurrentPageParams;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WorksheetServiceImpl$AjcClosure13 extends AroundClosure {
    public WorksheetServiceImpl$AjcClosure13(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return WorksheetServiceImpl.setCurrentPage_aroundBody12((WorksheetServiceImpl)state[0], (SetCurrentPageParams)state[1], (JoinPoint)state[2]);
    }
}
