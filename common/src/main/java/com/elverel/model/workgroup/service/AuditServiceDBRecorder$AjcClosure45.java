/*
 * Lets AspectJ advice proceed into auditRevokeRefreshToken_aroundBody44. run takes the recorder
 * from slot 0 of its argument and a single String from slot 1 of the captured array.
 */
package com.elverel.model.workgroup.service;

import org.aspectj.runtime.internal.AroundClosure;

public class AuditServiceDBRecorder$AjcClosure45 extends AroundClosure { public AuditServiceDBRecorder$AjcClosure45(Object[] args) { super(args);
  }

  public Object run(Object[] _state)
  {
    Object[] state = super.state;
    AuditServiceDBRecorder.auditRevokeRefreshToken_aroundBody44((AuditServiceDBRecorder)_state[0], (String)state[1]);
    return null;
  }
}
