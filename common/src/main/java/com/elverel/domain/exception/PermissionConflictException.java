package com.elverel.domain.exception;

import com.elverel.domain.authorization.ICapability.Cap;
import com.elverel.domain.authorization.IPermission;

/**
 * Thrown when a set of permissions both allows and denies the same capability to the same grantee.
 */
public class PermissionConflictException extends RuntimeException {
    public PermissionConflictException(String message, IPermission.GranteeType granteeType, int granteeId, Cap cap) {
        // The grantee type, grantee id and capability are added in brackets, so the message shows
        // which permission conflicts.
        super(message + " [grantee " + granteeType + " " + granteeId + ", capability " + cap + "]");
    }
}
