/*
 * Lets AspectJ advice proceed into auditPublishView_aroundBody0. run takes the recorder from slot
 * 0 of its argument and the IUser and View from slots 1 and 2 of the captured array.
 */
package com.elverel.model.workgroup.service;

import com.elverel.domain.user.IUser;
import com.elverel.model.workgroup.View;

import org.aspectj.runtime.internal.AroundClosure;

public class AuditServiceDBRecorder$AjcClosure1 extends AroundClosure { public AuditServiceDBRecorder$AjcClosure1(Object[] args) { super(args);
  }

  public Object run(Object[] _state)
  {
    Object[] state = super.state;
    AuditServiceDBRecorder.auditPublishView_aroundBody0((AuditServiceDBRecorder)_state[0], (IUser)state[1], (View)state[2]);
    return null;
  }
}
