/*
 * Carries the captured id of a get call so AspectJ around advice can proceed into its body.
 */
package com.elverel.model.repository.service.impl;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BlobStorageBasedRepositoryService$AjcClosure7 extends AroundClosure {

	public BlobStorageBasedRepositoryService$AjcClosure7(Object[] paramInfo) {
		super(paramInfo);
	}

	public Object run(Object[] argumentPack) {
		Object[] myArgs = this.state;
		// The target comes from argumentPack[0]. The boxed long in state slot 1 is unboxed, and
		// the result is returned as is.
		return BlobStorageBasedRepositoryService.get_aroundBody6((BlobStorageBasedRepositoryService) /*this*/ argumentPack[0], Conversions.longValue(myArgs[1]));
	}

}
