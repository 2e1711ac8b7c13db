/*
 * Lets AspectJ advice proceed into auditAppendToDatasourceExtract_aroundBody10. run takes the
 * recorder from slot 0 of its argument and the IUser and Datasource from slots 1 and 2 of the
 * captured array.
 */
package com.elverel.model.workgroup.service;

import com.elverel.domain.user.IUser;
import com.elverel.model.workgroup.Datasource;

import org.aspectj.runtime.internal.AroundClosure;

public class AuditServiceDBRecorder$AjcClosure11 extends AroundClosure { public AuditServiceDBRecorder$AjcClosure11(Object[] args) { super(args);
  }

  public Object run(Object[] _state)
  {
    Object[] state = super.state;
    AuditServiceDBRecorder.auditAppendToDatasourceExtract_aroundBody10((AuditServiceDBRecorder)_state[0], (IUser)state[1], (Datasource)state[2]);
    return null;
  }
}
