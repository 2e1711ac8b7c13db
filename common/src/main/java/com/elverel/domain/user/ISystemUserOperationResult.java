package com.elverel.domain.user;

import java.util.List;

/**
 * The system user that an operation produced or changed, with the numeric values of the
 * {@link UserActionResultCode}s of what it did.
 */
public interface ISystemUserOperationResult {

    ISystemUser getSystemUser();

    /**
     * The list holds ints, not enums; decode each one through UserActionResultCode.
     */
    List<Integer> getResultCodes();
}
