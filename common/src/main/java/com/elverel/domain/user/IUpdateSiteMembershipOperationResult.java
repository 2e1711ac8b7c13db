package com.elverel.domain.user;

import java.util.List;

/**
 * What changing a user's membership of one site did: the site, and the numeric values of the
 * {@link UserActionResultCode}s.
 */
public interface IUpdateSiteMembershipOperationResult {

    int getSiteId();

    /**
     * Each result covers one site. The codes are ints, decoded through UserActionResultCode.
     */
    List<Integer> getResultCodes();
}
