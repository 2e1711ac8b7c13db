/*
 * Lets AspectJ advice proceed into auditRedeemRefreshToken_aroundBody40 with a recorder, an IUser
 * and a String.
 */
package com.elverel.model.workgroup.service;

import com.elverel.domain.user.IUser;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AuditServiceDBRecorder$AjcClosure41 extends AroundClosure { public AuditServiceDBRecorder$AjcClosure41(Object[] args) { super(args);
  }

  public Object run(Object[] _state)
  {
    Object[] state = super.state;
    // Slot 3 holds a boxed Boolean, which Conversions.booleanValue unboxes for the body's
    // primitive parameter.
    AuditServiceDBRecorder.auditRedeemRefreshToken_aroundBody40((AuditServiceDBRecorder)_state[0], (IUser)state[1], (String)state[2], Conversions.booleanValue(state[3]));
    return null;
  }
}
