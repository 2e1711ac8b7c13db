/*
 * Lets around advice resume the wrapped updateWorkbook body, taking the service from the run
 * arguments and the workbook and a long from the captured state.
 */
package com.elverel.model.workgroup.ha2migrators;

import com.elverel.model.workgroup.Workbook;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * AspectJ around-advice closure for MangledExtractNameFixingService.updateWorkbook.
 */
public class MangledExtractNameFixingService$AjcClosure1 extends AroundClosure {
    public MangledExtractNameFixingService$AjcClosure1(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The long is stored boxed in slot 2 and unboxed by Conversions.longValue.
        MangledExtractNameFixingService.updateWorkbook_aroundBody0((MangledExtractNameFixingService) args[0],
            (Workbook) state[1], Conversions.longValue(state[2]));
        return null;
    }
}
