/*
 * Answers directory queries against Active Directory through the native TabWinLDAP connection
 * wrapper. It covers single lookups, counts, streamed lists of users and groups, group membership
 * in both directions, and a full walk of nested group members. Every public operation opens its
 * own connection with newTabWinLDAP, builds a filter with one of the private filter helpers, and
 * runs Search or Count. Native TabWinLDAPException errors are turned into the domain's LDAP
 * exceptions. Single lookups and counts close their connection before returning, while the
 * list-returning methods hand the open connection to the iterable they return.
 */
package com.elverel.winldap;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Queues;
import com.google.common.collect.Sets;
import com.elverel.core.configuration.IApp;
import com.elverel.domain.exceptions.DomainException;
import com.elverel.domain.ldap.ILdapGroup;
import com.elverel.domain.ldap.ILdapGroupIterable;
import com.elverel.domain.ldap.ILdapObject;
import com.elverel.domain.ldap.ILdapSearchService;
import com.elverel.domain.ldap.ILdapUser;
import com.elverel.domain.ldap.ILdapUserIterable;
import com.elverel.domain.ldap.ILdapUsersInGroupVisitor;
import com.elverel.domain.ldap.LdapConnectException;
import com.elverel.domain.ldap.LdapErrorCode;
import com.elverel.domain.ldap.LdapSearchException;
import com.elverel.domain.ldap.LdapUserException;
import com.elverel.winldap.dll.ResolveSidResponse;
import com.elverel.winldap.dll.StringVector;
import com.elverel.winldap.dll.StringVectorTable;
import com.elverel.winldap.dll.TabWinLDAP;
import com.elverel.winldap.dll.TabWinLDAPException;

