/*
 * Lets around advice proceed into the pushEncryptionChanges body with the captured item. It
 * returns the body's int result to the advice as an object.
 */
package com.elverel.domain.content;

import com.elverel.core.encryption.IEncryptedKeychainColumnItem;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class WorkbookService$AjcClosure51 extends AroundClosure {

	public WorkbookService$AjcClosure51(java.lang.Object[] args) {
		super(args);
	}

	public java.lang.Object run(java.lang.Object[] args) {
		java.lang.Object[] state = this.state;
		// The int result is boxed with Conversions.intObject because run must return an Object.
		// The instance comes from args[0] and the item from state[1].
		return Conversions
				.intObject(WorkbookService.pushEncryptionChanges_aroundBody50((WorkbookService) args[0], (IEncryptedKeychainColumnItem) state[1]));
	}
}
