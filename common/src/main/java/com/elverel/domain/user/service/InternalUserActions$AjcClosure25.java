/*
 * Resumes findOrCreateSystemUserInDomain: run casts state slots 1 to 5 to tracker, authenticated
 * user, system user, Domain and a string, then returns what
 * findOrCreateSystemUserInDomain_aroundBody24 returns for the receiver in args[0].
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.model.workgroup.Domain;
import com.elverel.model.workgroup.SystemUser;

import org.aspectj.runtime.internal.AroundClosure;

public class InternalUserActions$AjcClosure25 extends AroundClosure {

	public InternalUserActions$AjcClosure25(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// A slot holding an object of another type makes its cast throw ClassCastException before
		// the body runs.
		Object tracker = state[1];
		Object authenticatedUser = state[2];
		Object systemUser = state[3];
		Object domain = state[4];
		Object text = state[5];
		return InternalUserActions.findOrCreateSystemUserInDomain_aroundBody24(
				(InternalUserActions) args[0], (IPendingItemsTracker) tracker,
				(IAuthenticatedUser) authenticatedUser, (SystemUser) systemUser, (Domain) domain,
				(String) text);
	}
}