import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WinLdapSearchService implements ILdapSearchService {

	/**
	 * Configuration source for connection settings and the default domain, kept because
	 * newTabWinLDAP reads it again for every connection.
	 */
	private final IApp m_app;

	@Autowired
	public WinLdapSearchService(IApp app) {
		m_app = app;
		// Read once at construction; the name-based searches start from this domain, while the
		// certificate lookup takes its domain as an argument and the nested group walk passes an
		// empty one.
		m_defaultSearchDomain = m_app.getString("wgserver.domain.fqdn");
	}

	/**
	 * Opens a fresh connection per call with port, SSL port and credentials read from
	 * configuration each time, so no connection is shared between operations. A construction
	 * failure surfaces as the connect exception built by WinLdapUtils, never as the native
	 * exception.
	 */
	private TabWinLDAP newTabWinLDAP(final String domain) {
		long port = m_app.getLong("wgserver.domain.port");
		long sslPort = m_app.getLong("wgserver.domain.ssl_port");
		String username = m_app.getString("wgserver.domain.username");
		String password = m_app.getString("wgserver.domain.password");

		try {
			return new TabWinLDAP(domain, port, sslPort, username, password);
		} catch (TabWinLDAPException exc) {
			throw WinLdapUtils.newLdapConnectException(exc);
		}
	}

	private String getUserSearchFilter(final SearchSetup searchSetup)
	{
		return String.format("(&(objectClass=user)(objectCategory=person)(!userAccountControl:1.2.840.113556.1.4.803:=2)(|(sAMAccountName=%s)(userPrincipalName=%s)(displayName=%s)))",
			searchSetup.searchString, searchSetup.searchString + "@" + searchSetup.searchDomain, searchSetup.searchString);
	}

	private String getUserCertificateSearchFilter(final SearchSetup searchSetup) {
		// Matches any user object whose binary certificate attribute equals the search string,
		// which findUser supplies as the certificate in hex form.
		return String.format("(&(objectClass=user)(userCertificate;binary=%s))", searchSetup.searchString);
	}

	private String getGroupSearchFilter(final SearchSetup searchSetup)
	{
		// A group matches on either its account name or its name attribute, so one search string
		// can hit two groups and make findGroup fail as non-unique.
		return String.format("(&(objectClass=group)(objectCategory=group)(|(sAMAccountName=%s)(name=%s)))",
			searchSetup.searchString, searchSetup.searchString);
	}

	private String getUsersOfGroupSearchFilter(final ILdapGroup group)
	{
		// Uses the escaped distinguished name in a plain memberof term, so only direct members
		// that are enabled person accounts match, unlike the chained rule in
		// getGroupsOfUserSearchFilter.
		return String.format("(&(objectClass=user)(objectCategory=person)(!userAccountControl:1.2.840.113556.1.4.803:=2)(memberof=%s))",
				WinLdapUtils.escapeMemberString(group.getDistinguishedName()));
	}

	private String getGroupsOfUserSearchFilter(final ILdapUser user) {
		// Active Directory's in-chain matching rule follows membership transitively, so groups
		// holding the user through nested groups match as well as direct ones.
		return String.format("(&(objectClass=group)(objectCategory=group)(member:1.2.840.113556.1.4.1941:=%s))",
				WinLdapUtils.escapeMemberString(user.getDistinguishedName()));
	}

	/**
	 * Separator that, together with the opening and closing text of the format string, gives each
	 * distinguished name its own distinguishedName term.
	 */
	private static final Joiner DN_JOINER = Joiner.on(")(distinguishedName=");

	/**
	 * For names A and B the joiner yields A)(distinguishedName=B, which the format wraps into
	 * (|(distinguishedName=A)(distinguishedName=B)). The visitor loop only passes lists that
	 * already hold at least one name.
	 */
	private String getObjectsUsingDistinguishedNamesFilter(final List<String> distinguishedNames) {
		// Sample filter format:
		// (&(|(objectClass=foreignSecurityPrincipal)(&(objectClass=group)(objectCategory=group))(&(objectClass=user)(objectCategory=person)(!userAccountControl:1.2.840.113556.1.4.803:=2)))
		// (|(distinguishedName=CN=someone,OU=something,DC=example,DC=com)(distinguishedName=foo=bar,baz=erg,mn=here,kb=there)))
		return String.format("(&(|(objectClass=foreignSecurityPrincipal)(&(objectClass=group)(objectCategory=group))(&(objectClass=user)(objectCategory=person)(!userAccountControl:1.2.840.113556.1.4.803:=2)))(|(distinguishedName=%s)))",
				DN_JOINER.join(distinguishedNames));
	}

	/**
	 * Logs only the certificate's name and the domain, not the hex certificate that goes into the
	 * filter.
	 */
	private void logCertificateSearch(SearchSetup searchSetup, String nameInCertificate, String action) {
		if (m_logger.isDebugEnabled()) {
			m_logger.debug(String.format("%s name in certificate:'%s' domain:'%s'",
					action, nameInCertificate, searchSetup.searchDomain));
		}
	}

	/**
	 * The guard skips the formatting when debug is off. searchString is the caller's raw input,
	 * while searchSetup.searchString is what the filter actually uses.
	 */
	private void logSearch(final SearchSetup searchSetup, final String searchFilter, final String searchString, final String action) {
		if (m_logger.isDebugEnabled()) {
			m_logger.debug(String.format("%s input:'%s' domain:'%s' search:'%s' filter:'%s'",
				action, searchString, searchSetup.searchDomain, searchSetup.searchString, searchFilter));
		}
	}

	/**
	 * Logged at error level for each entry of a non-unique user result before the caller throws;
	 * getGUID is expected to be non-null here.
	 */
	private void logDuplicateUser(final ILdapUser user) {
		m_logger.error(String.format("Duplicate LDAP user: username:%s email:%s displayName:%s domain:%s DN:%s UUID:%s",
			user.getUsername(), user.getEmail(), user.getDisplayName(), user.getDomain(), user.getDistinguishedName(),
			user.getGUID().toString()));
	}

	/**
	 * Group counterpart of logDuplicateUser, with the same non-null GUID expectation.
	 */
	private void logDuplicateGroup(final ILdapGroup group) {
		m_logger.error(String.format("Duplicate LDAP group: name:%s email:%s description:%s domain:%s DN:%s UUID:%s",
			group.getName(), group.getEmail(), group.getDescription(), group.getDomain(), group.getDistinguishedName(),
			group.getGUID().toString()));
	}

	/**
	 * Maps a certificate to exactly one user of the given domain and returns null when nothing
	 * matches. On more than one match it drains and logs every entry, then throws
	 * NOT_UNIQUE_USER_SEARCH. That exception is not a TabWinLDAPException, so it passes the catch
	 * untouched, and the finally block closes the connection on every path.
	 */
	@Override
	public ILdapUser findUser(String domain, String nameInCertificate, String certificateFormattedInHex) {
		final SearchSetup searchSetup = WinLdapUtils.getSearchSetup(domain, certificateFormattedInHex);
		final TabWinLDAP tabWinLDAPConnection = newTabWinLDAP(searchSetup.searchDomain);

		try {
			final String filter = getUserCertificateSearchFilter(searchSetup);
			logCertificateSearch(searchSetup, nameInCertificate, "findUser");
			tabWinLDAPConnection.Search(2L, searchSetup.searchDn, filter, WinLdapUtils.getUserAttrs(), "");

			if (!tabWinLDAPConnection.HasNextSearchResult()) {
				m_logger.debug(String.format("Could not map certificate with name %s to a user in domain %s", nameInCertificate, domain));
				return null;
			}

			final ILdapUser user = new WinLdapUser(tabWinLDAPConnection.GetNextSearchResult());
			if (tabWinLDAPConnection.HasNextSearchResult()) {
				logDuplicateUser(user);
				while (tabWinLDAPConnection.HasNextSearchResult()) {
					logDuplicateUser(new WinLdapUser(tabWinLDAPConnection.GetNextSearchResult()));
				}
				throw new LdapSearchException(LdapErrorCode.NOT_UNIQUE_USER_SEARCH, "Non unique result: " + nameInCertificate);
			}
			m_logger.info(String.format("Found user %s in domain %s", user.getUsername(), domain));
			return user;
		} catch (TabWinLDAPException exc) {
			throw WinLdapUtils.newLdapSearchException(exc);
		} finally {
			tabWinLDAPConnection.Close();
		}
	}

	/**
	 * Applies the same single-result rule against the default domain, matching by account name,
	 * display name or UPN. A display name shared by two enabled accounts therefore makes this
	 * lookup fail as non-unique.
	 */
	@Override
	public ILdapUser findUser(String userSearchString)
	{
		final SearchSetup searchSetup = WinLdapUtils.getSearchSetup(m_defaultSearchDomain, userSearchString);
		final TabWinLDAP tabWinLDAPConnection = newTabWinLDAP(searchSetup.searchDomain);

		try {
			try {
				final String filter = getUserSearchFilter(searchSetup);
				logSearch(searchSetup, filter, userSearchString, "findUser");
				tabWinLDAPConnection.Search(2L, searchSetup.searchDn, filter,
						WinLdapUtils.getUserAttrs(), "");

				if (!tabWinLDAPConnection.HasNextSearchResult()) {
					return null;
				}

				final ILdapUser user = new WinLdapUser(tabWinLDAPConnection.GetNextSearchResult());
				if (tabWinLDAPConnection.HasNextSearchResult()) {
					logDuplicateUser(user);
					while (tabWinLDAPConnection.HasNextSearchResult()) {
						logDuplicateUser(new WinLdapUser(tabWinLDAPConnection.GetNextSearchResult()));
					}
					throw new LdapSearchException(LdapErrorCode.NOT_UNIQUE_USER_SEARCH, "Non unique result: " + userSearchString);
				}
				return user;

			} catch (TabWinLDAPException exc) {
				throw WinLdapUtils.newLdapSearchException(exc);
			}
		} finally {
			tabWinLDAPConnection.Close();
		}
	}

	/**
	 * Returns an iterable over all matching users. On success the open connection belongs to that
	 * iterable, and only the failure path closes it here.
	 */
	@Override
	public ILdapUserIterable findUsers(String userSearchString)
	{
		final SearchSetup searchSetup = WinLdapUtils.getSearchSetup(m_defaultSearchDomain, userSearchString);
		final TabWinLDAP tabWinLDAPConnection = newTabWinLDAP(searchSetup.searchDomain);

		try {
			final String filter = getUserSearchFilter(searchSetup);
			logSearch(searchSetup, filter, userSearchString, "findUsers");

			tabWinLDAPConnection.Search(2L, searchSetup.searchDn, filter,
					WinLdapUtils.getUserAttrs(), "sAMAccountName");

			// There is no finally block because closing here would cut off the iterable, which
			// reads the remaining results from this connection.
			return new WinLdapUserIterable(tabWinLDAPConnection);
		} catch (TabWinLDAPException exc) {
			tabWinLDAPConnection.Close();
			throw WinLdapUtils.newLdapSearchException(exc);
		}
	}

	/**
	 * Counts with the same filter as findUsers without fetching entries, closing the connection in
	 * every case.
	 */
	@Override
	public long countUsers(String userSearchString)
	{
		final SearchSetup searchSetup = WinLdapUtils.getSearchSetup(m_defaultSearchDomain, userSearchString);
		final TabWinLDAP tabWinLDAPConnection = newTabWinLDAP(searchSetup.searchDomain);

		try {
			final String filter = getUserSearchFilter(searchSetup);
			logSearch(searchSetup, filter, userSearchString, "countUsers");

			return tabWinLDAPConnection.Count(2L, searchSetup.searchDn, filter);
		} catch (TabWinLDAPException exc) {
			throw WinLdapUtils.newLdapSearchException(exc);
		} finally {
			tabWinLDAPConnection.Close();
		}
	}

	/**
	 * Returns null for no match, and throws NOT_UNIQUE_GROUP_SEARCH after logging every match when
	 * more than one group fits. The group-based methods below rely on this to resolve their input.
	 */
	@Override
	public ILdapGroup findGroup(String groupSearchString)
	{
		final SearchSetup searchSetup = WinLdapUtils.getSearchSetup(m_defaultSearchDomain, groupSearchString);
		final TabWinLDAP tabWinLDAPConnection = newTabWinLDAP(searchSetup.searchDomain);

		try {
			try {
				final String filter = getGroupSearchFilter(searchSetup);
				logSearch(searchSetup, filter, groupSearchString, "findGroup");
				tabWinLDAPConnection.Search(2L, searchSetup.searchDn, filter,
						WinLdapUtils.getGroupAttrs(), "");

				if (!tabWinLDAPConnection.HasNextSearchResult()) {
					return null;
				}

				ILdapGroup group = new WinLdapGroup(tabWinLDAPConnection.GetNextSearchResult());
				if (tabWinLDAPConnection.HasNextSearchResult()) {
					logDuplicateGroup(group);
					while (tabWinLDAPConnection.HasNextSearchResult()) {
						logDuplicateGroup(new WinLdapGroup(tabWinLDAPConnection.GetNextSearchResult()));
					}
					throw new LdapSearchException(LdapErrorCode.NOT_UNIQUE_GROUP_SEARCH, "Non unique result: " + groupSearchString);
				}
				return group;
			} catch (TabWinLDAPException exc) {
				throw WinLdapUtils.newLdapSearchException(exc);
			}
		} finally {
			tabWinLDAPConnection.Close();
		}
	}

	/**
	 * Group counterpart of findUsers: on success the returned iterable takes over the connection.
	 */
	@Override
	public ILdapGroupIterable findGroups(String groupSearchString)
	{
		final SearchSetup searchSetup = WinLdapUtils.getSearchSetup(m_defaultSearchDomain, groupSearchString);
		final TabWinLDAP tabWinLDAPConnection = newTabWinLDAP(searchSetup.searchDomain);

		try {
			final String filter = getGroupSearchFilter(searchSetup);
			logSearch(searchSetup, filter, groupSearchString, "findGroups");

			tabWinLDAPConnection.Search(2L, searchSetup.searchDn, filter,
				WinLdapUtils.getGroupAttrs(), "sAMAccountName");

			return new WinLdapGroupIterable(tabWinLDAPConnection);
		} catch (TabWinLDAPException exc) {
			tabWinLDAPConnection.Close();
			throw WinLdapUtils.newLdapSearchException(exc);
		}
	}

	/**
	 * Counts groups matched by the same filter as findGroup and findGroups.
	 */
	@Override
	public long countGroups(String groupSearchString)
	{
		final SearchSetup searchSetup = WinLdapUtils.getSearchSetup(m_defaultSearchDomain, groupSearchString);
		final TabWinLDAP tabWinLDAPConnection = newTabWinLDAP(searchSetup.searchDomain);

		try {
			final String filter = getGroupSearchFilter(searchSetup);
			logSearch(searchSetup, filter, groupSearchString, "countGroups");

			return tabWinLDAPConnection.Count(2L, searchSetup.searchDn, filter);
		} catch (TabWinLDAPException exc) {
			throw WinLdapUtils.newLdapSearchException(exc);
		} finally {
			tabWinLDAPConnection.Close();
		}
	}

	/**
	 * Resolves the user through findUser, which opens and closes its own connection, then opens a
	 * second one for the transitive search on the user's distinguished name. A missing user raises
	 * USER_NOT_FOUND, and a non-unique user propagates findUser's exception.
	 */
	@Override
	public ILdapGroupIterable getGroupsOfUser(String username)
	{
		final ILdapUser user = findUser(username);
		if (user == null) {
			throw new LdapSearchException(LdapErrorCode.USER_NOT_FOUND, "Non existent user: " + username);
		}

		final SearchSetup searchSetup = WinLdapUtils.getSearchSetup(m_defaultSearchDomain, username);
		final TabWinLDAP tabWinLDAPConnection = newTabWinLDAP(searchSetup.searchDomain);

		try {
			final String filter = getGroupsOfUserSearchFilter(user);
			logSearch(searchSetup, filter, username, "getGroupsOfUser");

			tabWinLDAPConnection.Search(2L, searchSetup.searchDn, filter,
					WinLdapUtils.getGroupAttrs(), "sAMAccountName");

			return new WinLdapGroupIterable(tabWinLDAPConnection);
		} catch (TabWinLDAPException exc) {
			tabWinLDAPConnection.Close();
			throw WinLdapUtils.newLdapSearchException(exc);
		}
	}

	/**
	 * Count form of getGroupsOfUser, with the same two connections and error cases.
	 */
	@Override
	public long countGroupsOfUser(String username) {
		final ILdapUser user = findUser(username);
		if (user == null) {
			throw new LdapSearchException(LdapErrorCode.USER_NOT_FOUND, "Non existent user: " + username);
		}

		final SearchSetup searchSetup = WinLdapUtils.getSearchSetup(m_defaultSearchDomain, username);
		final TabWinLDAP tabWinLDAPConnection = newTabWinLDAP(searchSetup.searchDomain);

		try {
			final String filter = getGroupsOfUserSearchFilter(user);
			logSearch(searchSetup, filter, username, "countGroupsOfUser");

			return tabWinLDAPConnection.Count(2L, searchSetup.searchDn, filter);
		} catch (TabWinLDAPException exc) {
			throw WinLdapUtils.newLdapSearchException(exc);
		} finally {
			tabWinLDAPConnection.Close();
		}
	}


	/**
	 * Resolves the group through findGroup, then lists its direct enabled members through a second
	 * connection owned by the returned iterable. Nested members are not expanded here, unlike
	 * visitUsersInGroup.
	 */
	@Override
	public ILdapUserIterable getUsersOfGroup(String groupname)
	{
		final ILdapGroup group = findGroup(groupname);
		if (group == null) {
			throw new LdapSearchException(LdapErrorCode.GROUP_NOT_FOUND, "Non existent group: " + groupname);
		}
		final SearchSetup searchSetup = WinLdapUtils.getSearchSetup(m_defaultSearchDomain, groupname);
		final TabWinLDAP tabWinLDAPConnection = newTabWinLDAP(searchSetup.searchDomain);

		try {
			final String filter = getUsersOfGroupSearchFilter(group);
			logSearch(searchSetup, filter, groupname, "getUsersOfGroup");

			tabWinLDAPConnection.Search(2L, searchSetup.searchDn, filter,
					WinLdapUtils.getUserAttrs(), "sAMAccountName");

			return new WinLdapUserIterable(tabWinLDAPConnection);
		} catch (TabWinLDAPException exc) {
			tabWinLDAPConnection.Close();
			throw WinLdapUtils.newLdapSearchException(exc);
		}
	}

	/**
	 * Count form of getUsersOfGroup, so only direct members are counted; countNestedUsersInGroup
	 * walks nested groups instead.
	 */
	@Override
	public long countUsersInGroup(String groupname) {
		final ILdapGroup group = findGroup(groupname);
		if (group == null) {
			throw new LdapSearchException(LdapErrorCode.GROUP_NOT_FOUND, "Non existent group: " + groupname);
		}
		final SearchSetup searchSetup = WinLdapUtils.getSearchSetup(m_defaultSearchDomain, groupname);
		final TabWinLDAP tabWinLDAPConnection = newTabWinLDAP(searchSetup.searchDomain);

		try {
			final String filter = getUsersOfGroupSearchFilter(group);
			logSearch(searchSetup, filter, groupname, "countUsersInGroup");

			return tabWinLDAPConnection.Count(2L, searchSetup.searchDn, filter);
		} catch (TabWinLDAPException exc) {
			throw WinLdapUtils.newLdapSearchException(exc);
		} finally {
			tabWinLDAPConnection.Close();
		}
	}

	/**
	 * Fetches the users, groups and foreign security principals named by the given distinguished
	 * names in one search rooted at the domain DN from makeDn. The caller must close the returned
	 * iterable, which owns the connection; the visitor loop does this with try-with-resources.
	 */
	private ILdapObjectIterable getObjectsUsingDistinguishedNames(final String domain,
														  		  final List<String> distinguishedNames)
	{
		final TabWinLDAP tabWinLDAPConnection = newTabWinLDAP(domain);

		try {
			final String domainDn = WinLdapUtils.makeDn(domain);
			final String filter = getObjectsUsingDistinguishedNamesFilter(distinguishedNames);

			if (m_logger.isTraceEnabled()) {
				m_logger.trace(String.format("findAllDistinguishedNames domain:'%s' filter: %s", domainDn, filter));
			}

			tabWinLDAPConnection.Search(2L, domainDn, filter, WinLdapUtils.getUserGroupAttrs(),
					"sAMAccountName");

			return new WinLdapObjectIterable(tabWinLDAPConnection);
		} catch (TabWinLDAPException exc) {
			tabWinLDAPConnection.Close();
			throw WinLdapUtils.newLdapSearchException(exc);
		}
	}

	/**
	 * Counts through a visitor that follows every nested group and increments a one-element array,
	 * since the anonymous class can only capture an effectively final variable. A user reached
	 * through two groups is counted twice, because the walk deduplicates only groups. Failures and
	 * skipped groups are ignored.
	 */
	@Override
	public int countNestedUsersInGroup(String groupname) {
		final int[] numUsersInGroup = {0};

		final ILdapUsersInGroupVisitor counter = new ILdapUsersInGroupVisitor() {

			@Override
			public boolean traverseNestedGroup(ILdapGroup group) {
				return true;
			}

			@Override
			public void onGroup(ILdapGroup ldapGroup) {
				// not used in this implementation
			}

			@Override
			public void onUser(ILdapUser ldapUser) {
				numUsersInGroup[0]++;
			}

			@Override
			public void onException(ILdapObject ldapObject, LdapUserException exc) {
			}

			@Override
			public void onException(String distinguishedName, DomainException exc) {
			}

			@Override
			public void onSkippedGroup(ILdapGroup group) {
			}
		};

		visitUsersInGroup(groupname, counter);
		return numUsersInGroup[0];
	}

	/**
	 * Walks the found group and its nested groups breadth first, reporting member users and groups
	 * to the visitor. For each group it reads the member attribute page by page and resolves each
	 * page's members with one search per member domain. A failure on one domain's batch is
	 * reported per member and the walk goes on, but a native error while reading a group's members
	 * ends the whole walk.
	 */
	@Override
	public void visitUsersInGroup(String groupSearchString, ILdapUsersInGroupVisitor visitor) {
		final ILdapGroup topGroup = findGroup(groupSearchString);
		if (topGroup == null) {
			throw new LdapSearchException(LdapErrorCode.GROUP_NOT_FOUND, "Non existent group: " + groupSearchString);
		}

		// level-order traversal of all groups, including nested groups
		// (by distinguished name), rooted at top to get all users
		final Queue<ILdapGroup> groupQueue = Queues.newArrayDeque();
		// Groups are compared with their own equals and hashCode; a group reached again, for
		// example through a membership cycle, goes to onSkippedGroup instead of being searched.
		final Set<ILdapGroup> visitedGroups = Sets.newHashSet();
		groupQueue.add(topGroup);

		while (!groupQueue.isEmpty()) {
			// track source group of principal, for logging purposes
         // not using group.getDistinguishedName() here since we do a new ldap search just for this group
			final ILdapGroup group = groupQueue.remove();
			final String groupName = group.getDomain() + "\\" + group.getName();

			// avoid infinite loop (ldap groups can contain cycles???). Also, if this is the first group (which matches the original search)
			// traverse it, otherwise check the filter function if the group must be traversed
			if (!visitedGroups.contains(group)) {
				visitedGroups.add(group);
				// The group is marked visited before the visitor is asked, so a declined nested
				// group is also skipped on later encounters. The top group is always expanded.
				if (!group.equals(topGroup) && !visitor.traverseNestedGroup(group)) {
					continue;
				}

				// collect all principals in given AD group
				m_logger.debug(String.format("Looking for members of group '%s'", groupName));

				// The group is searched again by its domain-qualified name with an empty default
				// domain, using the same filter as findGroup, rather than by distinguished name.
				final SearchSetup searchSetup = WinLdapUtils.getSearchSetup("", groupName);
				final String filter = getGroupSearchFilter(searchSetup);
				final TabWinLDAP tabWinLDAPConnection = newTabWinLDAP(searchSetup.searchDomain);
				// Captures the two numeric bounds Active Directory reports in the returned
				// attribute name; a final page named like member;range=1500-* has no numeric upper
				// bound and does not match.
				final Pattern pattern = Pattern.compile("member;range=(\\d+)-(\\d+)");
				try {
					int lower = 0;
					boolean done = false;

					// do ranged AD queries until the returned attribute name no longer carries a numeric
					// upper bound. The real range boundaries are contained in the attribute's name in AD
					while (!done) {
						done = true;
						final StringVector attrs = new StringVector();
						// The requested range is only a hint, and the next lower bound comes from
						// the returned name. For example, the first request asks for 0-1500; a
						// reply named member;range=0-1499 sets lower to 1500, and a reply named
						// member;range=1500-* leaves done true and ends the loop.
						attrs.push(String.format("member;range=%s-%s", lower, lower + PAGE_SIZE));
						logSearch(searchSetup, filter, groupName, "getGroupMembers");
						tabWinLDAPConnection.Search(2L, searchSetup.searchDn, filter, attrs,
												    "");
						// No entry ends paging for this group only; the walk continues with the
						// queue.
						if (!tabWinLDAPConnection.HasNextSearchResult()) {
							m_logger.warn(String.format("LDAP query for users in group %s returned no results.", groupName));
							break;
						}

						final StringVectorTable entry = tabWinLDAPConnection.GetNextSearchResult();
						// Only the first entry is read; any extra entries are logged and left
						// unread.
						if (tabWinLDAPConnection.HasNextSearchResult()) {
							m_logger.warn(String.format("LDAP query for users in group %s has more than one search result.", groupName));
						}

						// An entry without attribute keys carries no member values, so paging for
						// this group stops.
						if (entry.keys().isEmpty()) {
							// group is empty
							m_logger.info(String.format("Skipping %s AD Group. Group has no members.", groupName));
							break;
						}

						// The single requested attribute comes back under its range-qualified
						// name, so the first key both indexes the member values and carries the
						// range bounds.
						final String memberKey = entry.keys().get(0);
						final StringVector members = entry.get(memberKey);

						m_logger.debug(String.format(
								"Asked for %d members of group '%s' starting at index %d and found (%s) %d",
								PAGE_SIZE, groupName, lower, memberKey, members.size()));

						// try to extract boundaries from attribute name. If no numeric upper bound is contained
						// in the attribute name, this was the last range.
						final Matcher matcher = pattern.matcher(memberKey);
						if (matcher.find()) {
							final int upper = Integer.valueOf(matcher.group(2));
							lower = upper + 1;
							done = false;
						}

						// Partition results by domain, queue them by domain (and later do exactly one RPC
						// per domain to resolve their distinguished names into LdapObjects). We must do
						// this because our LDAP search functions return a connection stream, and so we cannot
						// do a transactional resolve of an entirely heterogeneous mix of users/groups/fsps.
						// We merely want to map DN => (user, group, or fsp/defer fsp resolution to AD trust)

						final Map<String, List<String>> domainToMembersMap = Maps.newHashMap();

						for (int j = 0; j < members.size(); j++) {
							final String member = members.get(j);
							// The domain is computed from the escaped distinguished name, and that
							// escaped form is also what goes into the per-domain list and so into
							// the filter terms.
							final String domain = WinLdapUtils.computeDomain(WinLdapUtils.escapeMemberString(member));

							if (!domainToMembersMap.containsKey(domain)) {
								final List<String> list = Lists.newArrayList();
								domainToMembersMap.put(domain, list);
								m_logger.debug(String.format("Found domain '%s' in DN of returned member", domain));
							}
							domainToMembersMap.get(domain).add(WinLdapUtils.escapeMemberString(member));
						}

						// Each domain gets one connection and one search covering all of its
						// members from this page.
						for (String domain : domainToMembersMap.keySet()) {
							final List<String> membersOfDomain = domainToMembersMap.get(domain);
							m_logger.debug(String.format("Retrieving %d members of group '%s' from domain '%s'",
															membersOfDomain.size(), groupName, domain));

							// try-with-resources closes the iterable and its connection even when
							// a callback throws. Connect and search failures, including those
							// raised while resolving a foreign security principal, become one
							// onException call per member of this domain. The loop then moves on
							// to the next domain.
							try (ILdapObjectIterable ldapObjectIterable = getObjectsUsingDistinguishedNames(domain, membersOfDomain)) {
								for (final ILdapObject ldapObject : ldapObjectIterable) {
									visitLdapObject(visitor, groupQueue, ldapObject);
								}
							} catch (LdapConnectException | LdapSearchException exc) {
								for (String member : membersOfDomain) {
									visitor.onException(member, exc);
								}
							}
						}
					}
				} catch (TabWinLDAPException exc) {
					// Native errors from the member searches stop the whole walk as an
					// LdapSearchException, and the finally block still closes this group's
					// connection.
					throw WinLdapUtils.newLdapSearchException(exc);
				} finally {
					tabWinLDAPConnection.Close();
				}
			} else {
				// Reached only when a group is dequeued a second time; the top group is dequeued
				// first and is always expanded.
				visitor.onSkippedGroup(group);
			}
		}
	}

	/**
	 * Dispatches one resolved member: groups are queued for the walk and reported, and users are
	 * reported. Foreign security principals are resolved by SID into a user or group of their home
	 * domain, and any other type is ignored.
	 */
	private void visitLdapObject(ILdapUsersInGroupVisitor visitor, Queue<ILdapGroup> groupQueue, ILdapObject ldapObject) {
		switch (ldapObject.getType())
		{
		case GROUP:
			ILdapGroup ldapGroup = (ILdapGroup) ldapObject;
			m_logger.trace("visiting ldapGroup: " + ldapGroup.getDistinguishedName());
			groupQueue.add(ldapGroup);
			visitor.onGroup(ldapGroup);
			break;
		case USER:
			ILdapUser ldapUser = (ILdapUser) ldapObject;
			m_logger.trace("visiting ldapUser: " + ldapUser.getDistinguishedName());
			visitor.onUser(ldapUser);
			break;
		case FOREIGN_SECURITY_PRINCIPAL:
			WinLdapForeignSecurityPrincipal fsp = (WinLdapForeignSecurityPrincipal) ldapObject;
			try {
				// The code treats response type 1 as a user and 2 as a group, and looks the name
				// up as domainHost\name through findUser or findGroup, each on its own connection.
				String sid = fsp.getSID();
				ResolveSidResponse response = TabWinLDAP.ResolveSid(sid);
				m_logger.trace(String.format("Resolving FSP '%s' into type:%s domainHost:%s name:%s",
						sid, response.getType() == 1 ? "user" : "group", response.getDomainHost(), response.getName()));
				if (response.getType() == 1) {
					visitor.onUser(findUser(response.getDomainHost() + "\\" + response.getName()));
				} else if (response.getType() == 2) {
					ILdapGroup fspGroup = findGroup(response.getDomainHost() + "\\" + response.getName());
					// A resolved group that findGroup cannot find is logged and dropped; break
					// leaves the switch before anything is queued.
					if (fspGroup == null) {
						m_logger.warn(String.format("Could not find group for FSP '%s'", sid));
						break;
					}
					groupQueue.add(fspGroup);
					visitor.onGroup(fspGroup);
				} else {
					// Not caught here; it reaches the per-domain handler in visitUsersInGroup,
					// which ends that batch and reports the error for each of its members.
					throw new LdapSearchException(LdapErrorCode.UNKNOWN_SID_TYPE,
							String.format("Unknown sidType '%d' for sid: %s", response.getType(), sid));
				}
			} catch (TabWinLDAPException exc) {
				// Native SID resolution failures are reported against this principal alone, and
				// the walk continues with the next object.
				visitor.onException(ldapObject,
						WinLdapUtils.newLdapUserException("Can't resolve SID: " + fsp.getDistinguishedName(), exc));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Logger named after the runtime class, assigned before the constructor body runs.
	 */
	final org.apache.log4j.Logger m_logger = org.apache.log4j.Logger.getLogger(this.getClass());
	private final String m_defaultSearchDomain;
    /**
     * Width of each requested member range; the paging loop reads the actual bounds back from the
     * returned attribute name.
     */
    private static final int PAGE_SIZE = 1500;
}
