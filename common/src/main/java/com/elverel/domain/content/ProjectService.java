/*
 * Manages projects within a site: creating them and a site's default project, reading them with
 * visibility checks, renaming, describing, reassigning owners, toggling controlled permissions and
 * deleting them with their workbooks and datasources. Each read or write checks the caller's role
 * or capabilities first, then goes through the project DAO and records the change with the audit
 * service. Every mutating public method only packs its arguments into a join point and closure and
 * hands them to the transaction aspect's around advice. Static *_aroundBody methods, taking the
 * instance as ajc$this, hand the IPendingItemsTracker to the index-update aspect and hold the
 * actual logic. Each change queues an UPDATE, UPDATE_CHILDREN or DELETE index entry for the
 * project on that tracker.
 */
package com.elverel.domain.content;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.common.primitives.Ints;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.IApp;
import com.elverel.core.search.annotations.RequiresIndexUpdate;
import com.elverel.core.util.UnicodeUtils;
import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.authorization.ExplicitPermission;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.authorization.IPermission;
import com.elverel.domain.authorization.IPermissionTemplate;
import com.elverel.domain.content.exceptions.ProjectDescriptionLengthExceededException;
import com.elverel.domain.content.exceptions.ProjectNameExistsException;
import com.elverel.domain.content.exceptions.ProjectNameLengthExceededException;
import com.elverel.domain.content.exceptions.errorcodes.ProjectErrorCode;
import com.elverel.domain.content.exceptions.errorcodes.WorkbookErrorCode;
import com.elverel.domain.content.permissions.ProjectActionsPermissionsHelper;
import com.elverel.domain.exceptions.ForbiddenOperationException;
import com.elverel.domain.exceptions.IErrorCode;
import com.elverel.domain.exceptions.InternalServerErrorException;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.UserCannotSeeException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.search.IPendingSearchUpdate.IndexOperation;
import com.elverel.domain.search.ISearchService;
import com.elverel.domain.site.ISite;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IGroup;
import com.elverel.domain.user.IGroupService;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserService;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.dao.IPersistenceContextDao;
import com.elverel.model.workgroup.dao.IProjectDao;
import com.elverel.model.workgroup.dao.IProjectViewOptionDao;
import com.elverel.model.workgroup.dao.IProjectViewOptionRightDao;
import com.elverel.model.workgroup.service.IAuditService;
import com.elverel.model.workgroup.service.IPermissionService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;
import com.elverel.aspects.search.RequiresIndexUpdateAspect;
@Component("VizPortalProjectService")
public class ProjectService implements IProjectService {
  /**
   * Static join-point descriptors, one per wrapped method, numbered in the same order as
   * ajc$preClinit fills them. Each public wrapper passes its descriptor to the transaction advice
   * together with the closure.
   */
  private static JoinPoint.StaticPart ajc$tjp_0;
  private static JoinPoint.StaticPart ajc$tjp_1;
  private static JoinPoint.StaticPart ajc$tjp_2;
  private static JoinPoint.StaticPart ajc$tjp_3;
  private static JoinPoint.StaticPart ajc$tjp_4;
  private static JoinPoint.StaticPart ajc$tjp_5;
  private static JoinPoint.StaticPart ajc$tjp_6;
  private static JoinPoint.StaticPart ajc$tjp_7;
  private static JoinPoint.StaticPart ajc$tjp_8;
  private static JoinPoint.StaticPart ajc$tjp_9;
  private static JoinPoint.StaticPart ajc$tjp_10;

  static {
    // Must run before any wrapped method is called; otherwise the ajc$tjp fields are still null
    // when the wrappers pass them to the aspects.
    ajc$preClinit();
  }


  /**
   * A configuration key, not a length: checkDescriptionLength looks it up through m_app on every
   * call, so a changed setting applies without a restart.
   */
  private static final String MAX_DESCRIPTION_LENGTH = "vizportal.max_description_length";
  /**
   * Counted in Unicode characters by UnicodeUtils rather than in Java chars, so a name of 255
   * characters outside the basic plane passes even though its String length is larger.
   */
  private static final int MAX_NAME_LENGTH = 255;

  /**
   * Special id that marks a site's default project in findBySiteAndSpecialId and findBySpecialId.
   * It is public, static and not final, so any code can reassign it, and every lookup below would
   * follow.
   */
  public static int SPECIAL_DEFAULT = 1;

  private final IApp m_app;
  private final IProjectDao m_projectDao;
  private final IPermissionService m_permissionService;
  private final IAuthorizationService m_authorizationService;
  private final IAuditService m_auditService;
  private final IWorkbookService m_workbookService;
  private final IPersistenceContextDao m_persistenceContextDao;
  private final IProjectViewOptionRightDao m_projectViewOptionRightDao;
  private final IProjectViewOptionDao m_projectViewOptionDao;
  private final IDatasourceService m_datasourceService;
  private final IGroupService m_groupService;
  private final ISiteService m_siteService;
  private final IUserService m_userService;
  private final ISearchService m_searchService;
  private final ProjectActionsPermissionsHelper m_projectActionsPermissionsHelper;
  private final ConfigurationSupportService m_configurationSupportService;

  /**
   * Page size for cascading deletes. deleteObjectsWithPaging treats a page shorter than this as
   * the last one.
   */
  private static final int MAX_DELETE_PAGE_SIZE = 100;

  private static final Log LOGGER = LogFactory.getLog(ProjectService.class);

  /**
   * All collaborators are injected once and kept in final fields. The service itself keeps no
   * per-request state, so one instance serves concurrent calls.
   */
  @Autowired
  public ProjectService(final IApp app,
                        final IProjectDao projectDao,
                        final IPermissionService permissionService,
                        final IAuthorizationService authorizationService,
                        final IAuditService auditService,
                        final IWorkbookService workbookService,
                        final IPersistenceContextDao persistenceContextDao,
                        final IProjectViewOptionRightDao projectViewOptionRightDao,
                        final IProjectViewOptionDao projectViewOptionDao,
                        final IDatasourceService datasourceService,
                        final IGroupService groupService,
                        final ISiteService siteService,
                        final IUserService userService,
                        final ISearchService searchService,
                        final ProjectActionsPermissionsHelper projectActionsPermissionsHelper,
                        final ConfigurationSupportService configurationSupportService) {
    m_app = app;
    m_projectDao = projectDao;
    m_authorizationService = authorizationService;
    m_auditService = auditService;
    m_workbookService = workbookService;
    m_persistenceContextDao = persistenceContextDao;
    m_projectViewOptionRightDao = projectViewOptionRightDao;
    m_projectViewOptionDao = projectViewOptionDao;
    m_permissionService = permissionService;
    m_userService = userService;
    m_datasourceService = datasourceService;
    m_siteService = siteService;
    m_groupService = groupService;
    m_searchService = searchService;
    m_projectActionsPermissionsHelper = projectActionsPermissionsHelper;
    m_configurationSupportService = configurationSupportService;
  }

