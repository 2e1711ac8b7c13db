package com.elverel.winldap;

import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.elverel.domain.ldap.ILdapGroup;
import com.elverel.domain.ldap.ILdapObject;
import com.elverel.domain.ldap.ILdapUser;
import com.elverel.domain.ldap.LdapConnectException;
import com.elverel.domain.ldap.LdapErrorCode;
import com.elverel.domain.ldap.LdapSearchException;
import com.elverel.domain.ldap.LdapUserException;
import com.elverel.winldap.dll.StringVector;
import com.elverel.winldap.dll.StringVectorTable;
import com.elverel.winldap.dll.TabWinLDAPException;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helper functions used in WinLdap implementation classes.
 *
 */
final class WinLdapUtils {

	private static final Joiner COMMA_JOINER = Joiner.on(",");
	private static final Joiner DOT_JOINER = Joiner.on(".");

	/**
	 * Matches text made only of two or more stars, e.g. "***".
	 */
	private static final Pattern MULTIPLE_STARS = Pattern.compile("^\\*\\*+$");
	/**
	 * Group 1 is a domain of letters, digits, dot, dash or underscore, and group 2 is everything
	 * after the first backslash. The lookahead stops a text whose part after the backslash starts
	 * with 0x and two hex digits from being split as DOMAIN\name. DOTALL lets the name span line
	 * breaks.
	 */
	private static final Pattern DOMAIN_TOKENIZER = Pattern.compile("^([-_A-Za-z0-9.]+)\\\\((?!0[Xx][A-Fa-f0-9][A-Fa-f0-9]).+)$", Pattern.DOTALL);

	private WinLdapUtils() {
		// Static utility class.
	}

	/**
	 * Returns the set of attributes to request for an {@link ILdapUser}.
	 */
	public static StringVector getUserAttrs() {
		final StringVector attrs = new StringVector();
		for (final String attr : ILdapObject.ATTRS) {
			attrs.push(attr);
		}
		for (final String attr : ILdapUser.ATTRS) {
			attrs.push(attr);
		}
		return attrs;
	}

	/**
	 * Returns the set of attributes to request for an {@link ILdapGroup}.
	 */
	public static StringVector getGroupAttrs() {
		final StringVector attrs = new StringVector();
		for (final String attr : ILdapObject.ATTRS) {
			attrs.push(attr);
		}
		for (final String attr : ILdapGroup.ATTRS) {
			attrs.push(attr);
		}
		return attrs;
	}

	/**
	 * gets the attributes to request for users and groups.
	 */
	public static StringVector getUserGroupAttrs() {
		// Attributes listed in more than one ATTRS array are pushed once for each; no duplicates
		// are removed.
		final StringVector attrs = new StringVector();
		for (final String attr : ILdapObject.ATTRS) {
			attrs.push(attr);
		}
		for (final String attr : ILdapUser.ATTRS) {
			attrs.push(attr);
		}
		for (final String attr : ILdapGroup.ATTRS) {
			attrs.push(attr);
		}
		return attrs;
	}

	/**
	 * Converts a domain string to its equivalent LDAP DN.  {@code "example.com"} becomes
	 * {@code "DC=example,DC=com"}.
	 */
	public static String makeDn(String domain) {
		final List<String> parts = Lists.newArrayList();
		// split drops trailing empty parts, so "example.com." gives "DC=example,DC=com". A null
		// domain throws NullPointerException.
		for (final String part : domain.split("\\.")) {
			parts.add("DC=" + part);
		}
		return COMMA_JOINER.join(parts);
	}

	/**
	 * Escapes LDAP search string / wildcard characters in a search string.
	 */
	private static String escapeSearchString(String searchString) {
		// "**" or "***" get collapsed to "*"
		if (MULTIPLE_STARS.matcher(searchString).matches()) {
			// Returned early, skipping the escapes below. A single star, or stars mixed with other
			// text, stay as wildcards.
			return "*";
		}
		// This escaping is correct per the LDAP filter string format.
		searchString = searchString.replace("(", "\\28");
		searchString = searchString.replace(")", "\\29");
		// Turns "\0x"-prefixed hex escapes into plain "\" escapes.
		searchString = searchString.replaceAll("\\\\0[Xx]", "\\\\");
		return searchString;
	}

	/**
	 * Escapes special characters in a member (username/group) string so that it may be included as a criterion
	 * in an LDAP group search.
	 *
	 * This escaping is correct per the LDAP filter string format.
	 */
	public static String escapeMemberString(String member) {
		// Backslash must be escaped first. Done later, it would turn the "\28" that the other
		// steps insert into "\5C28".
		member = member.replace("\\", "\\5C");
		member = member.replace("(", "\\28");
		member = member.replace(")", "\\29");
		member = member.replace("*", "\\2A");
		return member;
	}

