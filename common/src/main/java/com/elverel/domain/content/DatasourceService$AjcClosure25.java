/*
 * Resumes pushEncryptionChanges for an around advice, with the target from args[0] and the
 * keychain column item from state slot 1.
 */
package com.elverel.domain.content;

import com.elverel.core.encryption.IEncryptedKeychainColumnItem;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class DatasourceService$AjcClosure25 extends AroundClosure {
  public DatasourceService$AjcClosure25(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = (Object[]) super.state;
    // The body returns a primitive int, and Conversions.intObject boxes it so run can return it as
    // an Object.
    return Conversions.intObject(DatasourceService.pushEncryptionChanges_aroundBody24(((DatasourceService) args[0]), ((IEncryptedKeychainColumnItem) state[1])));
  }
}
