/*
 * Serves the REST API's workbook calls by turning the luids in a request into users, workbooks and
 * projects. It then calls the domain workbook, user, project and data-connection services and
 * wraps the results in view models, or returns domain objects directly. The listing calls share
 * convertToWorkbookViewModels, which loads all owners in one user query and reads each workbook's
 * project as the site's service process user. updateWorkbook runs in one transaction and applies
 * owner, project and display-tab changes in that order, each only when it differs, then reads the
 * workbook again. updateDataConnection merges the request parameters with the connection's current
 * values before a single-connection update.
 */
package com.elverel.api.rest.impl;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.elverel.api.rest.IPermissionService;
import com.elverel.api.rest.IWorkbookService;
import com.elverel.api.rest.util.FileCheckUtils;
import com.elverel.api.rest.util.RestApiErrorCode;
import com.elverel.api.rest.viewmodels.WorkbookListViewModel;
import com.elverel.api.rest.viewmodels.WorkbookViewModel;
import com.elverel.core.util.BooleanUtils;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.asyncjobs.IJobProgressHandler;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.content.DataConnectionService;
import com.elverel.domain.content.IDataConnection;
import com.elverel.domain.content.IProject;
import com.elverel.domain.content.IProjectService;
import com.elverel.domain.content.IView;
import com.elverel.domain.content.IWorkbook;
import com.elverel.domain.content.WorkbookFileData;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implementation for IWorkbookService
 */
@Component("RestApiWorkbookService")
public class WorkbookService implements IWorkbookService {

    private final IUserService m_userService;
    private final IAuthorizationService m_authorizationService;
    /**
     * This is the domain-level workbook service, not the REST interface this class implements, and
     * all workbook lookups and changes go through it.
     */
    private final com.elverel.domain.content.IWorkbookService m_workbookService;
    private final DataConnectionService m_dataConnectionService;
    private final IProjectService m_projectService;
    /**
     * The logger is named after the runtime class of this instance.
     */
    private final Logger m_logger = Logger.getLogger(this.getClass());

    /**
     * All five collaborators are injected here and kept in final fields, so the class holds no
     * other state besides its logger.
     */
    @Autowired
    public WorkbookService(final IUserService userService, final IAuthorizationService authorizationService,
            final com.elverel.domain.content.IWorkbookService workbookService,
            final DataConnectionService dataConnectionService, final IProjectService projectService) {
        m_userService = userService;
        m_authorizationService = authorizationService;
        m_workbookService = workbookService;
        m_dataConnectionService = dataConnectionService;
        m_projectService = projectService;
    }

    /**
     * Passes the READ capability to the shared helper, which gives the domain query both the
     * caller and the target user; no admin check or impersonation happens on this path.
     */
    @Override
    public WorkbookListViewModel getWorkbooksUserCanRead(
            final IAuthenticatedUser authenticatedUser,
            final String userLuid,
            final PagingParams pagingParams)
        throws NotFoundException {
        return
            getWorkbooksForUserWithCapability(
                authenticatedUser, userLuid,
                IPermissionService.RestApiCapability.READ, pagingParams);
    }

