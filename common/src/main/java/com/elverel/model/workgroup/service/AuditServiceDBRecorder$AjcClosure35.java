/*
 * Lets AspectJ advice proceed into auditUpdateProject_aroundBody34. run takes the recorder from
 * slot 0 of its argument and the IUser and Project from slots 1 and 2 of the captured array.
 */
package com.elverel.model.workgroup.service;

import com.elverel.domain.user.IUser;
import com.elverel.model.workgroup.Project;

import org.aspectj.runtime.internal.AroundClosure;

public class AuditServiceDBRecorder$AjcClosure35 extends AroundClosure { public AuditServiceDBRecorder$AjcClosure35(Object[] args) { super(args);
  }

  public Object run(Object[] _state)
  {
    Object[] state = super.state;
    AuditServiceDBRecorder.auditUpdateProject_aroundBody34((AuditServiceDBRecorder)_state[0], (IUser)state[1], (Project)state[2]);
    return null;
  }
}