	/**
	 * Gets the data necessary to initiate an LDAP search:
	 * <ul>
	 *   <li>The LDAP DN to search against</li>
	 *   <li>The domain to search against</li>
	 *   <li>The LDAP search string</li>
	 * </ul>
	 * Returns a SearchSetup object with these fields populated.
	 *
	 * This is because a search string may contain the domain it intends to search against:
	 * <ul>
	 *   <li>{@code EXAMPLE\bob}</li>
	 *   <li>{@code bob@example.com}</li>
	 * </ul>
	 * In which case the domain is taken from the search string; for {@code bob@example.com} we will search
	 * {@code "DC=example,DC=com"} for {@code "bob"}.
	 *
	 * Otherwise, we will search the default search domain for the provided search string.
	 *
	 */
	public static SearchSetup getSearchSetup(String defaultSearchDomain, String searchString) {
		if (Strings.isNullOrEmpty(searchString)) {
			throw new LdapSearchException(LdapErrorCode.NULL_OR_EMPTY_SEARCH, "Search string null or empty");
		}
		final Matcher matcher = DOMAIN_TOKENIZER.matcher(searchString);
		SearchSetup searchSetup = new SearchSetup();
		if (matcher.matches()) {
			searchSetup.searchDomain = matcher.group(1);
			// The prefix is used as written, so "EXAMPLE\bob" searches "DC=EXAMPLE".
			searchSetup.searchDn = makeDn(matcher.group(1));
			searchSetup.searchString = escapeSearchString(matcher.group(2));

		} else {
			// Only exactly one "@" selects a domain. split drops trailing empty parts, so "bob@"
			// has one part and falls back to the default domain, as does "a@b@c".
			final String[] ampersandString = searchString.split("@");
			if (ampersandString.length == 2) {
				searchSetup.searchDomain = ampersandString[1];
				searchSetup.searchDn = makeDn(ampersandString[1]);
				searchSetup.searchString = escapeSearchString(ampersandString[0]);
			} else {
				searchSetup.searchDomain = defaultSearchDomain;
				searchSetup.searchDn = makeDn(defaultSearchDomain);
				searchSetup.searchString = escapeSearchString(searchString);
			}
		}
		return searchSetup;
	}

	/**
	 * Converts an LDAP DN to a domain, with domain components separated by dots:
	 * {@code "DC=example,DC=com"} becomes {@code "example.com"}.
	 */
	public static String computeDomain(String distinguishedName) {
		String domain = null;
		if (distinguishedName != null) {
			final List<String> path = Lists.newArrayList();
			// Only components that start with uppercase "DC=" count, in order.
			// "CN=Bob,OU=Staff,DC=example,DC=com" gives "example.com". A null name gives null.
			for (final String part : distinguishedName.split(",")) {
				if (part.startsWith("DC=")) {
					path.add(part.replace("DC=", ""));
				}
			}
			domain = DOT_JOINER.join(path);
		}
		return domain;
	}

	/**
	 * Extracts the first CN value from a distinguished name. Used to determine
	 * SIDs from ForeignSecurityPrincipal objects.
	 */
	public static String getFirstCNFromDistinguishedName(String distinguishedName) {
		// Takes the first comma-separated component, e.g. "CN=X1,CN=Y,DC=example,DC=com" gives
		// "X1". A null name throws NullPointerException.
		String sid = distinguishedName.split(",")[0];
		sid = sid.replace("CN=", "");
		sid = sid.replace("cn=", "");
		return sid;
	}

	/**
	 * Interrogates a row returned from an LDAP search for a particular attribute.
	 * Returns its last value, or null if the attribute has no values in the result.
	 */
	public static String readAttribute(StringVectorTable result, final String attr) {
		final StringVector values = result.get(attr);
		return values.isEmpty() ? null : values.get(values.size() - 1);
	}

	/**
	 * Translates from native LDAP error codes to Tableau's internal error codes.
	 */
	public static LdapUserException newLdapUserException(String message, TabWinLDAPException exc) {
		// The native code is narrowed to int for the lookup. A code with no mapping becomes
		// UNKNOWN_NATIVE_ERROR, and the raw number is kept in the message, e.g. "Bind failed
		// (1234): text".
		LdapErrorCode errorCode = LdapErrorCode.getFromNative((int) exc.getCode());
		if (null == errorCode) {
			return new LdapUserException(LdapErrorCode.UNKNOWN_NATIVE_ERROR,
				String.format("%s (%d): %s", message, exc.getCode(), exc.getMessage()), exc);
		}
		return new LdapUserException(errorCode, message + ": " + exc.getMessage(), exc);
	}

	/**
	 * Translates from native LDAP error codes to Tableau's internal error codes.
	 */
	public static LdapSearchException newLdapSearchException(TabWinLDAPException exc) {
		// A code with no mapping becomes UNKNOWN_NATIVE_ERROR, and the raw number is kept in the
		// message.
		LdapErrorCode errorCode = LdapErrorCode.getFromNative((int) exc.getCode());
		if (null == errorCode) {
			return new LdapSearchException(LdapErrorCode.UNKNOWN_NATIVE_ERROR,
				String.format("(%d): %s", exc.getCode(), exc.getMessage()), exc);
		}
		return new LdapSearchException(errorCode, exc.getMessage(), exc);
	}

	/**
	 * Translates from native LDAP error codes to Tableau's internal error codes.
	 */
	public static LdapConnectException newLdapConnectException(TabWinLDAPException exc) {
		// A code with no mapping becomes UNKNOWN_NATIVE_ERROR, and the raw number is kept in the
		// message.
		LdapErrorCode errorCode = LdapErrorCode.getFromNative((int) exc.getCode());
		if (null == errorCode) {
			return new LdapConnectException(LdapErrorCode.UNKNOWN_NATIVE_ERROR,
				String.format("(%d): %s", exc.getCode(), exc.getMessage()), exc);
		}
		return new LdapConnectException(errorCode, exc.getMessage(), exc);
	}

}