    @Override
    public WorkbookListViewModel getWorkbooksOwnedByUser(
            final IAuthenticatedUser authenticatedUser, final String userLuid, final PagingParams pagingParams)
        throws NotFoundException {

        // Set in exactly one of the two branches below.
        PageOfItems<IWorkbook> workbooks = null;
        final IUser user =
            m_userService.getUserForLuid(userLuid, authenticatedUser.getSite());

        // The lookup is scoped to the caller's site, so a luid that does not resolve there raises
        // not-found before any permission check.
        if (user == null) {
            throw new NotFoundException(CommonErrorCode.SITE_USER_NOT_FOUND);
        }

        // if looking up data for someone else
        if (authenticatedUser.getUserId() != user.getId()) {
            // require system admin to look up data for someone else
            if (!authenticatedUser.isSystemAdmin()) {
                // A non-admin who asks for another user's workbooks fails here, before any
                // workbook query runs.
                throw new PermissionDeniedException(
                    CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "Only admins can query for another user's workbooks");
            }

            // Impersonation lets the owned-workbooks query run as the target user, which the query
            // needs because it takes no separate user argument; the string is the reason recorded
            // for the impersonation.
            final IAuthenticatedUser impersonatedUser =
                m_authorizationService.impersonateUserAsSystemAdmin(authenticatedUser,
                    user.getId(), "Impersonating user for REST API query workbooks call.");

            workbooks = m_workbookService.getWorkbooksOwnedByUser(impersonatedUser, pagingParams);
        } else {
            // user is looking up their own data
            workbooks = m_workbookService.getWorkbooksOwnedByUser(authenticatedUser, pagingParams);
        }

        // The conversion uses the real caller, not the impersonated user, for the owner lookup.
        return convertToWorkbookViewModels(authenticatedUser, workbooks);
    }

    private WorkbookListViewModel getWorkbooksForUserWithCapability(
            final IAuthenticatedUser authenticatedUser,
            final String userLuid,
            final IPermissionService.RestApiCapability capability,
            final PagingParams pagingParams)
        throws NotFoundException {

        final IUser user =
            m_userService.getUserForLuid(userLuid, authenticatedUser.getSite());

        if (user == null) {
            throw new NotFoundException(CommonErrorCode.SITE_USER_NOT_FOUND);
        }

        // capability.getCapability() turns the REST capability enum into the value the domain
        // query expects.
        final PageOfItems<IWorkbook> workbooks = m_workbookService.getWorkbooksForUserWithCapability(
                authenticatedUser, user, capability.getCapability(), pagingParams);

        return convertToWorkbookViewModels(authenticatedUser, workbooks);
    }

    @Override
    public List<IDataConnection> getWorkbookDataConnections(
            final IAuthenticatedUser authenticatedUser, final String workbookLuid)
        throws NotFoundException {

        // The workbook is resolved within the caller's own site, and its numeric id then drives
        // the connection query.
        final IWorkbook workbook =
            m_workbookService.getWorkbookByLuid(authenticatedUser, workbookLuid, authenticatedUser.getSiteId());

        return m_workbookService.getDataConnectionsForWorkbook(authenticatedUser, workbook.getId());
    }

    private WorkbookListViewModel convertToWorkbookViewModels(
            final IAuthenticatedUser authenticatedUser,
            final PageOfItems<IWorkbook> workbooks) {
        final List<WorkbookViewModel> workbookViewModels = new ArrayList<WorkbookViewModel>();

        // Owners are fetched once for the whole page before the loop, not once per workbook.
        final Map<Integer, IUser> workbookOwners =
            getWorkbookOwners(authenticatedUser, workbooks.itemsInPage);

        // The project reads in the loop below use this site-level service user instead of the
        // caller.
        IAuthenticatedUser systemUser = m_authorizationService.getAuthenticatedServiceProcessUser(
            authenticatedUser.getSiteId());

        final String debugMsg = "Accessing Project as system user";
        m_logger.debug(debugMsg);

        // Each workbook costs one getProject call. Its owner comes from the map and is null if
        // getUsers did not return that id. The views set is always empty.
        for (final IWorkbook workbook : workbooks.itemsInPage) {
            // NOTE: The Project for each workbook is accessed using the system
            // user.
            final IProject project =
                m_projectService.getProject(systemUser, workbook.getProjectId());

            workbookViewModels.add(new WorkbookViewModel(
                workbook,
                project,
                workbookOwners.get(workbook.getOwnerId()),
                new HashSet<IView>()));
        }

        // The count is the page's totalCount, not the list size; a page of 10 out of 57 matches
        // reports 57.
        return new WorkbookListViewModel(workbooks.totalCount, workbookViewModels);
    }

