/*
 * Reads and writes permission template rows scoped to projects and a template type. Fetches go
 * through JPQL on the PermissionTemplate entity. Bulk delete and insert each build one native
 * statement with numbered placeholders, then fill them in a second pass over the same set, so the
 * clause count and the binding count must agree. Effective permissions come from a database
 * function chosen per template type, with the id lists written into the SQL as integer arrays.
 * Every method uses the entity manager inherited from BaseDaoJpa, and the deletes flush it first
 * so pending entity changes reach the database before the native SQL runs.
 */
package com.elverel.model.workgroup.jpa;

import com.google.common.collect.Maps;
import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.domain.authorization.EffectivePermission;
import com.elverel.domain.authorization.ExplicitPermission;
import com.elverel.domain.authorization.IEffectivePermission;
import com.elverel.domain.authorization.IPermissionTemplate.TemplateType;
import com.elverel.model.workgroup.PermissionTemplate;
import com.elverel.model.workgroup.dao.IPermissionTemplateDao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.Query;

import org.springframework.stereotype.Repository;

@Repository
public class PermissionTemplateDaoJpa extends BaseDaoJpa<PermissionTemplate> implements
        IPermissionTemplateDao {

    /**
     * Maps a template type to the name of the database function queried by
     * getEffectivePermissionTemplates; only the Datasource and Workbook types have entries.
     */
    private static final Map<TemplateType, String> TEMPLATE_TYPE_FUNCTION_MAPPING;
    static {
        TEMPLATE_TYPE_FUNCTION_MAPPING = Maps.newHashMap();
        TEMPLATE_TYPE_FUNCTION_MAPPING.put(TemplateType.Datasource,
                "perm_users_datasource_templates_capabilities");
        TEMPLATE_TYPE_FUNCTION_MAPPING.put(TemplateType.Workbook,
                "perm_users_workbook_templates_capabilities");
    }

    public PermissionTemplateDaoJpa() {
        super(PermissionTemplate.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<PermissionTemplate> fetchPermissionTemplates(TemplateType templateType,
            Collection<Integer> projectIds, Collection<Integer> excludedUserIds) {
        // Both queries filter on project_id, so at least one project id is required before any
        // query is built.
        if (projectIds == null || projectIds.isEmpty()) {
            throw new IllegalArgumentException("projectIds must be non-null and non-empty.");
        }
        // With users to exclude, rows granted to a User whose id is in the list are dropped, while
        // rows for other grantee types are kept whatever their id; for example, excluding user 7
        // still keeps a grant whose grantee_type is not User and whose grantee_id is 7.
        if ((excludedUserIds != null) && (excludedUserIds.size() != 0)) {
            return super
                    .queryForMultipleResults(
                            "select pt from PermissionTemplate pt where template_type = ?1 and project_id IN (?2) AND (grantee_type != 'User' OR grantee_id NOT IN (?3))",
                            templateType.toString(), projectIds, excludedUserIds);
        } else {
            // No exclusions were given (null or empty), so the third placeholder and its clause
            // are left out and every template row of the type in those projects is returned.
            return super.queryForMultipleResults(
                    "select pt from PermissionTemplate pt where template_type = ?1 and project_id IN (?2)",
                    templateType.toString(), projectIds);
        }
    }

    /**
     * Removes, in one statement, the template rows of one project and type that match any of the
     * given grantee and capability triples; the project's rows with other triples stay.
     */
    @Override
    public void deletePermissionTemplates(TemplateType templateType, int projectId, Set<ExplicitPermission> explicitPermissions) {

        // Sanity checks
        if (explicitPermissions == null || explicitPermissions.isEmpty()) {
            throw new IllegalArgumentException("explicitPermissions must not be null or empty");
        }

        // build a single delete statement to delete all of the rows at the same time
        final StringBuilder deleteQuerySB = new StringBuilder("DELETE FROM permissions_templates WHERE ");
        deleteQuerySB.append("(project_id = ?1 AND template_type = ?2 AND (");
        // Each permission takes three placeholders starting at 3, because ?1 and ?2 hold the
        // project and the type.
        int index = 3;
        // Emits size minus one clauses, each followed by OR, then the last one below without it;
        // with two permissions the condition reads (grantee_id = ?3 AND grantee_type = ?4 AND
        // capability_id = ?5) OR (grantee_id = ?6 AND grantee_type = ?7 AND capability_id = ?8).
        for (int i = 0; i < explicitPermissions.size() - 1; i++) {
            deleteQuerySB.append(getDeleteClause(index));
            deleteQuerySB.append(" OR ");
            index += 3;
        }
        deleteQuerySB.append(getDeleteClause(index));
        // Closes both the OR group and the outer parenthesis opened before the loop.
        deleteQuerySB.append("))");

        // flush the entity manager before running the native query
        m_entityManager.flush();

        // run the native delete query
        final Query deleteQuery = m_entityManager.createNativeQuery(deleteQuerySB.toString());
        // Binding walks the set in its own iteration order; every clause has the same shape, so
        // which permission lands in which clause does not matter, only that the element count
        // matches the clauses built above.
        deleteQuery.setParameter(1, projectId);
        deleteQuery.setParameter(2, templateType.toString());
        index = 3;
        for (final ExplicitPermission explicitPermission : explicitPermissions) {
            deleteQuery.setParameter(index, explicitPermission.getGranteeId());
            deleteQuery.setParameter(index + 1, explicitPermission.getGranteeType().toString());
            deleteQuery.setParameter(index + 2, explicitPermission.getCap().getId());
            index += 3;
        }
        deleteQuery.executeUpdate();
    }
    /**
     * Deletes every template row of the project whatever its template type, flushing first like
     * the per-permission delete.
     */
    @Override
    public void deleteAllPermissionTemplatesForProject(int projectId) {

        // flush the entity manager before we run the native query
        m_entityManager.flush();

        // create and run the delete query
        final Query deleteQuery = m_entityManager.createNativeQuery("DELETE FROM permissions_templates WHERE project_id = ?1");
        deleteQuery.setParameter(1, projectId);
        deleteQuery.executeUpdate();
    }

    /**
     * Returns a placeholder string for a delete query via JDBC/JPA
     * for three fields that are indexed in order. I.e <code>(grantee_id = ?n
     * AND grantee_type = ?n+1 AND capability_id = ?n+2)</code>
     * @param index the starting value of the index for the parameter
     * @return the delete placeholder clause
     */
    private String getDeleteClause(int index) {
        // For index 3 this yields (grantee_id = ?3 AND grantee_type = ?4 AND capability_id = ?5);
        // the next clause must start at index plus three.
        final StringBuilder deleteClause = new StringBuilder("(grantee_id = ?");
        deleteClause.append(index);
        deleteClause.append(" AND grantee_type = ?");
        deleteClause.append(index + 1);
        deleteClause.append(" AND capability_id = ?");
        deleteClause.append(index + 2);
        deleteClause.append(")");
        return deleteClause.toString();
    }

    @Override
    public void insertPermissionTemplates(TemplateType templateType, int projectId, Set<ExplicitPermission> explicitPermissions) {
        // Sanity checks
        if (explicitPermissions == null || explicitPermissions.isEmpty()) {
            throw new IllegalArgumentException("explicitPermissions must not be null or empty");
        }

        // build an insert statement with all of the explicitPermissions
        int index = 1;
        // Placeholders start at 1 here because every row carries its own project and type; the
        // columns are listed in the same order as the six bindings per row below.
        final StringBuilder insertQuerySB = new StringBuilder("INSERT INTO permissions_templates (project_id, ");
        insertQuerySB.append("template_type, grantee_id, grantee_type, capability_id, permission) VALUES ");
        // Writes size minus one row groups, each followed by a comma, then the final group and a
        // semicolon; two permissions give (?1, ?2, ?3, ?4, ?5, ?6), (?7, ?8, ?9, ?10, ?11, ?12);
        for (int i = 0; i < explicitPermissions.size() - 1; i++) {
            insertQuerySB.append(getInsertClause(index));
            insertQuerySB.append(", ");
            index += 6;
        }
        insertQuerySB.append(getInsertClause(index));
        insertQuerySB.append(";");

        // create the query
        final Query insertQuery = m_entityManager.createNativeQuery(insertQuerySB.toString());
        // The second pass must advance by the same stride of six as the first, so the k-th element
        // of the iteration, counting from zero, fills placeholders 6k+1 to 6k+6.
        index = 1; // reset the index pointer
        for (final ExplicitPermission explicitPermission : explicitPermissions) {
            insertQuery.setParameter(index, projectId);
            insertQuery.setParameter(index + 1, templateType.toString());
            insertQuery.setParameter(index + 2, explicitPermission.getGranteeId());
            insertQuery.setParameter(index + 3, explicitPermission.getGranteeType().toString());
            insertQuery.setParameter(index + 4, explicitPermission.getCap().getId());
            // The permission column gets the permission's integer value, while the grantee type
            // goes in as its string form.
            insertQuery.setParameter(index + 5, explicitPermission.getPerm().getIntValue());
            index += 6;
        }

        // execute the insert query
        insertQuery.executeUpdate();
    }

    /**
     * Returns a placeholder string for a PermissionTemplate instance.
     * @param index the location in the parameterized query
     * @return insert placeholder clause
     */
    private String getInsertClause(int index) {
        // For index 7 this yields (?7, ?8, ?9, ?10, ?11, ?12), one VALUES row in column order.
        final StringBuilder insertClause = new StringBuilder("(?");
        insertClause.append(index);
        insertClause.append(", ?");
        insertClause.append(index + 1);
        insertClause.append(", ?");
        insertClause.append(index + 2);
        insertClause.append(", ?");
        insertClause.append(index + 3);
        insertClause.append(", ?");
        insertClause.append(index + 4);
        insertClause.append(", ?");
        insertClause.append(index + 5);
        insertClause.append(")");
        return insertClause.toString();
    }

    @Override
    @SuppressWarnings({"unchecked"})
    public List<IEffectivePermission> getEffectivePermissionTemplates(TemplateType templateType,
            List<Integer> userIds,
            List<Integer> projectIds,
            List<Integer> capabilityIds) {
        // All three lists are written into the SQL as arrays, and toPgIntArray reads the last
        // element unconditionally, so each list must be non-null and non-empty.
        if (userIds == null || userIds.size() == 0) {
            throw new IllegalArgumentException("Must include userIds");
        }
        if (projectIds == null || projectIds.size() == 0) {
            throw new IllegalArgumentException("Must include projectIds");
        }
        if (capabilityIds == null || capabilityIds.size() == 0) {
            throw new IllegalArgumentException("Must include capabilityIds");
        }
        // The id lists are inlined into the native query as PostgreSQL array literals.
        final String userIdsAsPgArray = toPgIntArray(userIds);
        final String projectIdsAsPgArray = toPgIntArray(projectIds);
        final String capabilityIdsAsPgArray = toPgIntArray(capabilityIds);

        // Builds SELECT * FROM <function>(ARRAY[...], ARRAY[...], ARRAY[...]); with user ids 4 and
        // 7, project 2 and capability 9, the arguments are ARRAY[4, 7], ARRAY[2], ARRAY[9].
        final StringBuilder querySB  = new StringBuilder("SELECT * FROM ")
                .append(TEMPLATE_TYPE_FUNCTION_MAPPING.get(templateType))
                .append("(")
                .append(userIdsAsPgArray)
                .append(", ")
                .append(projectIdsAsPgArray)
                .append(", ")
                .append(capabilityIdsAsPgArray)
                .append(")");

        final Query query = m_entityManager.createNativeQuery(querySB.toString());

        // Each row is read by position: the first three columns are unboxed as int and the fourth
        // is cast to String, so the function's column order and types must match or the casts
        // throw.
        final List<Object[]> results = query.getResultList();
        final List<IEffectivePermission> permissions = new ArrayList<>();
        for (Object[] result : results) {
            permissions.add(new EffectivePermission(
                    (int) result[0],
                    (int) result[1],
                    (int) result[2],
                    (String) result[3]
            ));
        }
        return permissions;
    }

    private String toPgIntArray(List<Integer> inputs) {
        // Produces a literal such as ARRAY[1, 2, 3]: the loop writes all but the last value with a
        // trailing comma, and the last is appended alone, so the list must hold at least one
        // element.
        final StringBuilder sb = new StringBuilder("ARRAY[");

        final int size = inputs.size();
        for (int i=0; i<size-1; i++) {
            final Integer input = inputs.get(i);
            sb.append(input.toString()).append(", ");
        }
        sb.append(inputs.get(size-1).toString());
        return sb.append("]").toString();
    }

}
