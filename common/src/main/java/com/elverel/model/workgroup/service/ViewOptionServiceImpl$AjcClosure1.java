/*
 * Defers the body of ViewOptionServiceImpl.tryUpdateViewOptionForWorkbook so around advice can
 * choose when to run it. The body's result is passed back unchanged.
 */
package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.Workbook;
import com.elverel.model.workgroup.util.ViewOptionKeyType;

import org.aspectj.runtime.internal.AroundClosure;

public class ViewOptionServiceImpl$AjcClosure1 extends AroundClosure {

    public ViewOptionServiceImpl$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[])super.state;
        // The target comes from the arguments the advice passes when it proceeds. Workbook, key
        // type and value come from captured state slots 1 to 3.
        ViewOptionServiceImpl target = (ViewOptionServiceImpl)args[0];
        Workbook workbook = (Workbook)state[1];
        ViewOptionKeyType keyType = (ViewOptionKeyType)state[2];
        String value = (String)state[3];
        return ViewOptionServiceImpl.tryUpdateViewOptionForWorkbook_aroundBody0(target, workbook, keyType, value);
    }
}
