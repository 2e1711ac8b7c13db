/*
 * Records which view option keys a project holds a right to, as ProjectViewOptionRight rows keyed
 * by project and key. Rights are added by persisting a new entity and removed with bulk JPQL
 * deletes that flush the entity manager first.
 */
package com.elverel.model.workgroup.jpa;

import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.model.workgroup.Project;
import com.elverel.model.workgroup.ProjectViewOptionRight;
import com.elverel.model.workgroup.ViewOptionKey;
import com.elverel.model.workgroup.dao.IProjectViewOptionRightDao;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class ProjectViewOptionRightDaoJpa extends BaseDaoJpa<ProjectViewOptionRight> implements IProjectViewOptionRightDao {

    public ProjectViewOptionRightDaoJpa() {
        super(ProjectViewOptionRight.class);
    }

    @Override
    public ProjectViewOptionRight fetchRightForProject(Project project, ViewOptionKey key) {
        final String query = "SELECT optRight FROM ProjectViewOptionRight optRight WHERE optRight.project = ? AND optRight.viewOptionKey = ?";
        return super.queryForSingleResult(query, project, key);
    }

    @Override
    public List<ProjectViewOptionRight> fetchRightsForProject(Project project) {
        final String query = "SELECT optRight FROM ProjectViewOptionRight optRight WHERE optRight.project = ?";
        return super.queryForMultipleResults(query, project);
    }

    /**
     * Builds the entity from the project and key alone and hands it to the inherited persist.
     */
    @Override
    public void addRightToProject(Project project, ViewOptionKey key) {
        final ProjectViewOptionRight right = new ProjectViewOptionRight();
        right.setProject(project);
        right.setViewOptionKey(key);
        super.persist(right);
    }

    @Override
    public void removeRightFromProject(Project project, ViewOptionKey key) {
        // When no right exists for the pair, the method returns early, so nothing is flushed and
        // no delete runs.
        if (fetchRightForProject(project, key) == null) {
            return;
        }
        m_entityManager.flush();
        final String query = "DELETE FROM ProjectViewOptionRight rights WHERE rights.project = :project AND rights.viewOptionKey = :key";
        m_entityManager.createQuery(query).setParameter("project", project).setParameter("key", key).executeUpdate();
    }

    /**
     * Deletes by project id across all keys, flushing first so pending changes reach the database
     * before the bulk delete.
     */
    @Override
    public void removeAllRightsFromProject(int projectId) {
        m_entityManager.flush();
        m_entityManager.createQuery("DELETE FROM ProjectViewOptionRight r WHERE r.project.id = :projectId").setParameter("projectId", projectId).executeUpdate();
    }


}
