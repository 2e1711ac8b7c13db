/*
 * Reads, deletes and copies the per-workbook view option rows, each of which links a workbook to a
 * view option key and a value. A workbook's options can be seeded from a project's options with a
 * native INSERT ... SELECT. The bulk delete flushes pending changes first so that they reach the
 * database.
 */
package com.elverel.model.workgroup.jpa;

import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.model.workgroup.Project;
import com.elverel.model.workgroup.ViewOptionKey;
import com.elverel.model.workgroup.Workbook;
import com.elverel.model.workgroup.WorkbookViewOption;
import com.elverel.model.workgroup.dao.IWorkbookViewOptionDao;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class WorkbookViewOptionDaoJpa extends BaseDaoJpa<WorkbookViewOption>
	implements IWorkbookViewOptionDao
{

	public WorkbookViewOptionDaoJpa()
	{
		super(WorkbookViewOption.class);
	}

	@Override
	public List<WorkbookViewOption> fetchViewOptionsForWorkbook(Workbook workbook)
	{
		String queryString = "SELECT opt" +
							 " FROM WorkbookViewOption opt " +
							 " LEFT JOIN FETCH opt.viewOptionKey" +
							 " WHERE opt.workbook = :workbook";
		
		return m_entityManager
				.createQuery(queryString, WorkbookViewOption.class)
				.setParameter("workbook", workbook)
				.getResultList();
	}

	@Override
	public WorkbookViewOption fetchViewOptionForWorkbook(Workbook workbook, ViewOptionKey key)
	{
		String query = "SELECT opt FROM WorkbookViewOption opt WHERE opt.workbook = ? AND opt.viewOptionKey = ?";
		return queryForSingleResult(query, new Object[]{ workbook, key });
	}

	@Override
	public void deleteAllViewOptionsForWorkbook(int workbookId)
	{
		// The flush comes before the bulk DELETE, because that statement runs in the database and
		// bypasses the persistence context.
		m_entityManager.flush();

		m_entityManager.createQuery(
			"DELETE FROM WorkbookViewOption opt WHERE opt.workbook.id = :workbookId").setParameter("workbookId", workbookId).executeUpdate();
	}

	@Override
	public void copyViewOptionsFromProjectToWorkbook(Project project, Workbook workbook)
	{
		// Each project option row becomes a new row carrying the workbook's id, so the workbook
		// must already have one; existing workbook options are not removed first.
		String query = "INSERT INTO workbooks_view_options(view_option_key_id, value, workbook_id) " +
					   "SELECT view_option_key_id, value, :workbookId FROM projects_view_options AS projopts WHERE projopts.project_id = :projectId";

		m_entityManager.createNativeQuery(query)
				.setParameter("workbookId", workbook.getId())
				.setParameter("projectId", project.getId())
				.executeUpdate();
	}

}
