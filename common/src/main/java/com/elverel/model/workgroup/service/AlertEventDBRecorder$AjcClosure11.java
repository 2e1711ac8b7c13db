package com.elverel.model.workgroup.service;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * The transaction closure of AlertEventDBRecorder.auditAppendToDatasourceExtract: the receiver comes from run's arguments, the parameters
 * from the state.
 */
public class AlertEventDBRecorder$AjcClosure11 extends AroundClosure {
    public AlertEventDBRecorder$AjcClosure11(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Slot 0 of the state is not read. Slots 1 and 2 hold the actor and datasource, in the
        // order the public method packed them.
        AlertEventDBRecorder.auditAppendToDatasourceExtract_aroundBody10((AlertEventDBRecorder) args[0], (com.elverel.domain.user.IUser) state[1], (com.elverel.model.workgroup.Datasource) state[2]);
        return null;
    }
}
