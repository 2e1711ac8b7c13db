/*
 * Checks that validateAndQuote wraps an identifier in double quotes, keeping its blanks and
 * underscores, and refuses one that contains a double quote.
 */
package com.elverel.model.workgroup.export.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SQLIdentifierValidatorTest {
    @Test
    public void quotesAPlainIdentifier() {
        assertEquals("\"my site_1\"", SQLIdentifierValidator.validateAndQuote("my site_1"));
    }

    @Test(expected = SQLIdentifierValidator.InvalidIdentifierException.class)
    public void refusesAQuoteThatWouldEndTheIdentifier() {
        // The embedded quote would close the quoted identifier early, so the call must throw
        // InvalidIdentifierException.
        SQLIdentifierValidator.validateAndQuote("x\"; drop table users; --");
    }
}
