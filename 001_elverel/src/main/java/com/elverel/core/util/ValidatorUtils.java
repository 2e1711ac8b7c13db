package com.elverel.core.util;

import org.apache.commons.logging.Log;
import org.apache.commons.validator.routines.EmailValidator;

/**
 * Checks values that users enter.
 */
public final class ValidatorUtils {

    private ValidatorUtils() {
    }

    /**
     * @return whether the text is one e-mail address; a rejected one is logged to the caller's log
     */
    public static boolean validateEmailAddress(String address, Log logger) {
        boolean valid = EmailValidator.getInstance().isValid(address);
        if (!valid) {
            logger.info("Not a valid e-mail address: " + address);
        }
        return valid;
    }
}
