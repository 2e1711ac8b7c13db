/*
 * Lets AspectJ advice proceed into auditSendSubscriptionEMailForWorkbook_aroundBody22. run takes
 * the recorder from slot 0 of its argument, and the IUser, Schedule and Workbook from slots 1 to 3
 * of the captured array.
 */
package com.elverel.model.workgroup.service;

import com.elverel.domain.user.IUser;
import com.elverel.model.workgroup.Schedule;
import com.elverel.model.workgroup.Workbook;

import org.aspectj.runtime.internal.AroundClosure;

public class AuditServiceDBRecorder$AjcClosure23 extends AroundClosure { public AuditServiceDBRecorder$AjcClosure23(Object[] args) { super(args);
  }

  public Object run(Object[] _state)
  {
    Object[] state = super.state;
    AuditServiceDBRecorder.auditSendSubscriptionEMailForWorkbook_aroundBody22((AuditServiceDBRecorder)_state[0], (IUser)state[1], (Schedule)state[2], (Workbook)state[3]);
    return null;
  }
}
