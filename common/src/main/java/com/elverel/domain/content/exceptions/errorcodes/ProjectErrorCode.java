/*
 * Project error codes in the 30000 range; getErrorCode returns each one through the shared
 * IErrorCode contract.
 */
package com.elverel.domain.content.exceptions.errorcodes;

import com.elverel.domain.exceptions.IErrorCode;

public enum ProjectErrorCode implements IErrorCode {
    PROJECT_NULL_OR_EMPTY_PROJECT_IDS(30000),
    PROJECT_NULL_OR_EMPTY_USER_IDS(30001),
    PROJECT_NAME_ALREADY_EXISTS(30002),
    PROJECT_NAME_TOO_LONG(30003),
    PROJECT_DESCRIPTION_GREATER_THAN_MAX_LENGTH(30004),
    PROJECT_CHANGE_OWNER_DISABLED(30005),
	PROJECT_DEFAULT_ALREADY_EXISTS(30006),
	PROJECT_NAME_EMPTY(30007),
	/**
	 * The numbering skips 30008 and 30009; because codes are explicit, reordering the constants
	 * leaves their numbers unchanged.
	 */
	DELETING_DEFAULT_PROJECT(30010),
	DEFAULT_PROJECT_CANNOT_BE_RENAMED(30011),
	TARGET_USER_INSUFFICIENT_PERMISSIONS(30012);

    private int m_errorCode;

    ProjectErrorCode(int errorCode) {
        m_errorCode = errorCode;
    }

    @Override
    public int getErrorCode() {
        return m_errorCode;
    }
}
