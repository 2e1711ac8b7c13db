/*
 * Looks up, pages, counts and deletes Project entities, mostly scoped to a site. Single and list
 * lookups go through the query helpers inherited from BaseDaoJpa with positional parameters.
 * Paging and id-only queries use typed JPQL queries with named parameters on the inherited entity
 * manager. Both paging methods order by project id; one resumes after a given id and the other
 * skips a row count.
 */
package com.elverel.model.workgroup.jpa;

import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.core.util.LUIDValidator;
import com.elverel.model.workgroup.Project;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.dao.IProjectDao;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

import javax.persistence.TypedQuery;

import org.springframework.stereotype.Repository;

@Repository
public class ProjectDaoJpa extends BaseDaoJpa<Project> implements IProjectDao {

    public ProjectDaoJpa() {
        super(Project.class);
    }

    /**
     * Returns those of the given ids that name a project on the given site; ids that don't exist
     * or belong to another site are left out, so the result can be shorter than the input.
     */
    @Override
    public List<Integer> getExistingResourceIds(Collection<Integer> projectIds, int siteId) {
        final TypedQuery<Integer> q = m_entityManager.createQuery(
                " SELECT p.id "+
                " FROM Project p " +
                " WHERE p.id IN (:ids) " +
                " AND p.site.id = :siteId ", Integer.class);
        q.setParameter("ids", projectIds);
        q.setParameter("siteId", siteId);

        return q.getResultList();
    }

    @Override
    public Project findBySiteAndId(Site site, Integer projectId) {
        return super.queryForSingleResult("SELECT project FROM Project project WHERE project.site = ? AND id = ?", site, projectId);
    }

    @Override
    public Project findBySiteAndName(Site site, String projectName) {
        // Both sides are lowercased, so the name match ignores case: a stored name Sales is found
        // by sales.
        return super.queryForSingleResult("SELECT project FROM Project project WHERE project.site = ? AND lower(project.name) = lower(?)", site, projectName);
    }


    @Override
    public List<Project> findByIds(Collection<Integer> ids) {
        return queryForMultipleResults("SELECT project FROM Project project WHERE project.id IN (?1)", ids);
    }

    @Override
    public List<Project> findBySiteIdAndIds(final int siteId, final Collection<Integer> ids) {
        return queryForMultipleResults(
                "SELECT project FROM Project project WHERE project.site.id = ?1 AND project.id IN (?2))", siteId, ids);
    }

    @Override
    public Project findBySiteIdAndName(int siteId, String name) {
        return super.queryForSingleResult("SELECT project FROM Project project WHERE project.site.id = ? AND lower(project.name) = lower(?)", siteId, name);
    }

    @Override
    public Project findBySiteIdAndId(Integer siteId, Integer projectId) {
        return super.queryForSingleResult("SELECT project FROM Project project WHERE project.site.id = ? AND id = ?", siteId, projectId);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Project findBySiteIdAndLuid(int siteId, String projectLuid) {
        // When LUIDValidator cannot parse the LUID it gives null, and the method then returns null
        // without querying.
        final UUID uuid = LUIDValidator.parseLuid(projectLuid);
        if (uuid == null) {
            return null;
        }

        return super.queryForSingleResult("SELECT p FROM Project p WHERE p.site.id = ? AND p.luidUUID = ?", siteId, uuid);
    }
    /**
     * Keyset paging where startId is exclusive, so passing the last id of one page fetches the
     * next; with ids 5, 9 and 12 on the site, startId 5 and maxItems 2 return 9 and 12.
     */
    @Override
    public List<Project> findPaged(int siteId, int startId, int maxItems) {
        final TypedQuery<Project> typedQuery = m_entityManager.createQuery("SELECT project FROM Project project WHERE project.site.id = :siteId AND project.id > :startId ORDER BY project.id", Project.class);
        typedQuery.setParameter("siteId", siteId);
        typedQuery.setParameter("startId", startId);
        typedQuery.setMaxResults(maxItems);

        return typedQuery.getResultList();
    }

    /**
     * Offset paging over the same id ordering; offset 2 with maxItems 2 returns the site's third
     * and fourth projects by id.
     */
    @Override
    public List<Project> findPagedWithOffset(int siteId, int offset, int maxItems) {
        final TypedQuery<Project> typedQuery = m_entityManager.createQuery("SELECT project FROM Project project WHERE project.site.id = :siteId ORDER BY project.id", Project.class);
        typedQuery.setParameter("siteId", siteId);
        typedQuery.setFirstResult(offset);
        typedQuery.setMaxResults(maxItems);

        return typedQuery.getResultList();
    }

    @Override
    public int getCountBySiteId(int siteId) {
        // The count from queryForCount is narrowed to int here, whereas getAllProjectsCount
        // returns it as a long.
        return super.queryForCount("SELECT COUNT(p) FROM Project p WHERE p.site.id = ?1", siteId).intValue();
    }

    /**
     * Same keyset scheme as findPaged, returning only the ids of projects whose owner is one of
     * the given users, across all sites.
     */
    @Override
    public List<Integer> findIdsOwnedByUserIds(Collection<Integer> userIds, int startId, int maxItems) {
        final TypedQuery<Integer> query = m_entityManager.createQuery("SELECT id FROM Project project WHERE project.owner.id IN (:ids) AND project.id > :startId ORDER BY project.id", Integer.class);
        query.setParameter("ids", userIds);
        query.setParameter("startId", startId);
        query.setMaxResults(maxItems);
        return query.getResultList();
    }

    @Override
    public long getAllProjectsCount() {
        return queryForCount("SELECT count(*) FROM Project");
    }

    @Override
    public Project findBySpecialId(Integer specialId) {
        // Matches on the special column alone with no site filter; findBySiteAndSpecialId adds the
        // site condition.
        return queryForSingleResult("SELECT project FROM Project project WHERE special = ?", specialId);
    }

    @Override
    public Project findBySiteAndSpecialId(int siteId, Integer specialId) {
        return queryForSingleResult("SELECT project FROM Project project WHERE project.site.id = ? AND special = ?", siteId, specialId);
    }


    @Override
    public List<Project> findByWorkbookIds(List<Integer> workbookIds) {
        // DISTINCT collapses workbooks that share a project, so three workbooks in one project
        // yield a single Project.
        return queryForMultipleResults("SELECT DISTINCT project FROM Workbook workbook LEFT JOIN workbook.project project WHERE workbook.id IN (?1))", workbookIds);
    }

    @Override
    public List<Project> findByViewIds(List<Integer> viewIds) {
        // Follows view to workbook to project, and DISTINCT again returns each project once
        // however many of the given views it holds.
        return queryForMultipleResults("SELECT DISTINCT project FROM View view LEFT JOIN view.workbook workbook LEFT JOIN workbook.project project WHERE view.id IN (?1))", viewIds);
    }

    @Override
    public List<Integer> findIdsBySiteId(int siteId) {
        final TypedQuery<Integer> query = m_entityManager.createQuery("SELECT id FROM Project project WHERE project.site.id = :id", Integer.class);
        query.setParameter("id", siteId);
        return query.getResultList();
    }

    /**
     * Flushes first because the bulk JPQL delete runs directly against the database and does not
     * see changes still pending in the entity manager.
     */
    @Override
    public void deleteById(int projectId) {
        m_entityManager.flush();
        m_entityManager.createQuery("DELETE FROM Project project WHERE project.id = :projectId").setParameter("projectId", projectId).executeUpdate();
    }
}
