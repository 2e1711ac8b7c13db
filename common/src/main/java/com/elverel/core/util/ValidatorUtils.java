package com.elverel.core.util;

import java.net.URI;
import java.net.URISyntaxException;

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
        // getInstance() does not accept addresses at local-only domains, and null is not valid.
        boolean valid = EmailValidator.getInstance().isValid(address);
        if (!valid) {
            // The rejected text is written to the log as it was given.
            logger.info("Not a valid e-mail address: " + address);
        }
        return valid;
    }

    /**
     * @return whether the text is a URL relative to this server: one with neither a scheme nor a host
     */
    public static boolean isValidRelativeURL(String url) {
        try {
            final URI uri = new URI(url);
            // A scheme-relative URL such as "//host/x" has an authority and is rejected, while
            // "a/b" and "/a?b" pass. Null throws NullPointerException.
            return !uri.isAbsolute() && uri.getRawAuthority() == null;
        } catch (URISyntaxException e) {
            return false;
        }
    }
}
