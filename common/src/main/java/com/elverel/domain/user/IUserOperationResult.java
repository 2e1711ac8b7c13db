package com.elverel.domain.user;

import java.util.List;

/**
 * The user that an operation produced or changed, with the numeric values of the
 * {@link UserActionResultCode}s of what it did.
 */
public interface IUserOperationResult {

    IUser getUser();

    /**
     * The list holds ints, not enums; decode each one through UserActionResultCode.
     */
    List<Integer> getResultCodes();
}