    private Map<Integer, IUser> getWorkbookOwners(
            final IAuthenticatedUser authenticatedUser, final List<IWorkbook> workbooks) {
        // The set removes duplicate ids; workbooks owned by users 4, 4 and 9 lead to one query for
        // {4, 9}.
        final Set<Integer> ownerIds = Sets.newHashSet();
        final Map<Integer, IUser> userIdToUser = Maps.newHashMap();

        // get the ownerIds for all workbooks
        for (final IWorkbook workbook : workbooks) {
            ownerIds.add(workbook.getOwnerId());
        }

        // run the appropriate query for the set compiled above
        final List<IUser> users = m_userService.getUsers(authenticatedUser, ownerIds);

        for (final IUser user : users) {
            // Keyed by user id so convertToWorkbookViewModels can match each workbook's getOwnerId
            // directly.
            userIdToUser.put(user.getId(), user);
        }

        return userIdToUser;
    }

    @Override
    public void deleteWorkbook(final IAuthenticatedUser authenticatedUser, final String workbookLuid) {

        // look up the workbook as the authenticated user
        final IWorkbook workbook =
            m_workbookService.getWorkbookByLuid(authenticatedUser, workbookLuid, authenticatedUser.getSiteId());
        // The workbook is first looked up as the caller in their own site, then deleted by its
        // numeric id with null as the first argument.
        m_workbookService.deleteWorkbook(null, authenticatedUser, workbook.getId());
    }

    @Override
    public WorkbookFileData getWorkbookFile(
            final IAuthenticatedUser authenticatedUser,
            final int siteId,
            final String workbookLuid,
            final String requestUrl)
        throws NotFoundException, PermissionDeniedException, Exception {

        // Unlike the other methods, this uses the siteId parameter rather than the caller's site.
        final IWorkbook workbook =
            m_workbookService.getWorkbookByLuid(authenticatedUser, workbookLuid, siteId);

        // The two true flags, the request URL and the fixed "en_US" locale are passed through
        // unchanged to the domain file fetch.
        final WorkbookFileData workbookfile =
            this.m_workbookService.getWorkbookFile(authenticatedUser, workbook.getRepositoryUrl(),
                true, true, requestUrl, "en_US");

        // The extension is chosen from the content, not stored metadata. A workbook named "Sales"
        // whose bytes carry an XML signature downloads as "Sales.twb"; otherwise it downloads as
        // "Sales.twbx".
        if (FileCheckUtils.isXMLFile(workbookfile.getFile())) {
            m_logger.debug("Downloading workbookfile has XML signature.");
            // the actual file is a TWB so we set the downloaded extension to TWB
            workbookfile.setFilename(workbookfile.getWorkbook().getName() + ".twb");
        } else {
            m_logger.debug("Downloading workbook file is in binary format.");
            // the actual file is a TWBX so we set the downloaded extension to TWBX
            workbookfile.setFilename(workbookfile.getWorkbook().getName() + ".twbx");
        }

        return workbookfile;
    }

