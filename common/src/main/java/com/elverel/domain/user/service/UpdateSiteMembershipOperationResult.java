/*
 * Records which site a membership update applied to, along with the numeric values of its result
 * codes.
 */
package com.elverel.domain.user.service;

import com.google.common.collect.Lists;
import com.elverel.domain.user.IUpdateSiteMembershipOperationResult;
import com.elverel.domain.user.UserActionResultCode;

import java.util.List;
import java.util.Set;

public class UpdateSiteMembershipOperationResult implements IUpdateSiteMembershipOperationResult
{
    /**
     * Each code's value field is added in the set's iteration order, so an empty set leaves the
     * list empty.
     */
    public UpdateSiteMembershipOperationResult(final int siteId, final Set<UserActionResultCode> resultCodes)
    {
        m_siteId = siteId;

        // Store the numeric values of the result codes
        for (UserActionResultCode resultCode : resultCodes)
        {
            m_resultCodes.add(resultCode.value);
        }
    }

    public int getSiteId()
    {
        return m_siteId;
    }

    public List<Integer> getResultCodes()
    {
        // Returns the stored list itself, so any change a caller makes to it also changes this
        // result.
        return m_resultCodes;
    }

    private final int m_siteId;
    private List<Integer> m_resultCodes = Lists.newArrayList();
}
