/*
 * Data access contract for WorkbookViewOption entities, each pairing a workbook with a
 * ViewOptionKey. It fetches all options of a workbook or one option by key, deletes them all by
 * workbook id, and copies a project's options onto a workbook.
 */
package com.elverel.model.workgroup.dao;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.model.workgroup.Project;
import com.elverel.model.workgroup.ViewOptionKey;
import com.elverel.model.workgroup.Workbook;
import com.elverel.model.workgroup.WorkbookViewOption;

import java.util.List;

public interface IWorkbookViewOptionDao extends IBaseDao<WorkbookViewOption> {
    List<WorkbookViewOption> fetchViewOptionsForWorkbook(Workbook workbook);

    /**
     * Narrows the fetch to the single option stored under the given key.
     */
    WorkbookViewOption fetchViewOptionForWorkbook(Workbook workbook, ViewOptionKey key);

    void deleteAllViewOptionsForWorkbook(int workbookId);

    /**
     * Takes the project as the source and the workbook as the target of the copy.
     */
    void copyViewOptionsFromProjectToWorkbook(Project project, Workbook workbook);
}
