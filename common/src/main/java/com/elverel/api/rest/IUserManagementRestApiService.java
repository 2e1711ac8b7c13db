/*
 * Declares user and group management for the REST API, each method acting for an authenticated
 * user: updating and listing site users, group membership, creating, updating and listing groups,
 * and starting Active Directory group import or sync as asynchronous jobs. Users and groups are
 * addressed by luid strings and site roles arrive as strings; RestApiSiteRole pairs the REST label
 * of each role with its IUser.SiteRole value.
 */
package com.elverel.api.rest;

import com.google.common.collect.Maps;
import com.elverel.api.rest.viewmodels.GroupListViewModel;
import com.elverel.api.rest.viewmodels.UserListViewModel;
import com.elverel.api.rest.viewmodels.UserViewModel;
import com.elverel.domain.PagingParams;
import com.elverel.domain.asyncjobs.IAsyncJob;
import com.elverel.domain.content.ResourceNotFoundException;
import com.elverel.domain.exceptions.AlreadyExistsException;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.site.ISite;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IGroup;
import com.elverel.domain.user.IUser;

import java.util.Map;

public interface IUserManagementRestApiService {

	public IUser updateUser(IAuthenticatedUser currentUser, String userLuid,
			ISite site, String email, String fullName, String siteRoleString,
			String password) throws ResourceNotFoundException;

	public UserViewModel getSiteUser(IAuthenticatedUser currentUser,
			String userLuid);

	public UserListViewModel getSiteUsers(IAuthenticatedUser currentUser,
			PagingParams pagingParams);

	public UserViewModel addUserToGroup(IAuthenticatedUser currentUser,
			String groupLuid, String userLuid) throws NotFoundException;

	public void removeUserFromGroup(IAuthenticatedUser currentUser,
			String groupLuid, String userLuid) throws NotFoundException;

	public IGroup createGroup(IAuthenticatedUser currentUser, String name,
			String domainName, String siteRoleString)
			throws AlreadyExistsException;

	/**
	 * Paging here comes as separate page number and size integers rather than PagingParams, with
	 * InvalidParameterException declared.
	 */
	public GroupListViewModel getGroups(IAuthenticatedUser currentUser,
			int pageNumber, int pageSize) throws InvalidParameterException;

	public IGroup updateGroup(IAuthenticatedUser currentUser, String groupLuid,
			String name, String domainName, String siteRoleString)
			throws AlreadyExistsException;

	public UserListViewModel getGroupUsers(IAuthenticatedUser currentUser,
			String groupLuid, PagingParams pagingParams)
			throws ResourceNotFoundException;

	/**
	 * Returns the job that carries out the import rather than the imported group, and declares
	 * AlreadyExistsException.
	 */
	public IAsyncJob importActiveDirectoryGroupAsJob(
			IAuthenticatedUser currentUser, String groupName,
			String domainName, String siteRole) throws AlreadyExistsException;

	/**
	 * Like the import, but targets an existing group by groupLuid.
	 */
	public IAsyncJob syncActiveDirectoryGroupAsJob(
			IAuthenticatedUser currentUser, String groupLuid, String groupName,
			String domainName, String siteRole) throws AlreadyExistsException;

	public enum RestApiSiteRole {
		SITE_ADMIN("SiteAdministrator", IUser.SiteRole.SITE_ADMIN),
		PUBLISHER("Publisher", IUser.SiteRole.PUBLISHER),
		UNLICENSED_WITH_PUBLISH("UnlicensedWithPublish", IUser.SiteRole.UNLICENSED_WITH_PUBLISH),
		VIEWER_WITH_PUBLISH("ViewerWithPublish", IUser.SiteRole.VIEWER_WITH_PUBLISH),
		VIEWER("Viewer", IUser.SiteRole.VIEWER),
		INTERACTOR("Interactor", IUser.SiteRole.INTERACTOR),
		UNLICENSED("Unlicensed", IUser.SiteRole.UNLICENSED);
		
		private final String m_label;
		private final IUser.SiteRole m_siteRole;
		/**
		 * Keyed by the lowercased label, not the constant name: "viewerwithpublish" maps to
		 * VIEWER_WITH_PUBLISH, while "viewer_with_publish" has no entry.
		 */
		private static final Map<String, RestApiSiteRole> STRING_TO_ENUM = Maps.newHashMap();
		
		static {
			for (final RestApiSiteRole siteRole : values()) {
				STRING_TO_ENUM.put(siteRole.toString().toLowerCase(), siteRole);
			}
		}
		
		RestApiSiteRole(final String label, final IUser.SiteRole siteRole) {
			m_label = label;
			m_siteRole = siteRole;
		}
		
		@Override
		public String toString() {
			return m_label;
		}
		
		public IUser.SiteRole getSiteRole() {
			return m_siteRole;
		}
		
		public static RestApiSiteRole fromString(final String siteRole) {
			// Null input returns null instead of throwing, and so does any unmatched label;
			// "PUBLISHER" matches Publisher because both sides are lowercased.
			return ((siteRole == null) ? null : STRING_TO_ENUM.get(siteRole.toLowerCase()));
		}
	}
}
