/*
 * Carries the captured arguments of an insertString call so AspectJ around advice can proceed into
 * its body.
 */
package com.elverel.model.repository.service.impl;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BlobStorageBasedRepositoryService$AjcClosure3 extends AroundClosure {

	public BlobStorageBasedRepositoryService$AjcClosure3(Object[] paramInfo) {
		super(paramInfo);
	}

	public Object run(Object[] argumentPack) {
		Object[] myArgs = this.state;
		// The target comes from argumentPack[0] and the two strings from state slots 1 and 2. The
		// long result is boxed.
		return Conversions.longObject(BlobStorageBasedRepositoryService.insertString_aroundBody2((BlobStorageBasedRepositoryService) /*this*/ argumentPack[0], (String) myArgs[1], (String) myArgs[2]));
	}

}
