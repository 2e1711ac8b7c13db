/*
 * Resumes findOrCreateUserPref: run takes the SystemUser from state slot 1 and the receiver from
 * args[0], and returns the body's result to the advice.
 */
package com.elverel.domain.user.service;

import com.elverel.model.workgroup.SystemUser;

import org.aspectj.runtime.internal.AroundClosure;

public class InternalUserActions$AjcClosure23 extends AroundClosure {

	public InternalUserActions$AjcClosure23(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		Object systemUser = state[1];
		return InternalUserActions.findOrCreateUserPref_aroundBody22(
				(InternalUserActions) args[0], (SystemUser) systemUser);
	}
}
