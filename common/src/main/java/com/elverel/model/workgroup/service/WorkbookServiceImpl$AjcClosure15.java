package com.elverel.model.workgroup.service;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * The transaction closure of WorkbookServiceImpl.saveRepoExtractId: the receiver comes from run's arguments, the parameters
 * from the state.
 */
public class WorkbookServiceImpl$AjcClosure15 extends AroundClosure {
    public WorkbookServiceImpl$AjcClosure15(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // state[0] also holds the service, but run uses the receiver passed in args.
        // saveRepoExtractId returns void, so run always returns null.
        WorkbookServiceImpl.saveRepoExtractId_aroundBody14((WorkbookServiceImpl) args[0], (java.lang.Integer) state[1], (java.lang.Long) state[2], (java.lang.String) state[3], (java.util.Date) state[4], (java.lang.Long) state[5]);
        return null;
    }
}
