/*
 * Stores and queries permission rows for authorizable items such as projects, workbooks, views and
 * datasources, where each row links a grantee (a User or a Group) and a capability to a permission
 * value. It uses JPQL on the Permission entity for simple reads and single deletes, and native SQL
 * on next_gen_permissions for bulk copies, multi-row inserts and deletes. Effective-permission
 * checks are done by calling database functions; the static maps choose which function to call
 * from the authorizable type and the project-controlled-permissions flag. All queries go through
 * the inherited m_entityManager, and the bulk deletes flush it first. Private helpers build
 * numbered placeholder lists and Postgres ARRAY literals, so callers must pass non-empty
 * collections.
 */
package com.elverel.model.workgroup.jpa;

import com.google.common.collect.Maps;
import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.domain.authorization.EffectivePermission;
import com.elverel.domain.authorization.ExplicitPermission;
import com.elverel.domain.authorization.IEffectivePermission;
import com.elverel.domain.authorization.IPermission;
import com.elverel.domain.authorization.IPermissionTemplate;
import com.elverel.model.workgroup.IAuthorizable;
import com.elverel.model.workgroup.Permission;
import com.elverel.model.workgroup.Project;
import com.elverel.model.workgroup.dao.IPermissionDao;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.Query;

import org.springframework.stereotype.Repository;

/**
 * Spring repository for Permission entities; its generic reads come from BaseDaoJpa and its writes
 * are bulk statements that act on the tables directly.
 */
