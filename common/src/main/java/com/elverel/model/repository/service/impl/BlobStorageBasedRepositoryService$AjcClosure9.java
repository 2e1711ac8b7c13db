/*
 * Carries the captured arguments of a getFile call so AspectJ around advice can proceed into its
 * body.
 */
package com.elverel.model.repository.service.impl;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BlobStorageBasedRepositoryService$AjcClosure9 extends AroundClosure {

	public BlobStorageBasedRepositoryService$AjcClosure9(Object[] paramInfo) {
		super(paramInfo);
	}

	public Object run(Object[] argumentPack) {
		Object[] myArgs = this.state;
		// The body returns nothing, so run returns null to meet the Object return type. The path
		// comes from slot 1 and the unboxed id from slot 2.
		BlobStorageBasedRepositoryService.getFile_aroundBody8((BlobStorageBasedRepositoryService) /*this*/ argumentPack[0], (String) myArgs[1], Conversions.longValue(myArgs[2])); return null;
	}

}
