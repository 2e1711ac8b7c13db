/*
 * Lets AspectJ around advice proceed into the export body, reading the service instance,
 * ExportViewParams and JoinPoint from state slots 0, 1 and 2 and returning its result.
 */
package com.elverel.model.vizql.service.worksheet;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WorksheetServiceImpl$AjcClosure11 extends AroundClosure {
    public WorksheetServiceImpl$AjcClosure11(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return WorksheetServiceImpl.export_aroundBody10((WorksheetServiceImpl)state[0], (ExportViewParams)state[1], (JoinPoint)state[2]);
    }
}
