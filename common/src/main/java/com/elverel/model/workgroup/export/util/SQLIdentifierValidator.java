/*
 * Checks that a SQL identifier uses only letters, digits, underscore, dollar sign, hyphen and
 * space. It can also wrap the identifier in double quotes. Any other character throws the nested
 * unchecked InvalidIdentifierException.
 */
package com.elverel.model.workgroup.export.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SQLIdentifierValidator {
    /**
     * The pattern is anchored at both ends, so one disallowed character anywhere, such as the
     * quote in ab"c, rejects the whole identifier.
     */
    private static final Pattern SQL_IDENTIFIER_PATTERN = Pattern.compile("^[a-zA-Z0-9_\\$\\- ]*$");

    public static String validate(String identifier) {
        Matcher match = SQL_IDENTIFIER_PATTERN.matcher(identifier);
        if (!match.matches()) {
            throw new InvalidIdentifierException("Identifier ["+identifier+"] contains invalid characters.");
        }
        return identifier;
    }

    /**
     * Validation runs first, so the identifier cannot hold a double quote that would end the
     * quoting early; my_tbl becomes "my_tbl".
     */
    public static String validateAndQuote(String identifier) {
        validate(identifier);
        // Quotes the identifier with Postgres-style double quotes.
        StringBuilder sb = new StringBuilder();
        sb.append("\"").append(identifier).append("\"");
        return sb.toString();
    }

    public static class InvalidIdentifierException extends RuntimeException {
        public InvalidIdentifierException() {
            super();
        }

        public InvalidIdentifierException(String message) {
            super(message);
        }

        public InvalidIdentifierException(String message, Throwable cause) {
            super(message, cause);
        }

        public InvalidIdentifierException(Throwable cause) {
            super(cause);
        }
    }
}