@Repository
public class PermissionDaoJpa
        extends BaseDaoJpa<Permission>
        implements IPermissionDao {

    /**
     * Maps each authorizable type to the database function used by getEffectivePermissions when
     * the project-controlled-permissions flag is off.
     */
    private static final Map<IPermission.AuthorizableType, String> EFFECTIVE_PERMISSIONS_FUNCTION_MAPPING = Maps.newHashMap();
    /**
     * The function table used when the flag is on; the Project entry reuses the same function as
     * the table above, so project results do not depend on the flag.
     */
    private static final Map<IPermission.AuthorizableType, String> EFFECTIVE_PERMISSIONS_WITH_PCP_FUNCTION_MAPPING = Maps.newHashMap();
    /**
     * Maps each authorizable type to the function that
     * fetchEffectivePermissionsForAllResourcesOfTypeInSite calls to list a user's effective
     * permissions over a whole site.
     */
    private static final Map<IPermission.AuthorizableType, String> FETCH_PERMISSIBLE_ASSETS_MAPPING = Maps.newHashMap();

    static {
        EFFECTIVE_PERMISSIONS_FUNCTION_MAPPING.put(IPermission.AuthorizableType.Datasource, "perm_users_datasources_capabilities");
        EFFECTIVE_PERMISSIONS_FUNCTION_MAPPING.put(IPermission.AuthorizableType.Project, "perm_users_projects_capabilities");
        EFFECTIVE_PERMISSIONS_FUNCTION_MAPPING.put(IPermission.AuthorizableType.View, "perm_users_views_capabilities");
        EFFECTIVE_PERMISSIONS_FUNCTION_MAPPING.put(IPermission.AuthorizableType.Workbook, "perm_users_workbooks_capabilities");
        
        EFFECTIVE_PERMISSIONS_WITH_PCP_FUNCTION_MAPPING.put(
                IPermission.AuthorizableType.Datasource,
                "effective_perms_with_pcp_users_datasources_capabilities");
        EFFECTIVE_PERMISSIONS_WITH_PCP_FUNCTION_MAPPING.put(
                IPermission.AuthorizableType.Project,
                EFFECTIVE_PERMISSIONS_FUNCTION_MAPPING.get(IPermission.AuthorizableType.Project));
        EFFECTIVE_PERMISSIONS_WITH_PCP_FUNCTION_MAPPING.put(
                IPermission.AuthorizableType.View,
                "effective_perms_with_pcp_users_views_capabilities");
        EFFECTIVE_PERMISSIONS_WITH_PCP_FUNCTION_MAPPING.put(
                IPermission.AuthorizableType.Workbook,
                "effective_perms_with_pcp_users_workbooks_capabilities");

        FETCH_PERMISSIBLE_ASSETS_MAPPING.put(
                IPermission.AuthorizableType.Datasource,
                "fetch_datasource_effective_permissions");
        FETCH_PERMISSIBLE_ASSETS_MAPPING.put(
                IPermission.AuthorizableType.Project,
                "fetch_project_effective_permissions");
        FETCH_PERMISSIBLE_ASSETS_MAPPING.put(
                IPermission.AuthorizableType.View,
                "fetch_view_effective_permissions");
        FETCH_PERMISSIBLE_ASSETS_MAPPING.put(
                IPermission.AuthorizableType.Workbook,
                "fetch_workbook_effective_permissions");
    }

    /**
     * Passes the entity class to the base DAO so its inherited query helpers return Permission
     * objects.
     */
    public PermissionDaoJpa() {
        super(Permission.class);
    }

    @Override
    public List<Permission> fetchAllPermissionsForAuthorizable(IAuthorizable authorizable, Collection<Integer> userIdsToOmit) {
        // A null or empty omission list selects the unfiltered query. As a result, the NOT IN
        // clause below is only built with at least one id.
        if (userIdsToOmit == null || userIdsToOmit.size() == 0) {
            return super.queryForMultipleResults(
                "select p from Permission p where authorizable_type = ?1 and authorizable_id = ?2",
                new Object [] {
                    authorizable.getAuthorizableType().toString(),
                    authorizable.getId(),
                }
            );
        } else {
            // The filter drops only rows whose grantee is a User listed in userIdsToOmit; every
            // non-User grantee is kept. For example, omitting [5] removes User 5's rows but still
            // returns the rows of Group 5.
            return super.queryForMultipleResults(
                "select p from Permission p where authorizable_type = ?1 and authorizable_id = ?2 " +
                "AND (grantee_type != 'User' OR grantee_id NOT IN (?3))",
                new Object[] {
                        authorizable.getAuthorizableType().toString().toString(),
                        authorizable.getId(),
                        userIdsToOmit
                }
            );
        }
    }

    @Override
    public List<Permission> fetchAllPermissionsForAuthorizables(
            IPermission.AuthorizableType authorizableType,
            Collection<Integer> authorizableIds,
            Collection<Integer> userIdsToOmit) {
        // This check comes before the omission check, so an empty id list throws even when there
        // is nothing to omit.
        if (authorizableIds == null || authorizableIds.isEmpty()) {
            throw new IllegalArgumentException("authorizableIds must be non-null and non-empty.");
        }
        if (userIdsToOmit == null || userIdsToOmit.size() == 0) {
            return super.queryForMultipleResults(
                "SELECT p FROM Permission p WHERE authorizable_type = ?1 AND authorizable_id IN (?2)",
                new Object [] {
                    authorizableType.toString(),
                    authorizableIds,
                });
        } else {
            return super.queryForMultipleResults(
                    "SELECT p FROM Permission p WHERE authorizable_type = ?1 AND authorizable_id IN (?2) " +
                    "AND (grantee_type != 'User' OR grantee_id NOT IN (?3))",
                    new Object[] {
                        authorizableType.toString(),
                        authorizableIds,
                        userIdsToOmit
                    });
        }
    }


    /**
     * Method to copy permissions from the source authorizable to the destination authorizable.
     * Any currently existing permissions on the destination are left in place.
     *
     * @param dst The permissions destination authorizable
     * @param src The permissions source authorizable
     */
    @Override
    public void copyPermissions(IAuthorizable dst, IAuthorizable src) {
        // INSERT ... SELECT adds one destination row for each source row and keeps the capability,
        // grantee and permission columns, but sets the type and id to the destination's. If the
        // source has no rows, nothing is inserted. Running the same copy twice adds the rows twice
        // unless a table constraint prevents it.
        Query query = m_entityManager.createNativeQuery(
                // First, we copy all permission records from the source authorizable
                " INSERT INTO next_gen_permissions " +
                // Then we specify the columns in the destination
                " (capability_id, grantee_id, grantee_type, permission, authorizable_type, authorizable_id) " +
                // Copy from the source authorizable
                " SELECT capability_id, grantee_id, grantee_type, permission, :dst_auth_type, :dst_auth_id " +
                " FROM next_gen_permissions " +
                " WHERE authorizable_type = :src_auth_type AND authorizable_id = :src_auth_id"
                );
        query.setParameter("dst_auth_type", dst.getAuthorizableType().toString());
        query.setParameter("dst_auth_id", dst.getId());
        query.setParameter("src_auth_type", src.getAuthorizableType().toString());
        query.setParameter("src_auth_id", src.getId());
        query.executeUpdate();
    }

    /**
     * Method to copy permissions from the project to the destination authorizable, but not copy
     * the write permission for the AllUsersGroup grantee.
     */
    @Override
    public void copyProjectPermissionsExceptAllUsersWrite(
            IAuthorizable dst,
            Project proj,
            Integer writeCapId,
            Integer allUsersGroupId) {
        // A row is skipped only when all four conditions match: the given write capability, the
        // GROUP_ALLOW mode, grantee type Group and the given group id. For example, a GROUP_DENY
        // row for that group and capability, or a write row for any other group, is still copied.
        Query query = m_entityManager.createNativeQuery(
                // First, we copy all relevant permission records from the project
                " INSERT INTO next_gen_permissions " +
                // Then we specify the columns in the destination
                " (capability_id, grantee_id, grantee_type, permission, authorizable_type, authorizable_id) " +
                // Copy from the project
                " SELECT capability_id, grantee_id, grantee_type, permission, :dst_auth_type, :dst_auth_id " +
                " FROM next_gen_permissions " +
                " WHERE authorizable_type = 'Project' AND authorizable_id = :proj_auth_id " +
                " AND NOT (capability_id = :cap_id AND permission = :group_allow AND " +
                "          grantee_type = 'Group' AND grantee_id = :grantee_id)"
        );
        query.setParameter("dst_auth_type", dst.getAuthorizableType().toString());
        query.setParameter("dst_auth_id", dst.getId());
        query.setParameter("proj_auth_id", proj.getId());
        query.setParameter("cap_id", writeCapId);
        query.setParameter("group_allow", IPermission.ExplicitPermissionMode.GROUP_ALLOW.getIntValue());
        query.setParameter("grantee_id", allUsersGroupId);
        query.executeUpdate();
    }

    /**
     * This method is used to add permissions to the destination authorizable from a project's template.
     */
    @Override
    public void setAuthorizablePermissionsFromTemplate(IPermissionTemplate.TemplateType src, IAuthorizable dst, Project project) {
        // The rows come from permissions_templates, not next_gen_permissions; they are selected by
        // the template type's string form and the project id, and are then stored under the
        // destination's type and id.
        Query query = m_entityManager.createNativeQuery(
                // First, we copy all permission records from the source template, which is specified in
                // the src_auth_type parameter
                " INSERT INTO next_gen_permissions " +
                // Then we specify the columns in the destination
                " (capability_id, grantee_id, grantee_type, permission, authorizable_type, authorizable_id) " +
                // Copy from the source template
                " SELECT capability_id, grantee_id, grantee_type, permission, :dst_auth_type, :dst_auth_id " +
                " FROM permissions_templates " +
                " WHERE template_type = :src_auth_type AND project_id = :proj_auth_id"
        );
        query.setParameter("dst_auth_type", dst.getAuthorizableType().toString());
        query.setParameter("dst_auth_id", dst.getId());
        query.setParameter("src_auth_type", src.toString());
        query.setParameter("proj_auth_id", project.getId());
        query.executeUpdate();
    }

    /**
     * This function will remove all the permissions on the given objects.
     */
    @Override
    public void deletePermissions(IPermission.AuthorizableType authorizableType, List<Integer> authorizableIds) {
        // A null or empty list returns early and runs no statement, so the IN clause below is
        // never built empty.
        if (authorizableIds == null || authorizableIds.size() == 0) {
            return;
        }

        // Flushes pending entity changes before the bulk delete so that rows added or changed in
        // this persistence context are in the table when the DELETE runs.
        m_entityManager.flush();

        Query query =
                m_entityManager.createQuery(
                        "DELETE FROM Permission permission "
                                + "WHERE permission.authorizableType = :auth_type "
                                + "AND permission.authorizableId IN (:auth_ids)");
        // JPQL compares entity fields, so the enum itself is bound here; the native queries in
        // this class bind the enum's toString() instead.
        query.setParameter("auth_type", authorizableType);
        query.setParameter("auth_ids", authorizableIds);
        query.executeUpdate();
    }

    /**
     * This function will remove all permissions from either a grantee whose type is
     * User or Group.
     */
    @Override
    public void deletePermissions(IPermission.GranteeType granteeType, int uuid) {
        // Flushes first, for the same reason as the delete by authorizable. This removes every row
        // held by the grantee, on any authorizable and for any capability.
        m_entityManager.flush();

        Query query =
                m_entityManager.createQuery(
                        "DELETE FROM Permission permission "
                                + "WHERE permission.granteeType = :grantee_type "
                                + "AND permission.granteeId = :grantee_id");
        query.setParameter("grantee_type", granteeType);
        query.setParameter("grantee_id", uuid);
        query.executeUpdate();
    }

    /**
     * This function will determine if a user (or a group it belongs to) has a specific capability
     * set for a specific authorizable.
     */
    @Override
    public boolean doesUserHaveCapabilityForAuthorizableInProject(IAuthorizable authorizable,
            Integer userId, Integer capabilityId, Project project) {
        // The database function decides whether the capability is allowed on the authorizable or
        // through its project. Any returned row counts as allowed, and an empty result gives
        // false.
        Query query =
                m_entityManager
                        .createNativeQuery("SELECT * FROM get_project_or_authorizable_id_that_allows_capability_for_user(:authorizableId, :authorizableType, :userId, :capId, :projectId)");
        query.setParameter("authorizableId", authorizable.getId());
        query.setParameter("authorizableType", authorizable.getAuthorizableType().toString());
        query.setParameter("userId", userId);
        query.setParameter("capId", capabilityId);
        query.setParameter("projectId", project.getId());

        List<Integer> result = query.getResultList();
        if (result != null && result.size() > 0) {
            return true;
        }
        return false;
    }

    /** Returns true if the indicated user, directly or through a group, is project leader of any project, or owns any project, false otherwise. */
    @Override
    public boolean isUserProjectLeaderOrProjectOwner(Integer userId) {
      // The first branch groups a user's Project rows for capability 19, counting both direct User
      // grants and grants to groups the user belongs to in group_users. It then keeps a project
      // when the highest permission value among those rows is 1 or 3. The UNION adds the ids of
      // projects that the user owns.
      final Query q = m_entityManager.createNativeQuery(
          " (SELECT authorizable_id FROM " +
          " (select authorizable_id, capability_id FROM next_gen_permissions " +
          " WHERE " +
          " authorizable_type = 'Project' " +
          " AND " +
          " ((grantee_id = :userId AND grantee_type = 'User') OR " +
          " (grantee_id in " +
          "  (select group_id from group_users where user_id = :userId) AND grantee_type = 'Group')) AND capability_id = 19 " +
          " GROUP BY capability_id, authorizable_id " +
          " HAVING MAX(permission) in (1,3)) as foo) " +
          " UNION (SELECT id AS project_id FROM projects WHERE projects.owner_id = :userId) "
          );
      q.setParameter("userId", userId);
      // Only whether a row exists matters, so at most one row is fetched.
      q.setMaxResults(1);

      final List result = q.getResultList();
      if (result != null && result.size() > 0) {
        return true;
      }

      return false;
    }

    /** Returns true if indicated user owns any resources in the specified project. */
    @Override
    public boolean doesUserOwnResourceInProject(final int userId, final int projectId) {
      // Counts the user's workbooks and datasources in the project and adds the two counts
      // together. For example, 2 workbooks and 0 datasources give 2, which returns true.
      final String query =
          " SELECT SUM(counts) FROM ( " +
          " SELECT COUNT(*) AS counts " +
          " FROM workbooks as w " +
          " WHERE w.project_id = :projectId AND w.owner_id = :userId " +
          " UNION ALL " +
          " SELECT COUNT(*) " +
          " FROM datasources as d " +
          " WHERE d.project_id = :projectId AND d.owner_id = :userId ) countQuery";

      final Query q = m_entityManager.createNativeQuery(query);
      q.setParameter("userId", userId);
      q.setParameter("projectId", projectId);

      // The cast expects the driver to return the SUM as a BigDecimal; any count above zero means
      // the user owns something in the project.
      final long count = ((BigDecimal)q.getSingleResult()).longValue();
      if (count > 0) {
        return true;
      }
      return false;
    }


    /** Returns true when the user has the capability on the requested project.
     *
     */
    @Override
    public boolean doesUserHaveCapabilityForProject(Project project, Integer userId, Integer capabilityId) {
      // Delegates to the id-based overload, which does the actual check.
      return doesUserHaveCapabilityForProject(project.getId(), userId, capabilityId);
    }

    /** Returns true when the user has the capability on the requested project.
     *
     */
    @Override
    public boolean doesUserHaveCapabilityForProject(Integer projectId, Integer userId, Integer capabilityId) {
      // Returns true if the database function returns at least one row for the project, user and
      // capability; an empty result returns false.
      final Query query = m_entityManager.createNativeQuery("SELECT * FROM get_project_id_that_user_has_permission_for_capability(:projectId, :userId, :capId)");
      query.setParameter("projectId", projectId);
      query.setParameter("userId", userId);
      query.setParameter("capId", capabilityId);

      @SuppressWarnings("unchecked")
      final List<Integer> result = (List<Integer>)query.getResultList();
      if (result != null && result.size() > 0) {
        return true;
      }
      return false;
    }

    @Override
    public List<IEffectivePermission> fetchEffectivePermissionsForAllResourcesOfTypeInSite(Integer userId, Integer siteId,
                                                                                          IPermission.AuthorizableType authorizableType, Integer capabilityId,
                                                                                          boolean isProjectControlledPermissionsEnabled)
    {
        // Only valid when the flag is on; when it is off, callers use fetchPermissibleResources
        // instead.
        if (!isProjectControlledPermissionsEnabled) {
            throw new IllegalArgumentException("PCP must be enabled to call this function.");
        }

        // The function name is taken from FETCH_PERMISSIBLE_ASSETS_MAPPING by authorizable type
        // and is written into the SQL text, while the user, site and capability ids are bound as
        // parameters.
        final Query query = m_entityManager.createNativeQuery(
            new StringBuilder()
                .append("SELECT * FROM ")
                .append(FETCH_PERMISSIBLE_ASSETS_MAPPING.get(authorizableType))
                .append("(:userId, :siteId, :capId)")
                .toString()
        );
        query.setParameter("userId", userId);
        query.setParameter("siteId", siteId);
        query.setParameter("capId", capabilityId);

        final List<Object[]> results = query.getResultList();
        final List<IEffectivePermission> permissions = new ArrayList<>();

        // Each row is expected to hold three integer columns followed by one string column, in the
        // order the EffectivePermission constructor takes them.
        for (Object [] result : results) {
            permissions.add(new EffectivePermission(
                    (Integer) result[0],
                    (Integer) result[1],
                    (Integer) result[2],
                    (String) result[3]));
        }
        return permissions;
}

    @Override
    public Set<Integer> fetchPermissibleResources(Integer userId, Integer siteId,
                                                  IPermission.AuthorizableType authorizableType, Integer capabilityId,
                                                  boolean isProjectControlledPermissionsEnabled)
    {
        // The opposite rule to fetchEffectivePermissionsForAllResourcesOfTypeInSite: this path
        // requires the flag to be off.
        if (isProjectControlledPermissionsEnabled) {
            throw new IllegalArgumentException("PCP must be disabled to call this function.");
        }

        final Query query = m_entityManager.createNativeQuery(
                "SELECT * FROM get_permissible_assets_for_user(:siteId, :userId, :assetType, :capId)"
        );
        query.setParameter("siteId", siteId);
        query.setParameter("userId", userId);
        query.setParameter("assetType", authorizableType.toString());
        query.setParameter("capId", capabilityId);

        final List<Integer> list = query.getResultList();
        // Copying into a HashSet removes duplicate ids and does not keep the order the function
        // returned.
        return new HashSet<Integer>(list);
    }

    @Override
    public List<IEffectivePermission> getEffectivePermissions(IPermission.AuthorizableType authorizableType, List<Integer> userIds, List<Integer> resourceIds,
                                                   List<Integer> capabilityIds, boolean isProjectControlledPermissionsFlagEnabled) {

        // All three lists must be non-empty because toPgIntArray reads the last element and would
        // fail on an empty list.
        if (userIds == null || userIds.size() == 0) {
            throw new IllegalArgumentException("Must include userIds");
        }
        if (resourceIds == null || resourceIds.size() == 0) {
            throw new IllegalArgumentException("Must include resourceIds");
        }
        if (capabilityIds == null || capabilityIds.size() == 0) {
            throw new IllegalArgumentException("Must include capabilityIds");
        }
        // The ids are written into the SQL as array literals instead of being bound as parameters;
        // for example, [4, 7] becomes ARRAY[4, 7].
        final String userIdsAsPgArray = toPgIntArray(userIds);
        final String resourceIdsAsPgArray = toPgIntArray(resourceIds);
        final String capabilityIdsAsPgArray = toPgIntArray(capabilityIds);

        final String functionName;
        // The flag chooses between the two function tables; for Project both tables return the
        // same function.
        if (isProjectControlledPermissionsFlagEnabled) {
            functionName = EFFECTIVE_PERMISSIONS_WITH_PCP_FUNCTION_MAPPING.get(authorizableType);
        } else {
            functionName = EFFECTIVE_PERMISSIONS_FUNCTION_MAPPING.get(authorizableType);
        }
        final StringBuilder querySB = new StringBuilder("SELECT * FROM ")
                .append(functionName)
                .append("(")
                .append(userIdsAsPgArray)
                .append(", ")
                .append(resourceIdsAsPgArray)
                .append(", ")
                .append(capabilityIdsAsPgArray)
                .append(")");

        // No parameters are bound here, because the function name and all three arrays are already
        // in the query text.
        final Query query = m_entityManager.createNativeQuery(querySB.toString());

        final List<Object[]> results = query.getResultList();
        final List<IEffectivePermission> permissions = new ArrayList<>();
        for (Object [] result : results) {
            permissions.add(new EffectivePermission((Integer) result[0], (Integer) result[1], (Integer) result[2], (String) result[3]));
        }
        return permissions;
    }

    @Override
    public void deletePermissions(IAuthorizable authorizable, Set<ExplicitPermission> explicitPermissions) {
        // An empty set would leave the OR group below with no clause, so null or empty input is
        // rejected.
        if (explicitPermissions == null || explicitPermissions.isEmpty()) {
            throw new IllegalArgumentException("explicitPermissions must not be null or empty");
        }
        // Flushes pending entity changes so that the native DELETE sees them.
        m_entityManager.flush();

        // first create the delete query for deleting all permissions in explicitPermission
        final StringBuilder deleteQuerySB = new StringBuilder("DELETE FROM next_gen_permissions WHERE ");
        // Placeholders ?1 and ?2 hold the authorizable id and type, and each permission's clause
        // numbers its own placeholders starting at ?3.
        deleteQuerySB.append("(authorizable_id = ?1 AND authorizable_type = ?2 AND (");
        int index = 3;
        // Writes size-1 clauses each followed by OR, then the last clause after the loop. With two
        // permissions this gives (grantee_id = ?3 AND grantee_type = ?4 AND capability_id = ?5) OR
        // (grantee_id = ?6 AND grantee_type = ?7 AND capability_id = ?8).
        for (int i = 0; i < explicitPermissions.size() - 1; i++) {
            deleteQuerySB.append(getDeleteClause(index));
            deleteQuerySB.append(" OR ");
            index = index + 3;
        }
        deleteQuerySB.append(getDeleteClause(index));
        deleteQuerySB.append("))");
        final Query deleteQuery = m_entityManager.createNativeQuery(deleteQuerySB.toString());

        // populate the delete query with parameters from the permissions objects
        deleteQuery.setParameter(1, authorizable.getId());
        deleteQuery.setParameter(2, authorizable.getAuthorizableType().toString());
        index = 3;
        // The binding restarts at 3 and steps by 3, matching the clause numbering. Every clause
        // has the same shape, so the set's iteration order does not change which rows match. The
        // permission value is not part of the match, so rows with any mode for that grantee and
        // capability are deleted.
        for (final ExplicitPermission explicitPermission : explicitPermissions) {
            deleteQuery.setParameter(index, explicitPermission.getGranteeId());
            deleteQuery.setParameter(index + 1, explicitPermission.getGranteeType().toString());
            deleteQuery.setParameter(index + 2, explicitPermission.getCap().getId());
            index = index + 3;
        }

        // finally, execute the query
        deleteQuery.executeUpdate();
    }

    /**
     * Builds one grantee/type/capability clause whose three placeholders are numbered index,
     * index+1 and index+2.
     */
    private String getDeleteClause(int index) {
        final StringBuilder deleteClause = new StringBuilder("(grantee_id = ?");
        deleteClause.append(index);
        deleteClause.append(" AND grantee_type = ?");
        deleteClause.append(index+1);
        deleteClause.append(" AND capability_id = ?");
        deleteClause.append(index+2);
        deleteClause.append(")");
        return deleteClause.toString();
    }

    @Override
    public void insertPermissions(final IPermission.AuthorizableType authorizableType,
                                  final int authorizableId,
                                  final Set<ExplicitPermission> explicitPermissions) {
        // An empty set would produce a VALUES list with no tuples, so null or empty input is
        // rejected.
        if (explicitPermissions == null || explicitPermissions.isEmpty()) {
            throw new IllegalArgumentException("explicitPermissions must not be null or empty");
        }

        // first build the insert query
        int index = 1;
        final StringBuilder insertQuerySB = new StringBuilder("INSERT INTO next_gen_permissions (authorizable_id, ");
        insertQuerySB.append("authorizable_type, grantee_id, grantee_type, capability_id, permission) VALUES ");
        // Each permission adds one six-placeholder tuple, and the numbering steps by 6: the first
        // tuple uses ?1 to ?6 and the second uses ?7 to ?12. All tuples go into a single multi-row
        // INSERT.
        for (int i = 0; i < explicitPermissions.size() - 1; i++) {
            insertQuerySB.append(getInsertClause(index));
            insertQuerySB.append(", ");
            index = index + 6;
        }
        insertQuerySB.append(getInsertClause(index));
        insertQuerySB.append(";");

        final Query insertQuery = m_entityManager.createNativeQuery(insertQuerySB.toString());

        // populate the insert query with parameters from the permissions objects
        index = 1;
        // The binding order has to match the column list above: authorizable id, authorizable
        // type, grantee id, grantee type, capability id and the permission's integer value. Every
        // row gets the same authorizable id and type.
        for (final ExplicitPermission explicitPermission : explicitPermissions) {
            insertQuery.setParameter(index, authorizableId);
            insertQuery.setParameter(index + 1, authorizableType.toString());
            insertQuery.setParameter(index + 2, explicitPermission.getGranteeId());
            insertQuery.setParameter(index + 3, explicitPermission.getGranteeType().toString());
            insertQuery.setParameter(index + 4, explicitPermission.getCap().getId());
            insertQuery.setParameter(index + 5, explicitPermission.getPerm().getIntValue());
            index = index + 6;
        }

        // finally, execute the query
        insertQuery.executeUpdate();
    }

    /**
     * Builds a single VALUES tuple; for example, index 7 gives (?7, ?8, ?9, ?10, ?11, ?12).
     */
    private String getInsertClause(int index) {
        final StringBuilder insertClause = new StringBuilder("(?");
        insertClause.append(index); // authorizableId
        insertClause.append(", ?");
        insertClause.append(index+1); // authorizableType
        insertClause.append(", ?");
        insertClause.append(index+2); // grantee_id
        insertClause.append(", ?");
        insertClause.append(index+3); // grantee_type
        insertClause.append(", ?");
        insertClause.append(index+4); // capability_id
        insertClause.append(", ?");
        insertClause.append(index+5); // permission
        insertClause.append(")");
        return insertClause.toString();
    }

    /**
     * Formats the integers as a Postgres ARRAY literal. The list must be non-empty and must not
     * contain nulls: the last element is appended outside the loop so that no trailing comma is
     * written. For example, [1, 2, 3] becomes ARRAY[1, 2, 3].
     */
    private String toPgIntArray(final List<Integer> inputs) {
        final StringBuilder sb = new StringBuilder("ARRAY[");
        final int size = inputs.size();
        for (int i = 0; i < size - 1; i++) {
            final Integer input = inputs.get(i);
            sb.append(input.toString());
            sb.append(", ");
        }
        sb.append(inputs.get(size - 1).toString());
        return sb.append("]").toString();
    }

    @Override
    public boolean deletePermissionForAuthorizable(IPermission.AuthorizableType authorizableType, int authorizableId,
            ExplicitPermission permission)
    {
        // The result stays false unless the delete removes exactly one row.
        boolean result = false;
        m_entityManager.flush();

        // Unlike the set-based delete, this one also matches the permission value, so only a row
        // with that exact mode is removed.
        String queryString =
                "DELETE FROM Permission p WHERE p.authorizableType = :authorizableType " +
                "AND p.authorizableId = :authorizableId AND p.granteeType = :granteeType " +
                "AND p.granteeId = :granteeId AND p.capabilityId = :capabilityId AND p.permission = :permission";
        Query query = m_entityManager.createQuery(queryString);

        query.setParameter("authorizableType", authorizableType);
        query.setParameter("authorizableId", authorizableId);
        query.setParameter("granteeType", permission.getGranteeType());
        query.setParameter("granteeId", permission.getGranteeId());
        query.setParameter("capabilityId", permission.getCap().getId());
        query.setParameter("permission", permission.getPerm().getIntValue());

        // Returns true only if executeUpdate reports exactly one deleted row; zero rows, or more
        // than one matching row, gives false.
        if (query.executeUpdate() == 1) {
            result = true;
        }

        return result;
    }

    @Override
    public List<Integer> getContentIdsWithDifferentPermissionsFromContainer(final IPermission.AuthorizableType containerType,
                                                                            final int containerId,
                                                                            final IPermission.AuthorizableType contentType,
                                                                            final List<Integer> contentIds,
                                                                            final List<Integer> capabilityIds) {
        // Both lists must be non-empty because they are turned into ARRAY literals by
        // toPgIntArray.
        if (contentIds == null || contentIds.size() == 0) {
            throw new IllegalArgumentException("Must include contentIds");
        }
        if (capabilityIds == null || capabilityIds.size() == 0) {
            throw new IllegalArgumentException("Must include capabilityIds");
        }

        // The container type's string form and the container id are passed as the first two
        // function arguments.
        final String queryString = constructDifferingContentIdsFunction("get_content_ids_with_different_permissions_from_container",
                containerType.toString(), containerId, contentType, contentIds, capabilityIds);
        final Query query = m_entityManager.createNativeQuery(queryString);
        return (List<Integer>) query.getResultList();
    }

    @Override
    public List<Integer> getContentIdsWithDifferentPermissionsFromProjectTemplates(final IPermissionTemplate.TemplateType templateType,
                                                                                   final int projectId,
                                                                                   final IPermission.AuthorizableType contentType,
                                                                                   final List<Integer> contentIds,
                                                                                   final List<Integer> capabilityIds) {
        // The same checks as the container variant, for the same reason.
        if (contentIds == null || contentIds.size() == 0) {
            throw new IllegalArgumentException("Must include contentIds");
        }
        if (capabilityIds == null || capabilityIds.size() == 0) {
            throw new IllegalArgumentException("Must include capabilityIds");
        }

        // The template type's string form is passed in place of the container type, and the
        // project id in place of the container id.
        final String queryString = constructDifferingContentIdsFunction("get_content_ids_with_different_permissions_templates_from_project",
                templateType.toString(), projectId, contentType, contentIds, capabilityIds);
        final Query query = m_entityManager.createNativeQuery(queryString);
        return (List<Integer>) query.getResultList();
    }

    /**
     * Builds the SQL call for both differing-content lookups, which differ only in the function
     * name and the first argument.
     */
    private String constructDifferingContentIdsFunction(final String functionName,
                                                        final String authorizableOrTemplateType,
                                                        final int containerId,
                                                        final IPermission.AuthorizableType contentType,
                                                        final List<Integer> contentIds,
                                                        final List<Integer> capabilityIds) {
        // The type arguments are wrapped in single quotes and the id and arrays are left unquoted.
        // For example, this gives SELECT * FROM fn('Project', 12, 'Workbook', ARRAY[3, 5],
        // ARRAY[1]), where contentType is added through its string form.
        final StringBuilder queryStringBuilder = new StringBuilder("SELECT * FROM ")
                .append(functionName)
                .append("('")
                .append(authorizableOrTemplateType)
                .append("', ")
                .append(containerId)
                .append(", '")
                .append(contentType)
                .append("', ")
                .append(toPgIntArray(contentIds))
                .append(", ")
                .append(toPgIntArray(capabilityIds))
                .append(")");
        return queryStringBuilder.toString();
    }
}
