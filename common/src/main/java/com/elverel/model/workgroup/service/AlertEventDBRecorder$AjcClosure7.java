/*
 * Around-advice closure for the datasource refresh audit. When the advice proceeds, it rebuilds
 * the original call to AlertEventDBRecorder.auditDatasourceRefresh_aroundBody6 from its saved
 * state.
 */
package com.elverel.model.workgroup.service;

import com.elverel.domain.user.IUser;
import com.elverel.model.workgroup.DataConnection;
import com.elverel.model.workgroup.Datasource;
import com.elverel.model.workgroup.HistoricalEventType;
import com.elverel.model.workgroup.Task;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AlertEventDBRecorder$AjcClosure7 extends AroundClosure {
    public AlertEventDBRecorder$AjcClosure7(Object[] os) {
        super(os);
    }

    public Object run(Object[] os) {
        Object[] state = super.state;
        // The recorder is taken from os[0] and everything else from state slots 1 to 8, with the
        // final two slots unboxed to booleans. The slot order must match the array that creates
        // this closure.
        AlertEventDBRecorder.auditDatasourceRefresh_aroundBody6((AlertEventDBRecorder)os[0], (IUser)state[1], (Datasource)state[2], (Task)state[3], (HistoricalEventType.EventType)state[4], (DataConnection)state[5], (String)state[6], Conversions.booleanValue(state[7]), Conversions.booleanValue(state[8]));
        return null;
    }
}
