/*
 * Lets AspectJ advice proceed into auditUpdateWorkbook_aroundBody36. run takes the recorder from
 * slot 0 of its argument and the IUser and Workbook from slots 1 and 2 of the captured array.
 */
package com.elverel.model.workgroup.service;

import com.elverel.domain.user.IUser;
import com.elverel.model.workgroup.Workbook;

import org.aspectj.runtime.internal.AroundClosure;

public class AuditServiceDBRecorder$AjcClosure37 extends AroundClosure { public AuditServiceDBRecorder$AjcClosure37(Object[] args) { super(args);
  }

  public Object run(Object[] _state)
  {
    Object[] state = super.state;
    AuditServiceDBRecorder.auditUpdateWorkbook_aroundBody36((AuditServiceDBRecorder)_state[0], (IUser)state[1], (Workbook)state[2]);
    return null;
  }
}
