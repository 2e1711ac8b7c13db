/*
 * Lets AspectJ advice proceed into auditDatasourceRefresh_aroundBody12. The recorder comes from
 * slot 0 of run's argument, and slots 1 to 7 of the captured array fill the body's remaining
 * parameters in order.
 */
package com.elverel.model.workgroup.service;

import com.elverel.domain.user.IUser;
import com.elverel.model.workgroup.DataConnection;
import com.elverel.model.workgroup.Datasource;
import com.elverel.model.workgroup.HistoricalEventType;
import com.elverel.model.workgroup.Task;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AuditServiceDBRecorder$AjcClosure13 extends AroundClosure { public AuditServiceDBRecorder$AjcClosure13(Object[] args) { super(args);
  }

  public Object run(Object[] _state)
  {
    Object[] state = super.state;
    // Slot 7 holds a boxed Boolean, which Conversions.booleanValue unboxes for the body's
    // primitive flag. Each slot must match its cast, or the call fails with ClassCastException.
    AuditServiceDBRecorder.auditDatasourceRefresh_aroundBody12((AuditServiceDBRecorder)_state[0], (IUser)state[1], (Datasource)state[2], (Task)state[3], (HistoricalEventType.EventType)state[4], (DataConnection)state[5], (String)state[6], Conversions.booleanValue(state[7]));
    return null;
  }
}
