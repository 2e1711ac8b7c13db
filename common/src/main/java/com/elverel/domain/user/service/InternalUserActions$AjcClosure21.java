/*
 * Resumes createSystemUserInternal for around advice: run casts nine state slots, 1 through 9,
 * back to their types and calls createSystemUserInternal_aroundBody20 on the receiver from
 * args[0].
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.model.workgroup.Domain;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class InternalUserActions$AjcClosure21 extends AroundClosure {

	public InternalUserActions$AjcClosure21(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		Object tracker = state[1];
		Object authenticatedUser = state[2];
		// Slot order must match the body's parameter order exactly: the five strings are told
		// apart only by position, so a shifted slot would pass the wrong text without any cast
		// failing.
		Object firstString = state[3];
		Object secondString = state[4];
		Object thirdString = state[5];
		Object domain = state[6];
		Object fourthString = state[7];
		// The boolean arrives boxed; Conversions.booleanValue unboxes it for the primitive
		// parameter.
		Object flag = state[8];
		Object fifthString = state[9];
		return InternalUserActions.createSystemUserInternal_aroundBody20(
				(InternalUserActions) args[0], (IPendingItemsTracker) tracker,
				(IAuthenticatedUser) authenticatedUser, (String) firstString, (String) secondString,
				(String) thirdString, (Domain) domain, (String) fourthString,
				Conversions.booleanValue(flag), (String) fifthString);
	}
}
