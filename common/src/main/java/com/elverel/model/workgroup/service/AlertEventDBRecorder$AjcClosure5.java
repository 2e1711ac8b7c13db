/*
 * Around-advice closure for the workbook refresh audit: when the advice proceeds, it unpacks its
 * saved state and calls AlertEventDBRecorder.auditWorkbookRefresh_aroundBody4.
 */
package com.elverel.model.workgroup.service;

import com.elverel.domain.user.IUser;
import com.elverel.model.workgroup.DataConnection;
import com.elverel.model.workgroup.HistoricalEventType;
import com.elverel.model.workgroup.Task;
import com.elverel.model.workgroup.Workbook;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AlertEventDBRecorder$AjcClosure5 extends AroundClosure {
    public AlertEventDBRecorder$AjcClosure5(Object[] os) {
        super(os);
    }

    public Object run(Object[] os) {
        Object[] state = super.state;
        // The recorder comes from the proceed arguments (os[0]), while the other eight values come
        // from state slots 1 to 8. The two trailing booleans are unboxed with Conversions.
        AlertEventDBRecorder.auditWorkbookRefresh_aroundBody4((AlertEventDBRecorder)os[0], (IUser)state[1], (Workbook)state[2], (Task)state[3], (HistoricalEventType.EventType)state[4], (DataConnection)state[5], (String)state[6], Conversions.booleanValue(state[7]), Conversions.booleanValue(state[8]));
        // The closure always returns null, so the advice gets no value back from the audit body.
        return null;
    }
}