  /**
   * Runs in a transaction that rolls back on any Exception, so a name clash or permission failure
   * after the insert also undoes the new project row and its copied permissions.
   */
  @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
  @RequiresIndexUpdate
  public IProject createProject(final IPendingItemsTracker tracker, final IAuthenticatedUser user,
      final String name, final String description, final boolean controlledPermissionsEnabled) {
      JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[] {tracker, user, name, description, controlledPermissionsEnabled});
      // The cast is needed because the advice returns Object; the value comes from
      // createProject_aroundBody0 through the closure chain.
      return (IProject) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new ProjectService$AjcClosure3(new Object[] {this, tracker, user, name, description, controlledPermissionsEnabled, ajc$joinPoint}), ajc$tjp_0);
  }

  /**
   * Holds createProject's logic: it checks the caller's role, validates the trimmed name and
   * description, rejects duplicate names in the caller's site, then inserts the project, copies
   * default permissions, audits and queues indexing. name and description must be non-null, since
   * trim is called on both directly.
   */
  static final IProject createProject_aroundBody0(ProjectService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, String name, String description, boolean controlledPermissionsEnabled, JoinPoint ajc$joinPoint)
  {

    // Only system or content admins may create projects; the check comes before any validation, so
    // a non-admin gets a permission error even for an invalid name.
    if (!user.isSystemAdmin() && !user.isContentAdmin()) {
      throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
          String.format("User %d was not a system admin or a content admin, and is unable to create a project.",
              user.getUserId()));
    }

    // Trimming before the checks means "  Sales  " is stored as "Sales" and collides with an
    // existing "Sales".
    String safeName = name.trim();

    String safeDescription = description.trim();
    // A blank name fails here with PROJECT_NAME_EMPTY before any DAO query is made.
    ajc$this.checkNameLength(safeName);
    ajc$this.checkDescriptionLength(safeDescription, ProjectErrorCode.PROJECT_DESCRIPTION_GREATER_THAN_MAX_LENGTH);

    // Check to see if any project within this site has already has this name

    if (ajc$this.m_projectDao.findBySiteIdAndName(user.getSiteId(), safeName) != null){
      // The duplicate check compares the trimmed name within the caller's site only, so the same
      // name can exist on other sites.
      throw new ProjectNameExistsException(
              ProjectErrorCode.PROJECT_NAME_ALREADY_EXISTS,
              "Project with name "
                      + safeName + " already exists in this site, cannot create.");
    }


    // The returned entity already carries its database id because createProjectEntity flushes and
    // refreshes it; the permission copy and index entry below need that id.
    com.elverel.model.workgroup.Project newProject = ajc$this.createProjectEntity(tracker, user, safeName, safeDescription, controlledPermissionsEnabled);

    // Assign user default permissions to this new project
    ajc$this.assignDefaultCapabilities(user, newProject.getId());
    // The audit record is written inside the same transaction, so it disappears if a later step
    // throws.
    ajc$this.m_auditService.auditCreateProject(user.getUser(), newProject);

    // UPDATE indexes only the project itself; it has no children yet.
    tracker.addProjectForIndexing(IndexOperation.UPDATE, newProject.getId());


    // Wraps the entity in the domain Project type that callers receive.
    return new Project(newProject);
  }

  /**
   * Middle layer of createProject: it gives the tracker and a closure over the arguments to the
   * index-update aspect's setupTransactionTracking, which runs the body holding the logic.
   */
  static final IProject createProject_aroundBody2(ProjectService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, String name, String description, boolean controlledPermissionsEnabled, JoinPoint ajc$joinPoint)
  {
      return (IProject) RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new ProjectService$AjcClosure1(new Object[] {ajc$this, tracker, user, name, description, controlledPermissionsEnabled, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
  }

  /**
   * Builds and inserts the project row. The owner is the caller's own user entity, and the site
   * comes from that entity rather than from user.getSiteId(). Persist, flush and refresh run in
   * that order so the insert reaches the database and the entity is reloaded with the generated id
   * and column defaults.
   */
  private com.elverel.model.workgroup.Project createProjectEntity(final IPendingItemsTracker tracker, final IAuthenticatedUser user, final String name,
                                                    final String description, final boolean controlledPermissionsEnabled) {

    com.elverel.model.workgroup.Project newProject = new com.elverel.model.workgroup.Project();

    newProject.setName(name);
    newProject.setDescription(description);

    // getUserForId returns the domain user; its structural object is cast to the persistence User
    // so it can be set as the owner association.
    com.elverel.model.workgroup.User ownerUser = (com.elverel.model.workgroup.User) m_userService.getUserForId(user.getUserId())
                                                                            .getStructuralObject();
    newProject.setSite(ownerUser.getSite());
    newProject.setOwner(ownerUser);

    newProject.setControlledPermissionsEnabled(controlledPermissionsEnabled);

    m_projectDao.persist(newProject);
    m_persistenceContextDao.flush();
    m_projectDao.refresh(newProject);

    // Runs after the insert and is passed the same tracker, so any membership change is indexed
    // along with the new project.
    m_userService.ensureSiteMembership(tracker, user);
    return newProject;
  }

  /**
   * Search through the list of default capabilities, and then add them to a newly created project.
   *
   * @param user
   * @param projectId
   */
  public void assignDefaultCapabilities(final IAuthenticatedUser user, final int projectId) {
    // Copies the site default project's explicit permissions onto projectId, and its workbook and
    // datasource templates when the feature is on. Any failure, including a missing default
    // project or a failed add, is rethrown as InternalServerErrorException, which still rolls back
    // an enclosing createProject.
    try {

      // Get the Id of the default project
      Integer defaultProjectId = m_projectDao.findBySiteAndSpecialId(user.getSiteId(), SPECIAL_DEFAULT).getId();

      // Fetch all of the default permissions for this site
      Set<ExplicitPermission> explicitPermissions = Sets.newHashSet();

      // Permissions are read as the calling user. Each one is rebuilt as an ExplicitPermission
      // with the same grantee id and type, capability and permission value, so the new project
      // starts with the same grants as the default one.
      for (IPermission permission: m_authorizationService.fetchPermissionsForResource(user, IResource.Type.PROJECT, defaultProjectId)) {
        explicitPermissions.add(new ExplicitPermission(
                permission.getGranteeId(),
                permission.getGranteeType(),
                permission.getCapability(),
                permission.getPermission()
        ));
      }
      // read permission transfer
      m_authorizationService.addPermissionsForResource(null, user, IResource.Type.PROJECT, projectId, explicitPermissions);

      // Templates are copied only when the configuration flag is on; without it the new project
      // gets the default project's direct permissions only.
      if (m_configurationSupportService.isProjectPermissionsTemplatesEnabled()) {
        transferPermissionTemplates(user, defaultProjectId, projectId, IPermissionTemplate.TemplateType.Workbook);
        transferPermissionTemplates(user, defaultProjectId, projectId, IPermissionTemplate.TemplateType.Datasource);
      }
    } catch (Exception ex) {
      throw new InternalServerErrorException(ex);
    }
  }

  /**
   * Transfers <code>templateType</code> templates from <code>fromProjectId</code> project to <code>toProjectId</code>
   * @param user
   * @param fromProjectId
   * @param toProjectId
   * @param templateType
   */
  private void transferPermissionTemplates(final IAuthenticatedUser user, final int fromProjectId, final int toProjectId,
                                           final IPermissionTemplate.TemplateType templateType) {
    // Always passed empty, so the target project's templates are set only from the explicit
    // entries copied below.
    Set<ExplicitPermission> unspecifiedPermissions = Sets.newHashSet();

    List<IPermissionTemplate> template = m_authorizationService.fetchPermissionTemplatesForProject(
            user,
            templateType,
            fromProjectId);

    // With no templates on the source project, setPermissionTemplates is not called, and any
    // templates already on the target stay untouched.
    if (!template.isEmpty()) {
      m_authorizationService.setPermissionTemplates(null,
              user,
              templateType,
              toProjectId,
              generateExplicitPermissions(template),
              unspecifiedPermissions);
    }
  }

  /**
   * Maps each template entry field by field into an ExplicitPermission, in the same form
   * assignDefaultCapabilities uses for direct permissions.
   */
  private Set<ExplicitPermission> generateExplicitPermissions(final List<IPermissionTemplate> template) {
    Set<ExplicitPermission> explicitPermissions = Sets.newHashSet();
    for (IPermissionTemplate permission : template) {
      explicitPermissions.add(new ExplicitPermission(
              permission.getGranteeId(),
              permission.getGranteeType(),
              permission.getCapability(),
              permission.getPermission()
      ));
    }
    return explicitPermissions;
  }

  /**
   * Returns the site's default project. System and content admins skip the read check; anyone else
   * needs the read capability on it.
   */
  @Override
  public IProject getDefaultProject(final IAuthenticatedUser user, final int siteId) {

    // Get default project
    com.elverel.model.workgroup.Project project = m_projectDao.findBySiteAndSpecialId(siteId, SPECIAL_DEFAULT);

    // This should never happen; fail and report the error.
    if (project == null) {
      // A site without a default project is treated as a server error rather than NotFound, since
      // every site is expected to have one.
      throw new InternalServerErrorException("Default Project for site " + siteId + " could not be found.");
    }

    // Check if user can view this Project
    if (!user.isSystemAdmin() && !user.isContentAdmin()) {
      // The read capability's id is looked up on each call and then checked against the single
      // project id.
      int capId = m_authorizationService.getCapability(ICapability.Cap.read).getId();
      boolean hasReadCap = m_authorizationService.userHasCapabilityForResources(user.getUserId(),
                                                                                IResource.Type.PROJECT,
                                                                                Ints.asList(project.getId()),
                                                                                capId);
      // Permission is denied rather than reported as not found; the message still names the
      // project id.
      if (!hasReadCap) {
        // Throw PermissionDeniedException even if Project was found for security reasons
        throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                "User "
                  + user.getUserId()
                  + " does not have 'view' permissions for default project "
                  + project.getId());
      }
    }

    // The entity is wrapped only after the access check passes.
    return new Project(project);
  }

  /**
   * Fetches a project by id within the caller's site. A project on another site gives
   * NotFoundException, even to a service process user.
   */
  @Override
  public IProject getProject(final IAuthenticatedUser user, final int id) {

    // Get project
    com.elverel.model.workgroup.Project project = m_projectDao.findBySiteIdAndId(user.getSiteId(), id);

    if (project == null) {
      throw new NotFoundException(CommonErrorCode.PROJECT_NOT_FOUND, "Project with id " + id + " could not be found.");
    }

    // Check if user can view this Project
    if (!user.isServiceProcessUser()) {
      int capId = m_authorizationService.getCapability(ICapability.Cap.read).getId();
      boolean hasReadCap = m_authorizationService.userHasCapabilityForResources(user.getUserId(),
                                                                                IResource.Type.PROJECT,
                                                                                Ints.asList(id),
                                                                                capId);
      // Owning a workbook or datasource in the project grants visibility, so a user with no read
      // grant on the project still passes if they own content inside it.
      boolean ownsResourceInProject = m_authorizationService.doesUserOwnResourceInProject(user, id);
      // workbook and datasource owners have an implicit 'read' cap in their project.
      if (!(hasReadCap || ownsResourceInProject)) {
        // Throw PermissionDeniedException even if Project was found for security reasons
        throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                                            "User "
                                                + user.getUserId()
                                                + " does not have 'view' permissions for project "
                                                + id);
      }
    }

    return new Project(project);
  }

  /**
   * Like getProject but by name, and it uses the permission service with the user entity instead
   * of the authorization service. Ownership of content inside the project does not grant access
   * here.
   */
  @Override
  public IProject getProjectByName(final IAuthenticatedUser user, final String projectName) {

    // Get project
    com.elverel.model.workgroup.Project project = m_projectDao.findBySiteIdAndName(user.getSiteId(), projectName);

    if (project == null) {

      throw new NotFoundException(CommonErrorCode.PROJECT_NOT_FOUND,
          "Project with name " + projectName + " could not be found.");
    }

    // Check if user can view this Project
    if (!user.isServiceProcessUser()) {
      // The read check runs against the found project's id, so the lookup by name happens before
      // the caller's access is known.
      if (!m_permissionService.userHasCapabilityForResource(IResource.Type.PROJECT,
          project.getId(),
          user.getUser(),
          ICapability.Cap.read)) {
        // Throw PermissionDeniedException even if Project was found for security reasons
        throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
            "User " + user.getUserId() + " does not have 'view' permissions for project " + projectName);
      }
    }

    return new Project(project);
  }

  /**
   * Looks up by site id and luid given by the caller, not by the caller's own site. There is no
   * service process bypass, so every caller needs the read capability.
   */
  @Override
  public IProject getProjectBySiteIdAndLuid(IAuthenticatedUser user, int siteId, String projectLuid) {
    com.elverel.model.workgroup.Project project = m_projectDao.findBySiteIdAndLuid(siteId, projectLuid);

    if (project == null) {
      // Unlike the other lookups, a missing project raises ResourceNotFoundException keyed by the
      // entity class and luid.
      throw new ResourceNotFoundException(com.elverel.model.workgroup.Project.class, projectLuid);
    }

    if (!m_permissionService.userHasCapabilityForResource(IResource.Type.PROJECT,
                                                          project.getId(),
                                                          user.getUser(),
                                                          ICapability.Cap.read)) {
      // Throw PermissionDeniedException even if Project was found for security reasons
      throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                                          "User " + user.getUserId() +
                                          " does not have 'view' permissions for project " + projectLuid);
    }

    return new Project(project);
  }

  @Override
  public Map<Integer,Integer> getProjectSizes(IAuthenticatedUser user, int siteId) {
    // Sizes every project id the DAO finds on the site; the admin check happens in the overload.
    return getProjectSizes(user, m_projectDao.findIdsBySiteId(siteId));
  }

  /**
   * Only system admins may call this. It returns project id to item count, one DAO count pair per
   * id; an empty list gives an empty map.
   */
  public Map<Integer,Integer> getProjectSizes(IAuthenticatedUser user, List<Integer> projectIds) {
    if (!user.isSystemAdmin()) {
      throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                                          "Only a system admin can call this method.");
    }

    Map<Integer, Integer>  projectSizes = Maps.newHashMap();
    for (int projectId : projectIds) {
      // A duplicate id in the list is counted again and simply overwrites the same map entry.
      projectSizes.put(projectId, getProjectSize(user, projectId));
    }

    return projectSizes;
  }

  /**
   * Workbooks plus datasources, counted as the given user. For example 12 workbooks and 5
   * datasources give 17. deleteProjectImpl uses this total to size the delete progress.
   */
  private int getProjectSize(final IAuthenticatedUser user, final int projectId) {
    int totalItems = m_workbookService.getWorkbooksInProjectCount(user, projectId);
    totalItems += m_datasourceService.getDatasourcesInProjectCount(user, projectId);
    return totalItems;
  }

  /**
   * Public delete path: the project must be in the caller's site, the caller must be allowed to
   * delete it, and the action must be enabled for it. The caller is passed on so the deletion is
   * audited under their name.
   */
  public void deleteProject(final IAuthenticatedUser user, final int projectId, final IProgressUpdateCallback deleteProjectProgressCallback) {

    // Get project
    com.elverel.model.workgroup.Project project = m_projectDao.findBySiteIdAndId(user.getSiteId(), projectId);
    if (project == null) {
      throw new NotFoundException(CommonErrorCode.PROJECT_NOT_FOUND, "Project with id " + projectId + " could not be found.");
    }

    // Check if user can delete this Project
    if (!m_projectActionsPermissionsHelper.canPerformAction(ContentAction.DELETE, user, project)) {
      // Throw PermissionDeniedException even if Project was found for security reasons
      throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                                          "User " + user.getUserId() + " does not have delete permissions for project " + projectId);
    }

    // Check if we can delete this Project
    if (!m_projectActionsPermissionsHelper.isActionEnabled(ContentAction.DELETE, project)) {
      // isActionEnabled false is reported as an attempt to delete the default project, so that is
      // the case this check is there for.
      throw new InvalidParameterException(ProjectErrorCode.DELETING_DEFAULT_PROJECT,
                                          "User " + user.getUserId() + " attempted to delete the default project " + projectId);
    }

    deleteProjectImpl(user, project, deleteProjectProgressCallback);
  }

  /**
   * Deletes by id with no site scoping, for service process callers only. The lookup runs before
   * the role check, so a missing id gives NotFound even to other callers.
   */
  @Override
  public void deleteProjectInternal(final IAuthenticatedUser serviceProcessUser,
                            final int projectId,
                            final IProgressUpdateCallback deleteProjectProgressCallback) {

    // Get project
    com.elverel.model.workgroup.Project project = m_projectDao.findById(projectId);
    if (project == null) {
      throw new NotFoundException(CommonErrorCode.PROJECT_NOT_FOUND,
          "Project with id " + projectId + " could not be found.");
    }

    // Ensure the caller is an authenticated service process user
    if (!serviceProcessUser.isServiceProcessUser()) {
      throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                                          "Only a service process user can delete a project internally");
    }

    // A null user makes deleteProjectDeleteProject skip the audit record.
    deleteProjectImpl(null, project, deleteProjectProgressCallback);
  }

  private void deleteProjectImpl(final IAuthenticatedUser currentUser,
                                 final com.elverel.model.workgroup.Project project,
                                 final IProgressUpdateCallback deleteProjectProgressCallback) {
    // Deletes in three steps: workbooks page by page, datasources page by page, then the project
    // row with its permissions and view options. Each step goes through its own transaction
    // advice, so a failure leaves the pages already deleted in place.
    LOGGER.info("Deleting project " + project.getId());

    // Children are listed, counted and deleted as the service process user so that no item is
    // hidden from the delete by the current user's permissions.
    IAuthenticatedUser serviceProcessUser = m_authorizationService.getAuthenticatedServiceProcessUser();

    // create class for tracking and updating the progress
    DeleteProjectProgress deleteProjectProgress = new DeleteProjectProgress(getProjectSize(serviceProcessUser, project.getId()),
                                                                            deleteProjectProgressCallback);

    // Remove the workbooks from project, page by page
    deleteProjectDeleteWorkbooks(serviceProcessUser, project, deleteProjectProgress);

    // Remove the datasources from project, page by page
    deleteProjectDeleteDatasources(serviceProcessUser, project, deleteProjectProgress);

    // Remove the project:
    deleteProjectDeleteProject(null, currentUser, serviceProcessUser, project.getId());
  }

  /**
   * Deletes one page of workbooks inside the transaction and index-update advice, so the page
   * commits on its own when the caller has no transaction.
   */
  @RequiresIndexUpdate
  @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
  private void deletePageOfWorkbooks(IPendingItemsTracker pendingItemsTracker, final IAuthenticatedUser systemProcessUser, final List<IWorkbook> workbooks) {
      JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_1, this, this, new Object[] {pendingItemsTracker, systemProcessUser, workbooks});
      AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new ProjectService$AjcClosure7(new Object[] {this, pendingItemsTracker, systemProcessUser, workbooks, ajc$joinPoint}), ajc$tjp_1);
  }

  /**
   * Deletes each workbook through the workbook service's internal path with the given tracker and
   * service process user.
   */
  static final void deletePageOfWorkbooks_aroundBody4(ProjectService ajc$this, IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser systemProcessUser, List<IWorkbook> workbooks, JoinPoint ajc$joinPoint)
  {
    for (IWorkbook workbook : workbooks) {
      ajc$this.m_workbookService.deleteWorkbookInternal(pendingItemsTracker, systemProcessUser, workbook.getId());
    }
  }

  /**
   * Passes the page's tracker and a closure to the index-update aspect, which then runs the
   * workbook deletions.
   */
  static final void deletePageOfWorkbooks_aroundBody6(ProjectService ajc$this, IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser systemProcessUser, List<IWorkbook> workbooks, JoinPoint ajc$joinPoint)
  {
      RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new ProjectService$AjcClosure5(new Object[] {ajc$this, pendingItemsTracker, systemProcessUser, workbooks, ajc$joinPoint}).linkClosureAndJoinPoint(69648), pendingItemsTracker);
  }

  /**
   * Supplies deleteObjectsWithPaging with a callback that fetches the next page of the project's
   * workbooks, deletes them, and reports the count to the progress tracker.
   */
  private void deleteProjectDeleteWorkbooks(final IAuthenticatedUser serviceProcessUser,
                                            final com.elverel.model.workgroup.Project project,
                                            final DeleteProjectProgress deleteProjectProgress) {
    deleteObjectsWithPaging(new IDeletePage() {
      @Override
      public int retrieveAndDeletePage(IPendingItemsTracker pendingItemsTracker, final IAuthenticatedUser systemProcessUser,
                                       final PagingParams pagingParams, final int projectId) {
        // The page is fetched with the captured service process user and the startIndex and
        // maxItems that the paging loop sets.
        List<IWorkbook> workbooks = m_workbookService.getWorkbooksForProject(serviceProcessUser,
                                                                             projectId,
                                                                             pagingParams.startIndex,
                                                                             pagingParams.maxItems);
        deletePageOfWorkbooks(pendingItemsTracker, systemProcessUser, workbooks);

        // Progress moves only after the page's delete returns; a failure throws before the count
        // is added.
        deleteProjectProgress.incrementDeletedItems(workbooks.size());
        // This return value decides whether the paging loop continues.
        return workbooks.size();
      }
    }, serviceProcessUser, project.getId());
  }

  /**
   * Same as deletePageOfWorkbooks for datasources: one page per trip through the transaction and
   * index-update advice.
   */
  @RequiresIndexUpdate
  @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
  private void deletePageOfDatasources(IPendingItemsTracker pendingItemsTracker, final IAuthenticatedUser systemProcessUser, final List<IDatasource> datasources) {
      JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_2, this, this, new Object[] {pendingItemsTracker, systemProcessUser, datasources});
      AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new ProjectService$AjcClosure11(new Object[] {this, pendingItemsTracker, systemProcessUser, datasources, ajc$joinPoint}), ajc$tjp_2);
  }

  /**
   * Each datasource is removed through the datasource service's internal delete with the given
   * tracker.
   */
  static final void deletePageOfDatasources_aroundBody8(ProjectService ajc$this, IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser systemProcessUser, List<IDatasource> datasources, JoinPoint ajc$joinPoint)
  {
    for (IDatasource datasource : datasources) {
      ajc$this.m_datasourceService.deleteDatasourceInternal(pendingItemsTracker, systemProcessUser, datasource.getId());
    }
  }

  /**
   * Passes the tracker and a closure to the index-update aspect, which then runs the datasource
   * deletions.
   */
  static final void deletePageOfDatasources_aroundBody10(ProjectService ajc$this, IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser systemProcessUser, List<IDatasource> datasources, JoinPoint ajc$joinPoint)
  {
      RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new ProjectService$AjcClosure9(new Object[] {ajc$this, pendingItemsTracker, systemProcessUser, datasources, ajc$joinPoint}).linkClosureAndJoinPoint(69648), pendingItemsTracker);
  }

  /**
   * Datasource counterpart of deleteProjectDeleteWorkbooks; it runs after all workbook pages and
   * shares the same progress object, so the progress total covers both kinds.
   */
  private void deleteProjectDeleteDatasources(final IAuthenticatedUser serviceProcessUser,
                                              final com.elverel.model.workgroup.Project project,
                                              final DeleteProjectProgress deleteProjectProgress) {
    deleteObjectsWithPaging(new IDeletePage() {
      @Override
      public int retrieveAndDeletePage(IPendingItemsTracker pendingItemsTracker, final IAuthenticatedUser systemProcessUser,
                                       final PagingParams pagingParams, final int projectId) {
        // Uses the same startIndex and maxItems from the shared PagingParams as the workbook pass.
        List<IDatasource> datasources = m_datasourceService.getDatasourcesForProject(serviceProcessUser,
                                                                                     projectId,
                                                                                     pagingParams.startIndex,
                                                                                     pagingParams.maxItems);
        deletePageOfDatasources(pendingItemsTracker, systemProcessUser, datasources);

        // Counted into the same progress object that the workbook pass filled.
        deleteProjectProgress.incrementDeletedItems(datasources.size());
        // A count below MAX_DELETE_PAGE_SIZE ends the loop.
        return datasources.size();
      }
    }, serviceProcessUser, project.getId());
  }

  /**
   * Removes the project row and what hangs off it in one transaction, after its children are gone.
   */
  @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
  @RequiresIndexUpdate
  private void deleteProjectDeleteProject(IPendingItemsTracker tracker, final IAuthenticatedUser user, final IAuthenticatedUser serviceProcessUser, final int projectId) {
      JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_3, this, this, new Object[] {tracker, user, serviceProcessUser, projectId});
      AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new ProjectService$AjcClosure15(new Object[] {this, tracker, user, serviceProcessUser, projectId, ajc$joinPoint}), ajc$tjp_3);
  }

  /**
   * Order matters: permissions first, then view option rights and the view options themselves. The
   * audit entry is written while the entity can still be loaded, then the index DELETE is queued
   * and the row removed last.
   */
  static final void deleteProjectDeleteProject_aroundBody12(ProjectService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, IAuthenticatedUser serviceProcessUser, int projectId, JoinPoint ajc$joinPoint)
  {
    ajc$this.m_authorizationService.deletePermissionsForResource(serviceProcessUser, IResource.Type.PROJECT, projectId);

    ajc$this.m_projectViewOptionRightDao.removeAllRightsFromProject(projectId);
    ajc$this.m_projectViewOptionDao.deleteAllViewOptionsForProject(projectId);

    // add the audit record as the last thing we do before deleting
    if (user != null) {
      // Reloaded only to give the audit service the full entity before deleteById removes it.
      com.elverel.model.workgroup.Project project = ajc$this.m_projectDao.findById(projectId);
      ajc$this.m_auditService.auditDeleteProject(user.getUser(), project);
    }

    // Queued before the row delete so the entry exists even though the project can no longer be
    // loaded afterwards.
    tracker.addProjectForIndexing(IndexOperation.DELETE, projectId);
    ajc$this.m_projectDao.deleteById(projectId);
  }

  static final void deleteProjectDeleteProject_aroundBody14(ProjectService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, IAuthenticatedUser serviceProcessUser, int projectId, JoinPoint ajc$joinPoint)
  {
      RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new ProjectService$AjcClosure13(new Object[] {ajc$this, tracker, user, serviceProcessUser, projectId, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
  }

  /**
   * Callback for deleteObjectsWithPaging. The implementation fetches its own page from the given
   * paging values and returns how many items it deleted.
   */
  private interface IDeletePage {
    /**
     * Retrieves its own page of objects before deleting them.
     * Expects startIndex and maxItems properties to be set already.
     * @return Number of items deleted.
     */
    int retrieveAndDeletePage(IPendingItemsTracker pendingItemsTracker, final IAuthenticatedUser systemProcessUser,
                              final PagingParams pagingParams, final int projectId);
  }

  /**
   * Calls the callback until a page returns fewer than MAX_DELETE_PAGE_SIZE items, moving
   * startIndex forward by each page's size. For example 250 items give pages of 100, 100 and 50,
   * and the loop stops after the third call. Exactly 200 items need a third call that returns 0.
   */
  private void deleteObjectsWithPaging(IDeletePage deletePage, final IAuthenticatedUser systemProcessUser, final int projectId) {
    // set initial paging params
    PagingParams pagingParams = new PagingParams(0, MAX_DELETE_PAGE_SIZE);

    // delete real objects
    while (true) {
      // The tracker passed in is always null; each page method hands it to the index-update
      // aspect.
      int size = deletePage.retrieveAndDeletePage(null, systemProcessUser, pagingParams, projectId);

      if (size < MAX_DELETE_PAGE_SIZE) {
        break;
      }

      pagingParams.startIndex += size;
    }
  }

  /**
   * Get all the projects belonging to the user's site that can be seen by the user filtered by name.
   *
   * @param user
   * @param filterParams
   * @param sortOrderClauses
   * @param pagingParams
   * @return PageOfItems<IProject>   List of all the Projects for the current user's site satisfying the filter
   */
  @Override
  public PageOfItems<IProject> getProjectsForUserSite(IAuthenticatedUser user, FilterParams filterParams, List<SortOrderClause> sortOrderClauses, PagingParams pagingParams) {
    // Filtering, sorting, paging and visibility are all left to the search service; nothing is
    // checked here.
    return m_searchService.getProjects(user, filterParams, sortOrderClauses, pagingParams);
  }

  public Map<Integer, IProjectService.ContentsCounts> getProjectsContentsCounts(final IAuthenticatedUser user,
                                                                                final List<Integer> projectIds) {
    // Counts come from the search service for the listed projects as seen by the user.
    return m_searchService.getProjectsContentsCounts(user, projectIds);
  }

  /**
   * Get all the projects specified by ids. Only a service process user can call this.
   *
   * @param user    The user making the request to obtain projects, must be a service process user
   * @param projectIds The list of project ids to fetch
   * @return Collection<IProject>   The Projects that the user requested
   */
  public Collection<IProject> getProjectsForIds(IAuthenticatedUser user, Collection<Integer> projectIds) {
    // A null collection is rejected with PROJECT_NULL_OR_EMPTY_PROJECT_IDS; an empty one passes
    // and yields an empty result.
    if (projectIds == null) {
      throw new InvalidParameterException(ProjectErrorCode.PROJECT_NULL_OR_EMPTY_PROJECT_IDS);
    }

    // Ensure the user is the service process user because no filtering will occur
    if (!m_authorizationService.isAuthenticatedServiceProcessUser(user)) {
      // Only the authenticated service process user may call this, because the DAO lookup returns
      // projects across sites with no per-user filtering.
      throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                                          "User " + user.getUserId() + " is not a service process user.");
    }


    Collection<IProject> projects = new ArrayList<IProject>();
    // Skips the DAO entirely for an empty id list.
    if (!projectIds.isEmpty()) {
      // This method does not filter the projects by the user so we need an account that can see everything
      Collection<com.elverel.model.workgroup.Project> projectEntities = m_projectDao.findByIds(projectIds);
      for (com.elverel.model.workgroup.Project projectEntity : projectEntities) {
        projects.add(new Project(projectEntity));
      }
    }

    return projects;
  }

  /**
   * Returns a page of a site's projects starting from startId, at most maxItems of them, for
   * system admins only.
   */
  @Override
  public List<IProject> getProjects(final IAuthenticatedUser user, final int siteId, final int startId, final int maxItems) {
    // Only system admins can call this.
    if (!user.isSystemAdmin()) {
      throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
          "User " + user.getUserId() + " is not a system admin.");
    }

    List<IProject> projects = new ArrayList<IProject>();
    List<com.elverel.model.workgroup.Project> projectEntities = m_projectDao.findPaged(siteId, startId, maxItems);
    for (com.elverel.model.workgroup.Project projectEntity : projectEntities) {
      projects.add(new Project(projectEntity));
    }

    return projects;
  }

  /**
   * Finds the project in the caller's site and returns the helper's map of each ContentAction to
   * whether the caller may perform it.
   */
  public Map<ContentAction, Boolean> getActionPermissions(IAuthenticatedUser user, int projectId) {
    com.elverel.model.workgroup.Project project = m_projectDao.findBySiteIdAndId(user.getSiteId(), projectId);
    if (project == null) {
      throw new NotFoundException(CommonErrorCode.PROJECT_NOT_FOUND, "Project with id " + projectId + " could not be found.");
    }
    return m_projectActionsPermissionsHelper.getActionsMap(user, project);
  }

  /**
   * Used for indexing: returns ids of projects owned by any of the given users, paged by startId
   * and maxItems. A null list is an error, and an empty list returns an empty list without a
   * query, after the service process check.
   */
  public List<Integer> getProjectIdsOwnedByUserIdsForIndexing(final IAuthenticatedUser user, final Collection<Integer> userIds,
                                          final int startId, final int maxItems) {
    if (userIds == null) {
      throw new InvalidParameterException(ProjectErrorCode.PROJECT_NULL_OR_EMPTY_USER_IDS);
    }

    // Ensure the user is the service process user because no filtering will occur
    if (!m_authorizationService.isAuthenticatedServiceProcessUser(user)) {
      throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                                          "User " + user.getUserId() + " is not a service process user.");
    }

    if (!userIds.isEmpty()) {
      return m_projectDao.findIdsOwnedByUserIds(userIds, startId, maxItems);
    } else {
      return new ArrayList<Integer>();
    }
  }

  /**
   * Returns a page of projects filtered by name.
   *
   * @param user              The user making the request
   * @param filterParams      The filters to be applied to the projects being queried
   * @param sortOrderClauses  The order by clause specifying the ordering of the query
   * @param pagingParams      The range of data to be retrieved
   * @return PageOfItems<IProjectName>  Page of project names that satisfies all the filters passed to the API
   */
  public PageOfItems<IProjectName> getProjectNames(IAuthenticatedUser user,
                                                   FilterParams filterParams,
                                                   List<SortOrderClause> sortOrderClauses,
                                                   PagingParams pagingParams) {
    // Delegated entirely to the search service, which applies filters, sorting, paging and
    // visibility.
    return m_searchService.getProjectsNames(user, filterParams, sortOrderClauses, pagingParams);
  }

  /**
   * The search service builds the owner id to project count map from the filters.
   */
  public Map<Integer, Integer> getOwnerIdToProjectCountMap(IAuthenticatedUser user, FilterParams filterParams) {
    return m_searchService.getOwnerIdToProjectCountMap(user, filterParams);
  }

  /**
   * System admins only; the count comes from the DAO across all projects, not limited to the
   * caller's site.
   */
  public long getAllProjectsCount(final IAuthenticatedUser user) {
    if (!user.isSystemAdmin()) {
      throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
              "User " + user.getUserId() + " is not a system admin.");
    }
    return m_projectDao.getAllProjectsCount();
  }

  /**
   * Counts projects on the caller's own site; system and content admins only.
   */
  public int getCountInUsersSite(IAuthenticatedUser user) {
    if (!user.isSystemAdmin() && !user.isContentAdmin()) {
      throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "User " + user.getUserId() + " is not an admin.");
    }
    return m_projectDao.getCountBySiteId(user.getSiteId());
  }

  /**
   * Renames a project inside a rolling-back transaction and queues an UPDATE_CHILDREN index entry.
   */
  @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
  @RequiresIndexUpdate
  public void setProjectName(IPendingItemsTracker tracker, final IAuthenticatedUser user, final int projectId,
      final String name) {
      JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_4, this, this, new Object[] {tracker, user, projectId, name});
      AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new ProjectService$AjcClosure19(new Object[] {this, tracker, user, projectId, name, ajc$joinPoint}), ajc$tjp_4);
  }

  /**
   * The name is trimmed and validated before the project is loaded, so an invalid name fails even
   * for a missing project id. Permission, uniqueness and default-project checks happen in
   * setProjectNameImpl.
   */
  static final void setProjectName_aroundBody16(ProjectService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, int projectId, String name, JoinPoint ajc$joinPoint)
  {
    String safeName = name.trim();

    ajc$this.checkNameLength(safeName);

    // Get project
    com.elverel.model.workgroup.Project entity = ajc$this.m_projectDao.findBySiteIdAndId(user.getSiteId(), projectId);

    if (entity == null) {
      throw new NotFoundException(CommonErrorCode.PROJECT_NOT_FOUND, "Project with id " + projectId
          + " could not be found.");
    }

    ajc$this.setProjectNameImpl(tracker, user, entity, safeName);
  }

  static final void setProjectName_aroundBody18(ProjectService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, int projectId, String name, JoinPoint ajc$joinPoint)
  {
      RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new ProjectService$AjcClosure17(new Object[] {ajc$this, tracker, user, projectId, name, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
  }

  /**
   * Rejects a null, empty or whitespace-only name with PROJECT_NAME_EMPTY. Otherwise it counts
   * Unicode characters, so 256 characters fails and 255 passes.
   */
  private void checkNameLength(final String name) {
    if (StringUtils.isBlank(name)) {
      throw new InvalidParameterException(ProjectErrorCode.PROJECT_NAME_EMPTY, "name cannot be empty");
    }
    int nameLength = UnicodeUtils.getUnicodeCharacterCount(name);
    if (nameLength > MAX_NAME_LENGTH) {
      throw new ProjectNameLengthExceededException(ProjectErrorCode.PROJECT_NAME_TOO_LONG,
                                                   "name cannot have more than " + MAX_NAME_LENGTH +
                                                   " characters", MAX_NAME_LENGTH);
    }
  }

  /**
   * Updates the given project with the given description.
   *
   * @param user                         the user performing the description update
   * @param projectId                    the id of the project to be updated
   * @param description                  the new project description
   */
  @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
  @RequiresIndexUpdate
  public void setProjectDescription(IPendingItemsTracker tracker, final IAuthenticatedUser user, final int projectId,
      final String description) {
      // Changes a project's description in a rolling-back transaction and queues an index update.
      JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_5, this, this, new Object[] {tracker, user, projectId, description});
      AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new ProjectService$AjcClosure23(new Object[] {this, tracker, user, projectId, description, ajc$joinPoint}), ajc$tjp_5);
  }

  /**
   * Trims and length-checks the description before loading the project; permission is checked in
   * setProjectDescriptionImpl. A blank description is allowed here, unlike a blank name.
   */
  static final void setProjectDescription_aroundBody20(ProjectService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, int projectId, String description, JoinPoint ajc$joinPoint)
  {

    String safeDescription = description.trim();

    ajc$this.checkDescriptionLength(safeDescription, ProjectErrorCode.PROJECT_DESCRIPTION_GREATER_THAN_MAX_LENGTH);

    // Get project
    com.elverel.model.workgroup.Project entity = ajc$this.m_projectDao.findBySiteIdAndId(user.getSiteId(), projectId);

    if (entity == null) {
      throw new NotFoundException(CommonErrorCode.PROJECT_NOT_FOUND,
          "Project with id " + projectId + " could not be found.");
    }

    ajc$this.setProjectDescriptionImpl(tracker, user, entity, safeDescription);
  }

  static final void setProjectDescription_aroundBody22(ProjectService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, int projectId, String description, JoinPoint ajc$joinPoint)
  {
      RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new ProjectService$AjcClosure21(new Object[] {ajc$this, tracker, user, projectId, description, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
  }

  /**
   * Toggles controlled permissions for all projects provided in <code>projectsIds</code> parameter to <code>controlledPermissionsEnabled</code>
   * @param user
   * @param projectIds
   * @param controlledPermissionsEnabled
   */
  @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
  @RequiresIndexUpdate
  public void setProjectControlledPermissionsEnabled(IPendingItemsTracker tracker, final IAuthenticatedUser user, final List<Integer> projectIds,
                                         final boolean controlledPermissionsEnabled) {
      // Sets the flag on every listed project in one transaction, so one missing or forbidden
      // project rolls back the changes already made to the others.
      JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_6, this, this, new Object[] {tracker, user, projectIds, controlledPermissionsEnabled});
      AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new ProjectService$AjcClosure27(new Object[] {this, tracker, user, projectIds, controlledPermissionsEnabled, ajc$joinPoint}), ajc$tjp_6);
  }

  /**
   * Each project must be in the caller's site, and the caller must be an admin, its owner or its
   * project leader. The flag and index entry are set per project, in list order.
   */
  static final void setProjectControlledPermissionsEnabled_aroundBody24(ProjectService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, List<Integer> projectIds, boolean controlledPermissionsEnabled, JoinPoint ajc$joinPoint)
  {
    for (Integer id : projectIds) {
      com.elverel.model.workgroup.Project entity = ajc$this.m_projectDao.findBySiteIdAndId(user.getSiteId(), id);

      if (entity == null) {
        throw new NotFoundException(CommonErrorCode.PROJECT_NOT_FOUND,
                "Project with id " + id + " could not be found.");
      }

      int projectOwnerId = entity.getOwner().getId();
      if (!ajc$this.m_authorizationService.isAdminOrProjectOwnerOrProjectLeader(user, projectOwnerId, id)) {
        throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                "User " + user.getUserId() + " is not authorized to change permissions for project: "+id);
      }
      ajc$this.setProjectControlledPermissionsEnabledImpl(tracker, user, entity, controlledPermissionsEnabled);
    }

    // Only enabling triggers view cache invalidation, and only for a non-empty list. It is done as
    // the site's service process user for all listed ids at once.
    if(controlledPermissionsEnabled && projectIds.size() > 0) {
      ajc$this.m_workbookService.invalidateCacheForAllViewsInProjects(
        ajc$this.m_authorizationService.getAuthenticatedServiceProcessUser(user.getSiteId()),
        projectIds);
    }
  }

  /**
   * Passes the tracker and a closure to the index-update aspect, which then runs the loop over
   * projects.
   */
  static final void setProjectControlledPermissionsEnabled_aroundBody26(ProjectService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, List<Integer> projectIds, boolean controlledPermissionsEnabled, JoinPoint ajc$joinPoint)
  {
      RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new ProjectService$AjcClosure25(new Object[] {ajc$this, tracker, user, projectIds, controlledPermissionsEnabled, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
  }


  /**
   * Updates the given project with the given name and/or description.
   *
   * @param user the user performing the project update
   * @param projectId the id of the project to be updated
   * @param name the new project name, or null if no project name update should occur
   * @param description the new project description, or null if no description update should occur
   * @param controlledPermissionsEnabled the new changed permissions behavior, or null
   */
  @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
  @RequiresIndexUpdate
  public IProject updateProject(IPendingItemsTracker tracker, final IAuthenticatedUser user, final int projectId,
      final String name, final String description, final Boolean controlledPermissionsEnabled) {
      // Partial update in one transaction. A null argument leaves that field alone, and the result
      // is re-read through getProject.
      JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_7, this, this, new Object[] {tracker, user, projectId, name, description, controlledPermissionsEnabled});
      return (IProject) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new ProjectService$AjcClosure31(new Object[] {this, tracker, user, projectId, name, description, controlledPermissionsEnabled, ajc$joinPoint}), ajc$tjp_7);
  }

  /**
   * Applies each field only if it is given and differs from the stored value, so a call with no
   * changes writes no audit entry. The project must be in the caller's site.
   */
  static final IProject updateProject_aroundBody28(ProjectService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, int projectId, String name, String description, Boolean controlledPermissionsEnabled, JoinPoint ajc$joinPoint)
  {
    com.elverel.model.workgroup.Project projectEntity = ajc$this.m_projectDao.findBySiteIdAndId(user.getSiteId(), projectId);

    if (projectEntity == null) {
      throw new NotFoundException(CommonErrorCode.PROJECT_NOT_FOUND,
          "Project with id " + projectId + " could not be found.");
    }

    String safeName = name;
    String safeDescription = description;
    if (safeName != null) {
      safeName = safeName.trim();
    }
    if (safeDescription != null) {
      safeDescription = safeDescription.trim();
    }

    // A blank name counts as "not given", so it is skipped here rather than rejected as in
    // setProjectName.
    if (!StringUtils.isBlank(safeName) &&
        !projectEntity.getName().equals(safeName)) {
      LOGGER.debug(String.format("Updating the project name from %s to %s",
          projectEntity.getName(), safeName));

      ajc$this.checkNameLength(safeName);
      ajc$this.setProjectNameImpl(tracker, user, projectEntity, safeName);
    }
    else {
      LOGGER.debug("No project name given or the name is unchanged, " +
          "skipping project name update");
    }

    // An empty description is a real change here, unlike a blank name, so it can clear the stored
    // description.
    if (safeDescription != null &&
        !projectEntity.getDescription().equals(safeDescription)) {
      LOGGER.debug(String.format("Updating the project description from %s to %s",
          projectEntity.getDescription(), safeDescription));

      ajc$this.checkDescriptionLength(safeDescription, ProjectErrorCode.PROJECT_DESCRIPTION_GREATER_THAN_MAX_LENGTH);
      ajc$this.setProjectDescriptionImpl(tracker, user, projectEntity, safeDescription);
    }
    else {
      LOGGER.debug("No project description given or the description is unchanged, " +
          "skipping project description update");
    }

    // Unboxing is safe because the null check runs first. For example stored false and argument
    // TRUE gives true, while a null argument gives false.
    boolean updateControlledPermissions =
            controlledPermissionsEnabled != null &&
            (projectEntity.isControlledPermissionsEnabled() != controlledPermissionsEnabled);

    if (updateControlledPermissions) {
      LOGGER.debug(String.format("Updating the project controlled permissions from %b to %b",
                                 projectEntity.isControlledPermissionsEnabled(),
                                 controlledPermissionsEnabled));

      ajc$this.setProjectControlledPermissionsEnabledImpl(tracker, user, projectEntity, controlledPermissionsEnabled);
    }
    else
    {
      LOGGER.debug("No project controlled permissions given or the value is unchanged, " +
                   "skipping project controlled permissions update");
    }

    // Re-reading through getProject applies the read check, so a caller who can edit but not view
    // the project gets PermissionDeniedException and the transaction rolls back.
    return ajc$this.getProject(user, projectId);
  }

  static final IProject updateProject_aroundBody30(ProjectService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, int projectId, String name, String description, Boolean controlledPermissionsEnabled, JoinPoint ajc$joinPoint)
  {
      return (IProject) RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new ProjectService$AjcClosure29(new Object[] {ajc$this, tracker, user, projectId, name, description, controlledPermissionsEnabled, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
  }

  /**
   * Sets the flag and audits it. It does no permission check of its own, so callers must check
   * first. Enabling queues UPDATE_CHILDREN, since the change affects content inside the project;
   * disabling queues only UPDATE.
   */
  private void setProjectControlledPermissionsEnabledImpl(IPendingItemsTracker tracker, IAuthenticatedUser user, com.elverel.model.workgroup.Project entity,
                                          boolean controlledPermissionsEnabled) {
    int projectId = entity.getId();

    entity.setControlledPermissionsEnabled(controlledPermissionsEnabled);

    m_auditService.auditUpdateProject(user.getUser(), entity);

    if (controlledPermissionsEnabled) {
      // Enabling controlled permissions also reindexes the project's children
      tracker.addProjectForIndexing(IndexOperation.UPDATE_CHILDREN, projectId);
    } else {
      tracker.addProjectForIndexing(IndexOperation.UPDATE, projectId);
    }

  }

  /**
   * Checks CHANGE_DESCRIPTION for the caller, then sets the description, audits it and queues an
   * UPDATE for the project only.
   */
  private void setProjectDescriptionImpl(IPendingItemsTracker tracker, final IAuthenticatedUser user, com.elverel.model.workgroup.Project entity, String description) {
    int projectId = entity.getId();
    if (!m_projectActionsPermissionsHelper.canPerformAction(ContentAction.CHANGE_DESCRIPTION, user, entity)) {
      throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
              "User " + user.getUserId() + " is not admin, project leader, nor project owner for project: "+projectId);
    }

    entity.setDescription(description);

    m_auditService.auditUpdateProject(user.getUser(), entity);

    tracker.addProjectForIndexing(IndexOperation.UPDATE, projectId);
  }

  /**
   * Checks in order that the caller may rename, that no other project on the site has the name,
   * and that renaming is enabled for this project. Only then does it set the name, audit it and
   * queue UPDATE_CHILDREN.
   */
  private void setProjectNameImpl(IPendingItemsTracker tracker, final IAuthenticatedUser user, com.elverel.model.workgroup.Project entity, String name) {
    int projectId = entity.getId();
    if (!m_projectActionsPermissionsHelper.canPerformAction(ContentAction.CHANGE_NAME, user, entity)) {
      throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
              "User " + user.getUserId() + " does not have write permissions for project: "+projectId);
    }

    com.elverel.model.workgroup.Project existingProject = m_projectDao.findBySiteIdAndName(user.getSiteId(), name);
    // A hit on this same project passes, so changing only letter case or re-saving the current
    // name does not clash with itself.
    if(existingProject != null && existingProject.getId() != projectId) {
        throw new ProjectNameExistsException(
                ProjectErrorCode.PROJECT_NAME_ALREADY_EXISTS,
                "cannot have two projects with the same name on the same site"
        );
    }

    // Comes after the name clash check, so renaming the default project to a name already taken
    // reports the clash first.
    if (!m_projectActionsPermissionsHelper.isActionEnabled(ContentAction.CHANGE_NAME, entity)) {
      throw new ForbiddenOperationException(ProjectErrorCode.DEFAULT_PROJECT_CANNOT_BE_RENAMED,
                                                "cannot rename the default project.");
    }

    entity.setName(name);

    m_auditService.auditUpdateProject(user.getUser(), entity);
    tracker.addProjectForIndexing(IndexOperation.UPDATE_CHILDREN, projectId);
  }

  /**
   * @param description a description
   * @param errorCode   the error code to assign to the ProjectDescriptionLengthExceededException if the check fails
   * @throws ProjectDescriptionLengthExceededException if the description is too long
   */
  private void checkDescriptionLength(String description, IErrorCode errorCode) {
    // The limit is read from configuration each time. With a limit of 500, a 501-character
    // description throws and the exception carries 500 for the caller.
    int maxDescriptionLength = m_app.getInt(MAX_DESCRIPTION_LENGTH);
    if (UnicodeUtils.getUnicodeCharacterCount(description) > maxDescriptionLength) {
      throw new ProjectDescriptionLengthExceededException(errorCode,
                                                          "Description cannot have more than " + maxDescriptionLength +
                                                          " characters.", maxDescriptionLength);
    }
  }

  /**
   * Reassigns a project's owner inside a rolling-back transaction; the new owner must be an admin.
   */
  @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
  @RequiresIndexUpdate
  public void setProjectOwner(IPendingItemsTracker tracker, final IAuthenticatedUser user, final int projectId, final int ownerId) {
      JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_8, this, this, new Object[] {tracker, user, projectId, ownerId});
      AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new ProjectService$AjcClosure35(new Object[] {this, tracker, user, projectId, ownerId, ajc$joinPoint}), ajc$tjp_8);
  }

  /**
   * Setting the current owner again returns before any permission check and writes no audit entry.
   * Otherwise the action must be enabled, the caller must be allowed, and the new owner must exist
   * and be a content or system admin.
   */
  static final void setProjectOwner_aroundBody32(ProjectService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, int projectId, int ownerId, JoinPoint ajc$joinPoint)
  {
    com.elverel.model.workgroup.Project entity = ajc$this.m_projectDao.findBySiteIdAndId(user.getSiteId(), projectId);

    if (entity == null) {
      throw new NotFoundException(CommonErrorCode.PROJECT_NOT_FOUND,
                                  "Project with id " + projectId + " could not be found.");
    }

    User oldOwner = entity.getOwner();

    if (oldOwner.getId() == ownerId) {
      return;
    }

    // Check that changing the owner is enabled for this project
    if (!ajc$this.m_projectActionsPermissionsHelper.isActionEnabled(ContentAction.CHANGE_OWNER, entity)) {
      throw new InvalidParameterException(ProjectErrorCode.PROJECT_CHANGE_OWNER_DISABLED,
                                          "Changing project owner is not enabled");
    }

    if (!ajc$this.m_projectActionsPermissionsHelper.canPerformAction(ContentAction.CHANGE_OWNER, user, entity)) {
      throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
              "Calling user does not have permissions for this method.");
    }

    IUser newOwner = ajc$this.m_userService.getUserForId(ownerId);

    if (newOwner == null) {
      throw new NotFoundException(CommonErrorCode.SITE_USER_NOT_FOUND,
                                  "User with id " + ownerId + " could not be found.");
    } else if (!newOwner.isContentAdmin() && !newOwner.isSystemAdmin()) {
      throw new ForbiddenOperationException(ProjectErrorCode.TARGET_USER_INSUFFICIENT_PERMISSIONS,
                                            "Target user " + ownerId + " must be admin.");
    }
    // The persistence user entity is taken from the domain user so it can be set as the project's
    // owner association.
    com.elverel.model.workgroup.User newOwnerEntity = (com.elverel.model.workgroup.User) newOwner.getStructuralObject();
    entity.setOwner(newOwnerEntity);

    ajc$this.m_auditService.auditSetProjectOwner(user.getUser(), entity, oldOwner, newOwnerEntity);
    // UPDATE_CHILDREN is queued so that content inside the project is reindexed with the new
    // owner.
    tracker.addProjectForIndexing(IndexOperation.UPDATE_CHILDREN, projectId);
  }

  static final void setProjectOwner_aroundBody34(ProjectService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, int projectId, int ownerId, JoinPoint ajc$joinPoint)
  {
      RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new ProjectService$AjcClosure33(new Object[] {ajc$this, tracker, user, projectId, ownerId, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
  }

  /**
   * Creates a site's default project as a copy of the default site's default project, in one
   * transaction.
   */
  @Override
  @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
  @RequiresIndexUpdate
  public IProject createDefaultProject(IPendingItemsTracker tracker, final IAuthenticatedUser user, final int siteId, final int ownerId) {
      JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_9, this, this, new Object[] {tracker, user, siteId, ownerId});
      return (IProject) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new ProjectService$AjcClosure39(new Object[] {this, tracker, user, siteId, ownerId, ajc$joinPoint}), ajc$tjp_9);
  }

  /**
   * System admins only. The site must exist and have no default project yet. The new project
   * copies the template's name, description and special id, gets a fresh random luid and the given
   * owner, and the All users group receives default permissions.
   */
  static final IProject createDefaultProject_aroundBody36(ProjectService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, int siteId, int ownerId, JoinPoint ajc$joinPoint)
  {
    if (!user.isSystemAdmin()) {
      throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                                          "Only admins can create default projects.");
    }

    // Get the site for which the default project is to be created
    // throws an exception if the site's not found
    ISite site = ajc$this.m_siteService.getSite(user, siteId);

    // Check that the project doesn't already exist on the site
    if (ajc$this.m_projectDao.findBySiteAndSpecialId(site.getId(), ProjectService.SPECIAL_DEFAULT) != null) {
      throw new InvalidParameterException(ProjectErrorCode.PROJECT_DEFAULT_ALREADY_EXISTS,
                                          "a default project already exists on the site, can not create another" +
                                          " one.");
    }

    // Get the default project from the default site
    com.elverel.model.workgroup.Project defaultProject = ajc$this.getDefaultProjectFromDefaultSite();

    // Ensure the default project exists
    if (defaultProject == null) {
      // A server without any default project cannot provide a template, so this aborts and rolls
      // back.
      throw new RuntimeException("there must be a default project on an initialized server since 7.0");
    }

    // Create a new default project on the site
    com.elverel.model.workgroup.Project defaultProjectOnThisSite = new com.elverel.model.workgroup.Project();

    // Set the fields of the default project before persisting it
    defaultProjectOnThisSite.setName(defaultProject.getName());
    defaultProjectOnThisSite.setDescription(defaultProject.getDescription());
    IUser owner = ajc$this.m_userService.getUserForId(ownerId);
    defaultProjectOnThisSite.setOwner((com.elverel.model.workgroup.User)owner.getStructuralObject());
    defaultProjectOnThisSite.setSite((com.elverel.model.workgroup.Site)site.getStructuralObject());
    defaultProjectOnThisSite.setLuid(UUID.randomUUID().toString());
    // Copying the special id is what makes the new project the site's default for later
    // findBySiteAndSpecialId lookups.
    defaultProjectOnThisSite.setSpecial(defaultProject.getSpecial());

    // Persist the default project on the site
    ajc$this.m_projectDao.persist(defaultProjectOnThisSite);

    // The new project's id is read right after persist and queued for an index update.
    tracker.addProjectForIndexing(IndexOperation.UPDATE, defaultProjectOnThisSite.getId());

    IProject newDefaultProject = new Project(defaultProjectOnThisSite);

    // Get All users group
    IGroup group = ajc$this.m_groupService.getAllUsersGroup(siteId);

    // The default permissions are created by the authorization service for the site and the All
    // users group id.
    ajc$this.m_authorizationService.createDefaultPermissionsForNewDefaultProject(user, siteId, group.getId());

    return newDefaultProject;
  }

  static final IProject createDefaultProject_aroundBody38(ProjectService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, int siteId, int ownerId, JoinPoint ajc$joinPoint)
  {
      return (IProject) RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new ProjectService$AjcClosure37(new Object[] {ajc$this, tracker, user, siteId, ownerId, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
  }

  /**
   * Get the default project that is used to initialize a new site
   */
  private com.elverel.model.workgroup.Project getDefaultProjectFromDefaultSite() {
    // Looks up a site by URL namespace. If that lookup throws ResourceNotFoundException or returns
    // null, it falls back to finding a default project by special id across all sites.
    ISite defaultSite = null;
    try {
      defaultSite = m_siteService.getSiteByUrlNamespace("");
    } catch (ResourceNotFoundException e) {
      // Without a default site, the default project is looked up across sites
      LOGGER.debug("Failed to find a default site, trying to find a default project across sites");
    }

    if (defaultSite == null) {
      return m_projectDao.findBySpecialId(SPECIAL_DEFAULT);
    } else {
      return m_projectDao.findBySiteAndSpecialId(defaultSite.getId(), SPECIAL_DEFAULT);
    }
  }

  /**
   * Tells whether the given user owns at least one project. System admins and service process
   * users need only the user to exist. Content admins get false when they cannot see the user, and
   * any other caller is denied.
   */
  public boolean isUserOwnerOfAnyProject(IAuthenticatedUser authUser, int userId) {
    if (!authUser.isSystemAdmin() && !authUser.isServiceProcessUser()) {
      if (authUser.isContentAdmin()) {
        List<IUser> users = m_userService.getUsers(authUser, Lists.newArrayList(userId));
        if (users.isEmpty()) {
          return false;
        }
      } else {
        throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                                            "Calling user does not have permissions for this method.");
      }
    } else {
      IUser sitelessUser = m_userService.getUserForId(userId);
      if (sitelessUser == null) {
        throw new NotFoundException(CommonErrorCode.SITE_USER_NOT_FOUND,
                                    String.format("User not found, id = %d", userId));
      }
    }

    // Asks the DAO for at most one id, enough to know if any exists.
    List<Integer> foundProjectIdsOwnedByUserId = m_projectDao.findIdsOwnedByUserIds(Lists.newArrayList(userId), -1, 1);
    return !foundProjectIdsOwnedByUserId.isEmpty();
  }

  /**
   * Moves every project owned by one user to another in one transaction; service process callers
   * only.
   */
  @Override
  @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
  @RequiresIndexUpdate
  public void transferProjectOwnership(IPendingItemsTracker tracker, IAuthenticatedUser authenticatedUser, int oldUserId, int newUserId) {
      JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_10, this, this, new Object[] {tracker, authenticatedUser, oldUserId, newUserId});
      AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new ProjectService$AjcClosure43(new Object[] {this, tracker, authenticatedUser, oldUserId, newUserId, ajc$joinPoint}), ajc$tjp_10);
  }

  /**
   * All ids owned by the old user are fetched in one call, with Integer.MAX_VALUE as the page
   * size. Each project is reloaded, given the new owner and queued for an UPDATE index entry. No
   * audit entry is written here.
   */
  static final void transferProjectOwnership_aroundBody40(ProjectService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser authenticatedUser, int oldUserId, int newUserId, JoinPoint ajc$joinPoint)
  {

    if(!authenticatedUser.isServiceProcessUser()) {
      throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "Only a service process user can transfer project ownership");
    }

    IUser newOwner = ajc$this.m_userService.getUserForId(newUserId);
    com.elverel.model.workgroup.User newOwnerEntity = (com.elverel.model.workgroup.User) newOwner.getStructuralObject();
    List<Integer> projectIds = ajc$this.m_projectDao.findIdsOwnedByUserIds(Ints.asList(oldUserId), 0, Integer.MAX_VALUE);

    for(int projectId : projectIds) {
      com.elverel.model.workgroup.Project projectEntity = ajc$this.m_projectDao.findById(projectId);
      projectEntity.setOwner(newOwnerEntity);
      tracker.addProjectForIndexing(IndexOperation.UPDATE, projectId);
    }
  }

  static final void transferProjectOwnership_aroundBody42(ProjectService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser authenticatedUser, int oldUserId, int newUserId, JoinPoint ajc$joinPoint)
  {
      RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new ProjectService$AjcClosure41(new Object[] {ajc$this, tracker, authenticatedUser, oldUserId, newUserId, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
  }

  /**
   * Returns project names for the projects that hold the given views. A null or empty list is
   * rejected, and a failed read check is reported as "not found" through UserCannotSeeException.
   */
  public Collection<IProjectName> getProjectNamesForViewIds(IAuthenticatedUser user, List<Integer> viewIds) {

    if (viewIds == null || viewIds.size() == 0) {
      throw new InvalidParameterException(WorkbookErrorCode.WORKBOOK_NULL_OR_EMPTY_VIEW_IDS);
    }

    if (!m_authorizationService.userHasCapabilityForResources(user.getUserId(), IResource.Type.VIEW, viewIds,
                                                              m_authorizationService.getCapability(ICapability.Cap.read)
                                                                  .getId())) {
      throw new UserCannotSeeException(CommonErrorCode.VIEW_NOT_FOUND,  "Views could not be found.");
    }

    List<IProjectName> projectNames = new ArrayList<IProjectName>();
    List<com.elverel.model.workgroup.Project> projectEntities = m_projectDao.findByViewIds(viewIds);
    for (com.elverel.model.workgroup.Project projectEntity : projectEntities) {
      projectNames.add(new ProjectName(projectEntity));
    }

    return projectNames;
  }

  /**
   * Get the project names which are tied to a list of workbook ids.
   *
   * @param user        The user
   * @param workbookIds The workbook id
   * @return the project names of the workbooks specified by the workbook ids
   */
  public Collection<IProjectName> getProjectNamesForWorkbookIds(IAuthenticatedUser user,
                                                                List<Integer> workbookIds) {
    // Same as getProjectNamesForViewIds but keyed by workbook ids: a read check on the workbooks
    // is made before the DAO lookup.
    if (workbookIds == null || workbookIds.size() == 0) {
      throw new InvalidParameterException(WorkbookErrorCode.WORKBOOK_NULL_OR_EMPTY_WORKBOOK_IDS);
    }

    if (!m_authorizationService.userHasCapabilityForResources(user.getUserId(), IResource.Type.WORKBOOK, workbookIds,
                                                              m_authorizationService.getCapability(ICapability.Cap.read)
                                                                  .getId())) {
      throw new UserCannotSeeException(CommonErrorCode.WORKBOOK_NOT_FOUND, "Workbooks could not be found.");
    }

    List<IProjectName> projectNames = new ArrayList<IProjectName>();
    List<com.elverel.model.workgroup.Project> projectEntities = m_projectDao.findByWorkbookIds(workbookIds);
    for (com.elverel.model.workgroup.Project projectEntity : projectEntities) {
      projectNames.add(new ProjectName(projectEntity));
    }

    return projectNames;
  }

  /**
   * Of the given ids, returns those of projects that exist on the caller's site, for admins and
   * service process users only.
   */
  public List<Integer> getExistingProjectIds(IAuthenticatedUser user, Collection<Integer> projectIds) {
    // Only service processes and admin users should be able to access this method
    if (!user.isSystemAdmin() && !user.isServiceProcessUser() && !user.isContentAdmin()) {
      throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
          "the calling user must be a system admin, service process user, or site admin");
    }

    return m_projectDao.getExistingResourceIds(projectIds, user.getSiteId());
  }

  /**
   * Fills the static join-point descriptors, each with the signature of one wrapped method: name,
   * declaring type, parameter types and names, and return type. It runs once from the static
   * initializer.
   */
  private static void ajc$preClinit() {
    Factory factory = new Factory("ProjectService.java", ProjectService.class);
    ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createProject", "com.elverel.domain.content.ProjectService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String:boolean", "tracker:user:name:description:controlledPermissionsEnabled", "", "com.elverel.domain.content.IProject"), 133);
    ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "deletePageOfWorkbooks", "com.elverel.domain.content.ProjectService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:java.util.List", "pendingItemsTracker:systemProcessUser:workbooks", "", "void"), 508);
    ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "deletePageOfDatasources", "com.elverel.domain.content.ProjectService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:java.util.List", "pendingItemsTracker:systemProcessUser:datasources", "", "void"), 535);
    ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "deleteProjectDeleteProject", "com.elverel.domain.content.ProjectService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:com.elverel.domain.user.IAuthenticatedUser:int", "tracker:user:serviceProcessUser:projectId", "", "void"), 566);
    ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setProjectName", "com.elverel.domain.content.ProjectService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int:java.lang.String", "tracker:user:projectId:name", "", "void"), 765);
    ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setProjectDescription", "com.elverel.domain.content.ProjectService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int:java.lang.String", "tracker:user:projectId:description", "", "void"), 809);
    ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setProjectControlledPermissionsEnabled", "com.elverel.domain.content.ProjectService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:java.util.List:boolean", "tracker:user:projectIds:controlledPermissionsEnabled", "", "void"), 835);
    ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateProject", "com.elverel.domain.content.ProjectService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int:java.lang.String:java.lang.String:java.lang.Boolean", "tracker:user:projectId:name:description:controlledPermissionsEnabled", "", "com.elverel.domain.content.IProject"), 876);
    ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setProjectOwner", "com.elverel.domain.content.ProjectService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int:int", "tracker:user:projectId:ownerId", "", "void"), 1030);
    ajc$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createDefaultProject", "com.elverel.domain.content.ProjectService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int:int", "tracker:user:siteId:ownerId", "", "com.elverel.domain.content.IProject"), 1076);
    ajc$tjp_10 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "transferProjectOwnership", "com.elverel.domain.content.ProjectService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int:int", "tracker:authenticatedUser:oldUserId:newUserId", "", "void"), 1187);
  }
}