    /**
     * Because rollbackFor is Exception, checked exceptions also roll back. An owner change is
     * undone if a later step throws, and REQUIRED joins any transaction the caller already has.
     */
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public WorkbookViewModel updateWorkbook(
            final IAuthenticatedUser authenticatedUser,
            final String workbookLuid,
            final String projectLuid,
            final String ownerLuid,
            final Boolean displayTabs)
        throws NotFoundException {

        final IWorkbook workbook =
            m_workbookService.getWorkbookByLuid(authenticatedUser, workbookLuid, authenticatedUser.getSiteId());

        // Both targets are resolved before anything changes, so an unknown owner or project throws
        // before any write.
        final IUser newOwner = getOwnerForWorkbook(
            authenticatedUser, workbook, ownerLuid);
        final IProject newProject = getProjectForWorkbook(
            authenticatedUser, workbook, projectLuid);

        // When ownerLuid was null, newOwner is the current owner, the ids match and this block is
        // skipped.
        if (workbook.getOwnerId() != newOwner.getId()) {
            // change the owner
            try {
                final String debugMsg = String.format(
                    "Changing the owner for workbook '%d' from '%d' to '%d'",
                    workbook.getId(), workbook.getOwnerId(), newOwner.getId());
                m_logger.debug(debugMsg);
                m_workbookService.setWorkbookOwner(null, authenticatedUser, workbook.getId(), newOwner.getId());
            } catch (final PermissionDeniedException ex) {
                m_logger.error("User " + authenticatedUser.getUserId() + " is unauthorized to change owner "
                        + "for workbook " + workbook.getId());
                // Rethrown with a REST-specific error code, carrying the cause of the original
                // exception.
                throw new PermissionDeniedException(
                        RestApiErrorCode.WORKBOOK_CHANGE_OWNER_INSUFFICIENT_PERMISSIONS, ex.getCause());
            }
        }

        // moveWorkbook is not wrapped, so a permission failure here propagates with its original
        // error code.
        if (workbook.getProjectId() != newProject.getId()) {
            // change the project

            final String debugMsg = String.format(
                "Changing the project for workbook '%d' from '%d' to '%d'",
                workbook.getId(), workbook.getProjectId(), newProject.getId());
            m_logger.debug(debugMsg);
            m_workbookService.moveWorkbook(null, authenticatedUser, workbook.getId(), newProject.getId());
        }

        // change the display tabs setting if requested and different
        if (displayTabs != null && workbook.getDisplayTabs() != displayTabs) {
            try {
                final String debugMsg = String.format(
                    "Changing the display tabs setting for workbook '%d' from '%b' to '%b'",
                    workbook.getId(), workbook.getDisplayTabs(), displayTabs);
                m_logger.debug(debugMsg);
                m_workbookService.setDisplayTabs(null, authenticatedUser, workbook.getId(), displayTabs);
            } catch (final PermissionDeniedException ex) {
                m_logger.error("User " + authenticatedUser.getUserId() + " is unauthorized to change display tabs "
                        + "for workbook " + workbook.getId());
                throw new PermissionDeniedException(
                        RestApiErrorCode.WORKBOOK_CHANGE_DISPLAY_TABS_INSUFFICIENT_PERMISSIONS, ex.getCause());
            }
        }

        // The workbook is read again so the returned model shows the new owner, project and tab
        // values, while project and owner come from the values already resolved above.
        final IWorkbook updatedWorkbook = m_workbookService.getWorkbookByLuid(authenticatedUser, workbookLuid,
            authenticatedUser.getSiteId());

        return new WorkbookViewModel(
            updatedWorkbook, newProject,
            newOwner, new HashSet<IView>());
    }

    /**
     * A null ownerLuid yields the workbook's current owner by id. A non-null luid is looked up in
     * the caller's site and throws not-found when there is no match.
     */
    private IUser getOwnerForWorkbook(
            final IAuthenticatedUser authenticatedUser, final IWorkbook workbook, final String ownerLuid) {
        IUser owner = null;
        if (ownerLuid != null) {
            m_logger.debug("Searching for new owner with luid " + ownerLuid);
            owner = m_userService.getUserForLuid(ownerLuid, authenticatedUser.getSite());
            if (owner == null) {
                throw new NotFoundException(CommonErrorCode.SITE_USER_NOT_FOUND);
            }
        } else {
            m_logger.debug("Project luid not passed in, getting the current owner of the workbook.");
            owner = m_userService.getUserForId(workbook.getOwnerId());
        }

        return owner;
    }

    /**
     * A null projectLuid yields the workbook's current project, read as the caller. Otherwise the
     * luid is looked up in the caller's site, and a permission failure is rethrown with a REST
     * error code and a message naming the user and the luid.
     */
    private IProject getProjectForWorkbook(
            final IAuthenticatedUser authenticatedUser, final IWorkbook workbook, final String projectLuid) {
        IProject project = null;
        if (projectLuid != null) {
            try {
                m_logger.debug("Searching for new project with luid " + projectLuid);
                project =
                    m_projectService.getProjectBySiteIdAndLuid(authenticatedUser, authenticatedUser.getSiteId(),
                        projectLuid);
            } catch (final PermissionDeniedException ex) {
                throw new PermissionDeniedException(
                    RestApiErrorCode.INSUFFICIENT_PROJECT_PERMISSIONS,
                    "User " + authenticatedUser.getUserId() + " does not have 'view' permissions for project "
                            + projectLuid);
            }
        } else {
            m_logger.debug("Project luid not passed in, getting the current project the workbook belongs to.");
            project = m_projectService.getProject(authenticatedUser, workbook.getProjectId());
        }
        return project;
    }

