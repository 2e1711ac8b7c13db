/*
 * Pairs a system user with the numeric values of the result codes produced by an operation on that
 * user.
 */
package com.elverel.domain.user.service;

import com.google.common.collect.Lists;
import com.elverel.domain.user.ISystemUser;
import com.elverel.domain.user.ISystemUserOperationResult;
import com.elverel.domain.user.UserActionResultCode;

import java.util.List;
import java.util.Set;

 /**
 * @see ISystemUserOperationResult
 */
public class SystemUserOperationResult implements ISystemUserOperationResult
{
    /**
     * The values are copied in the order the given set iterates. For example, a set with two codes
     * gives a list of their two value fields, and an empty set gives an empty list.
     */
    public SystemUserOperationResult(ISystemUser systemUser, Set<UserActionResultCode> actionResultCodes)
    {
        m_systemUser = systemUser;

        // Store the numeric values of the result codes
        for (UserActionResultCode resultCode : actionResultCodes)
        {
            m_resultCodes.add(resultCode.value);
        }
    }

    /**
    * @see ISystemUserOperationResult#getSystemUser()
    */
    @Override
    public ISystemUser getSystemUser()
    {
        return m_systemUser;
    }

    /**
    * @see ISystemUserOperationResult#getResultCodes()
    */
    @Override
    public List<Integer> getResultCodes()
    {
        // Returns the stored list itself, not a copy.
        return m_resultCodes;
    }

    private ISystemUser m_systemUser;
    /**
     * Set up at construction, so the constructor's loop can add to it straight away.
     */
    private List<Integer> m_resultCodes = Lists.newArrayList();
}
