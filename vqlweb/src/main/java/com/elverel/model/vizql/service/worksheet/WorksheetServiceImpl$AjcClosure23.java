/*
 * Lets AspectJ around advice proceed into the quickSort body; the instance, QuickSortParams and
 * JoinPoint come from the state array captured when the closure was built.
 */
package com.elverel.model.vizql.service.worksheet;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WorksheetServiceImpl$AjcClosure23 extends AroundClosure {
    public WorksheetServiceImpl$AjcClosure23(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return WorksheetServiceImpl.quickSort_aroundBody22((WorksheetServiceImpl)state[0], (QuickSortParams)state[1], (JoinPoint)state[2]);
    }
}