    /**
     * Looks up the workbook and connection by luid as the given user, merges the request
     * parameters over the connection's values, sends a one-connection update, then reads the
     * connection again so the result reflects the stored state.
     */
    @Override
    public IDataConnection updateDataConnection(
            final IAuthenticatedUser user,
            final String workbookLuid,
            final String connectionLuid,
            final Map<String, String> params) {

        final IWorkbook workbook =
            m_workbookService.getWorkbookByLuid(user, workbookLuid, user.getSiteId());

        // get a single db conn so that we can get the id for the current connection
        final IDataConnection resultConn =
            m_workbookService.getDataConnectionForWorkbookByConnectionLuid(user, workbook.getId(), connectionLuid);

        // use the connection id
        final ArrayList<Integer> listOfConns = new ArrayList<Integer>();
        // updateConnections takes a list of ids, so the one connection being updated is wrapped in
        // a one-element list.
        listOfConns.add(resultConn.getId());

        // temporary storage for evaluating the eventual parameters to be sent to updateConnections
        String server = null;
        // A key that is present always wins, even when it maps to null, because the checks below
        // use containsKey rather than a null test on the value.
        String port = null;
        String username = null;
        String password = null;
        Boolean embedPassword = null;

        // take each parameter that has been passed in, otherwise keep the existing connection value
        // (the password is left null when not passed in)
        if (params.containsKey("serverAddress")) {
            // user passed in a value for serverAddress
            server = params.get("serverAddress");
        } else {
            // pull from existing conn value
            server = resultConn.getServer();
        }

        // A port from params is passed as given. An existing Integer port is turned into text, so
        // 5432 becomes "5432".
        if (params.containsKey("serverPort")) {
            // user passed in a value for port
            port = params.get("serverPort");
        } else {
            // This null check avoids unboxing a missing port in Integer.toString, which would
            // throw.
            if (resultConn.getPort() == null) {
                // existing conn has no port
                port = null;
            } else {
                // pull from existing conn value
                port = Integer.toString(resultConn.getPort());
            }
        }

        if (params.containsKey("userName")) {
            // user passed in a value for userName
            username = params.get("userName");
        } else {
            // pull from existing conn value
            username = resultConn.getUsername();
        }

        if (params.containsKey("password")) {
            // user passed in a value for password
            password = params.get("password");
        } else {
            // The existing password is never read back; an absent password is passed on as null.
            password = null;
        }

        // The raw embedPassword text, possibly null when absent, goes to toBool with true as the
        // fallback argument.
        embedPassword = BooleanUtils.toBool(params.get("embedPassword"), true);

        // updateConnections needs a progress handler, and this one discards every progress update
        // and note because nothing is reported back to the REST caller.
        final IJobProgressHandler nullHandler = new IJobProgressHandler() {

            @Override
            public void setProgress(final int progressPercent) {
                // No Op.
            }

            public void setNotes(final String newNotes, final Object... noteVariables) {
                // No Op.
            }

            @Override
            public void setDetailedStatus(final String newNotes) { }

            @Override
            public void addNote(final String note, final Object... noteVariables) {

            }
        };
        // The final argument is always false on this path.
        m_dataConnectionService.updateConnections(
            nullHandler, user, listOfConns, server, port, username, embedPassword, password, false);

        // return conn from model
        return
            m_workbookService.getDataConnectionForWorkbookByConnectionLuid(user, workbook.getId(), connectionLuid);
    }
}
