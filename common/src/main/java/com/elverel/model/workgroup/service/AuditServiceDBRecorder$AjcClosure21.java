/*
 * Lets AspectJ advice proceed into auditMoveWorkbook_aroundBody20. run takes the recorder from
 * slot 0 of its argument, and the IUser, Workbook and two Project values from slots 1 to 4 of the
 * captured array.
 */
package com.elverel.model.workgroup.service;

import com.elverel.domain.user.IUser;
import com.elverel.model.workgroup.Project;
import com.elverel.model.workgroup.Workbook;

import org.aspectj.runtime.internal.AroundClosure;

public class AuditServiceDBRecorder$AjcClosure21 extends AroundClosure { public AuditServiceDBRecorder$AjcClosure21(Object[] args) { super(args);
  }

  public Object run(Object[] _state)
  {
    Object[] state = super.state;
    AuditServiceDBRecorder.auditMoveWorkbook_aroundBody20((AuditServiceDBRecorder)_state[0], (IUser)state[1], (Workbook)state[2], (Project)state[3], (Project)state[4]);
    return null;
  }
}
