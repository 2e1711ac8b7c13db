package com.elverel.domain.user;

import com.google.common.base.Strings;

/**
 * Utils related to working with users and domains
 */
public abstract class UserUtils {

	static public String addLocalDomainToUsername(final String username) {
		// Both "local\name" and "name@local" count as already qualified and are returned
		// unchanged.
		if (!username.startsWith("local\\") && !username.endsWith("@local")) {
			return "local\\" + username;
		} else {
			return username;
		}
	}

	/**
	 * Splits a username that might be qualified with a domain prefix (<domain>\<username>) into
	 * separate domain and username components and returns the two pieces in a UserIdentity.
	 * @param possiblyQualifiedUsername The username to split into username/domain components
	 * @param defaultDomainName The default domain name to use if none is specified in the username.  Pass null to indicate no default.
	 *
	 * @return A UserIdentity object containing the identified domain name and user name.
	 */
	static public UserIdentity splitUsernameDomainString(final String possiblyQualifiedUsername, final String defaultDomainName) {
		// If the user name is fully qualified with a domain prefix <domain>\<username>, then split it up
		String userName = possiblyQualifiedUsername;
		// When no separator is found, the default is kept, and it may be null.
		String domainName = defaultDomainName;

		int index = 0;
		// The first backslash wins, e.g. "dom\a\b" gives domain "dom" and user "a\b".
		if ((index = possiblyQualifiedUsername.indexOf('\\')) >= 0) 	{
			// Fully qualified name in the form <domain>\<username>
			userName = possiblyQualifiedUsername.substring(index + 1);
			domainName = possiblyQualifiedUsername.substring(0, index);
		} else if ((index = possiblyQualifiedUsername.lastIndexOf('@')) >= 0) {
			// We might also get an email address.  Split the domain and user name.
			userName = possiblyQualifiedUsername.substring(0, index);
			// The last '@' is used, e.g. "a@b@c" gives user "a@b" and domain "c". A backslash
			// anywhere takes precedence over '@'.
			domainName = possiblyQualifiedUsername.substring(index + 1);
		}
		// else, no domain specified, just the username.
		return new UserIdentity("", domainName, userName);
	}

	/**
	 * Combines a user name and domain name into a <domain>\<username> string.  The domain name may be null or empty.
	 */
	static public String constructFullyQualifiedName(final String domainName, final String userName) {
		// A null or empty domain gives the bare user name, so this is the reverse of the backslash
		// branch in splitUsernameDomainString.
		if (!Strings.isNullOrEmpty(domainName)) {
			return domainName + "\\" + userName;
		} else {
			return userName;
		}
	}
}
