/*
 * Reads and deletes per-project view option entities, either all options of a project or those for
 * one ViewOptionKey. Both deletes are bulk JPQL statements preceded by a flush, so changes still
 * pending in the entity manager are written before the rows are removed.
 */
package com.elverel.model.workgroup.jpa;

import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.model.workgroup.Project;
import com.elverel.model.workgroup.ProjectViewOption;
import com.elverel.model.workgroup.ViewOptionKey;
import com.elverel.model.workgroup.dao.IProjectViewOptionDao;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class ProjectViewOptionDaoJpa extends BaseDaoJpa<ProjectViewOption> implements IProjectViewOptionDao {

    public ProjectViewOptionDaoJpa() {
        super(ProjectViewOption.class);
    }

    @Override
    public List<ProjectViewOption> fetchViewOptionsForProject(Project project) {
        final String queryString = "SELECT opt FROM ProjectViewOption opt WHERE opt.project = :project";
        return m_entityManager.createQuery(queryString, ProjectViewOption.class).setParameter("project", project).getResultList();
    }

    @Override
    public ProjectViewOption fetchViewOptionForProject(Project project, ViewOptionKey key) {
        final String query = "SELECT opt FROM ProjectViewOption opt WHERE opt.project = ? AND opt.viewOptionKey = ?";
        return super.queryForSingleResult(query, project, key);
    }

    /**
     * Matches by project id, so the caller needs only the id and not a loaded Project.
     */
    @Override
    public void deleteAllViewOptionsForProject(int projectId) {
        m_entityManager.flush();
        m_entityManager.createQuery("DELETE FROM ProjectViewOption opt WHERE opt.project.id = :projectId").setParameter("projectId", projectId).executeUpdate();

    }

    /**
     * Removes every option row with this key for the project, the same project and key pair that
     * fetchViewOptionForProject looks up.
     */
    @Override
    public void deleteAllViewOptionsByKeyForProject(Project project, ViewOptionKey key) {
        m_entityManager.flush();
        m_entityManager.createQuery("DELETE FROM ProjectViewOption opt WHERE opt.project = :project AND opt.viewOptionKey = :key").setParameter("project", project).setParameter("key", key).executeUpdate();

    }

}
