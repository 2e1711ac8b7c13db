/*
 * Lets AspectJ around advice proceed into the select body with the stored instance, SelectParams
 * and JoinPoint, ignoring the args array given to run.
 */
package com.elverel.model.vizql.service.worksheet;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WorksheetServiceImpl$AjcClosure3 extends AroundClosure {
    public WorksheetServiceImpl$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return WorksheetServiceImpl.select_aroundBody2((WorksheetServiceImpl)state[0], (SelectParams)state[1], (JoinPoint)state[2]);
    }
}
