/*
 * Lets AspectJ around advice proceed into getViewUnderlyingDataState with the stored instance,
 * VudStateParams and JoinPoint from state slots 0, 1 and 2.
 */
package com.elverel.model.vizql.service.worksheet;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class WorksheetServiceImpl$AjcClosure7 extends AroundClosure {
    public WorksheetServiceImpl$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Because run must return an Object, the body's primitive boolean result is boxed into a
        // Boolean before it goes back through proceed.
        return Conversions.booleanObject(WorksheetServiceImpl.getViewUnderlyingDataState_aroundBody6((WorksheetServiceImpl)state[0], (VudStateParams)state[1], (JoinPoint)state[2]));
    }
}
