/*
 * Lets AspectJ advice proceed into auditMoveDatasource_aroundBody14. run takes the recorder from
 * slot 0 of its argument, and the IUser, Datasource and two Project values from slots 1 to 4 of
 * the captured array.
 */
package com.elverel.model.workgroup.service;

import com.elverel.domain.user.IUser;
import com.elverel.model.workgroup.Datasource;
import com.elverel.model.workgroup.Project;

import org.aspectj.runtime.internal.AroundClosure;

public class AuditServiceDBRecorder$AjcClosure15 extends AroundClosure { public AuditServiceDBRecorder$AjcClosure15(Object[] args) { super(args);
  }

  public Object run(Object[] _state)
  {
    Object[] state = super.state;
    AuditServiceDBRecorder.auditMoveDatasource_aroundBody14((AuditServiceDBRecorder)_state[0], (IUser)state[1], (Datasource)state[2], (Project)state[3], (Project)state[4]);
    return null;
  }
}
