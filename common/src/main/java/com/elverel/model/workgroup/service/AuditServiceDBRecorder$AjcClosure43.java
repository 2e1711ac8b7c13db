/*
 * Lets AspectJ advice proceed into auditIssueRefreshToken_aroundBody42. run takes the recorder
 * from slot 0 of its argument and the IUser and String from slots 1 and 2 of the captured array.
 */
package com.elverel.model.workgroup.service;

import com.elverel.domain.user.IUser;

import org.aspectj.runtime.internal.AroundClosure;

public class AuditServiceDBRecorder$AjcClosure43 extends AroundClosure { public AuditServiceDBRecorder$AjcClosure43(Object[] args) { super(args);
  }

  public Object run(Object[] _state)
  {
    Object[] state = super.state;
    AuditServiceDBRecorder.auditIssueRefreshToken_aroundBody42((AuditServiceDBRecorder)_state[0], (IUser)state[1], (String)state[2]);
    return null;
  }
}
