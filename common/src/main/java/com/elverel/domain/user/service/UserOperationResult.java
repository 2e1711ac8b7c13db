/*
 * Holds a user together with the values of its result codes; the constructor converts each value
 * with Integer.valueOf, and getResultCodes returns the resulting list.
 */
package com.elverel.domain.user.service;

import com.google.common.collect.Lists;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserOperationResult;
import com.elverel.domain.user.UserActionResultCode;

import java.util.List;
import java.util.Set;

public class UserOperationResult implements IUserOperationResult {

    public UserOperationResult(IUser user, Set<UserActionResultCode> resultCodes) {
        this.m_user = user;

        // The list follows the set's iteration order; an empty set gives an empty list, and a null
        // set throws NullPointerException.
        for (UserActionResultCode resultCode : resultCodes) {
            this.m_resultCodes.add(Integer.valueOf(resultCode.value));
        }
    }

    @Override
    public IUser getUser() {
        return this.m_user;
    }

    public List<Integer> getResultCodes() {
        return this.m_resultCodes;
    }

    private IUser      m_user;
    
    private List<Integer> m_resultCodes = Lists.newArrayList();
}
