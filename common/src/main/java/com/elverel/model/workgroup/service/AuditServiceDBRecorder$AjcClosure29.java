/*
 * Lets AspectJ advice proceed into auditUpdateSystemUserFriendlyName_aroundBody28. run takes the
 * recorder from slot 0 of its argument and the IUser and SystemUser from slots 1 and 2 of the
 * captured array.
 */
package com.elverel.model.workgroup.service;

import com.elverel.domain.user.IUser;
import com.elverel.model.workgroup.SystemUser;

import org.aspectj.runtime.internal.AroundClosure;

public class AuditServiceDBRecorder$AjcClosure29 extends AroundClosure { public AuditServiceDBRecorder$AjcClosure29(Object[] args) { super(args);
  }

  public Object run(Object[] _state)
  {
    Object[] state = super.state;
    AuditServiceDBRecorder.auditUpdateSystemUserFriendlyName_aroundBody28((AuditServiceDBRecorder)_state[0], (IUser)state[1], (SystemUser)state[2]);
    return null;
  }
}
