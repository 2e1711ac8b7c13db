/*
 * Lets AspectJ advice proceed into auditUpdateSystemUserPassword_aroundBody32. run takes the
 * recorder from slot 0 of its argument and the IUser and SystemUser from slots 1 and 2 of the
 * captured array.
 */
package com.elverel.model.workgroup.service;

import com.elverel.domain.user.IUser;
import com.elverel.model.workgroup.SystemUser;

import org.aspectj.runtime.internal.AroundClosure;

public class AuditServiceDBRecorder$AjcClosure33 extends AroundClosure { public AuditServiceDBRecorder$AjcClosure33(Object[] args) { super(args);
  }

  public Object run(Object[] _state)
  {
    Object[] state = super.state;
    AuditServiceDBRecorder.auditUpdateSystemUserPassword_aroundBody32((AuditServiceDBRecorder)_state[0], (IUser)state[1], (SystemUser)state[2]);
    return null;
  }
}
