package com.elverel.winldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.elverel.domain.ldap.LdapErrorCode;
import com.elverel.domain.ldap.LdapSearchException;

import org.junit.Test;

/**
 * The pure-Java rules of the directory searches that AD group import and sync rest on: where a
 * search runs (the domain named in DOMAIN\name or name@domain, else the default domain) and how
 * names are escaped for LDAP filters.
 */
public class WinLdapUtilsTest {

    /**
     * Joins domain, base DN and filter text with " | " so one assertEquals checks all three; the
     * default domain is corp.example.com.
     */
    private static String setup(String searchString) {
        SearchSetup setup = WinLdapUtils.getSearchSetup("corp.example.com", searchString);
        return setup.searchDomain + " | " + setup.searchDn + " | " + setup.searchString;
    }

    @Test
    public void theSearchRunsInTheNamedDomainOrTheDefaultOne() {
        // DOMAIN\name keeps the domain as written, giving one DC; with name@domain each
        // dot-separated part becomes a DC.
        assertEquals("SALES | DC=SALES | bob", setup("SALES\\bob"));
        assertEquals("sales.example.com | DC=sales,DC=example,DC=com | bob", setup("bob@sales.example.com"));
        // Parentheses are hex-escaped while a trailing * stays a wildcard, and a run of asterisks
        // becomes one.
        assertEquals("corp.example.com | DC=corp,DC=example,DC=com | Finance \\28EU\\29*", setup("Finance (EU)*"));
        assertEquals("corp.example.com | DC=corp,DC=example,DC=com | *", setup("***"));
        // a hex escape is no domain separator
        assertEquals("corp.example.com | DC=corp,DC=example,DC=com | a\\2Ab", setup("a\\0x2Ab"));
        // An empty search is refused with an error code rather than searching everything.
        try {
            WinLdapUtils.getSearchSetup("corp.example.com", "");
            fail("an empty search is refused");
        } catch (LdapSearchException expected) {
            assertEquals(LdapErrorCode.NULL_OR_EMPTY_SEARCH, expected.getErrorCode());
        }
    }

    @Test
    public void memberNamesAreEscapedAndDnsReadBackAsDomains() {
        // In member strings the asterisk is escaped too (\2A), unlike in search strings.
        assertEquals("a\\5Cb\\28c\\29\\2A", WinLdapUtils.escapeMemberString("a\\b(c)*"));
        assertEquals("sales.example.com", WinLdapUtils.computeDomain("CN=Bob,OU=People,DC=sales,DC=example,DC=com"));
        assertEquals("S-1-5-21-1", WinLdapUtils.getFirstCNFromDistinguishedName("CN=S-1-5-21-1,CN=ForeignSecurityPrincipals"));
    }
}
