/*
 * Spring component that picks the repository item helper for an exportable column from the
 * column's export type. Workbook and datasource types that carry extracts each get a newly built
 * helper on every call, wired from the injected services and DAOs. Every other type shares one
 * as-is helper that the constructor builds once.
 */
package com.elverel.model.workgroup.export;

import com.elverel.model.repository.service.IRepositoryService;
import com.elverel.model.workgroup.ExportableRepositoryIdColumn;
import com.elverel.model.workgroup.dao.IDatasourceDao;
import com.elverel.model.workgroup.dao.IExportableTypeDao;
import com.elverel.model.workgroup.dao.IWorkbookDao;
import com.elverel.model.workgroup.service.IExtractService;
import com.elverel.model.workgroup.service.VqlSessionService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RepositoryItemHelperFactory {

    private final IExtractService m_extractService;
    private final IDatasourceDao m_datasourceDao;
    private final IWorkbookDao m_workbookDao;
    private final VqlSessionService m_vqlSessionService;
    private final IRepositoryItemHelper m_asIsRepositoryItemHelper;
    private final IRepositoryService m_repositoryService;
    private final IExportableTypeDao m_exportableTypeDao;

    @Autowired
    public RepositoryItemHelperFactory(IExtractService extractService, IDatasourceDao datasourceDao,
            IWorkbookDao workbookDao, VqlSessionService vqlSessionService, IRepositoryService repositoryService,
                                       IExportableTypeDao exportableTypeDao) {
        this.m_extractService = extractService;
        this.m_datasourceDao = datasourceDao;
        this.m_workbookDao = workbookDao;
        this.m_vqlSessionService = vqlSessionService;
        this.m_repositoryService = repositoryService;
        this.m_exportableTypeDao = exportableTypeDao;
        // Built once here and returned for every export type not matched below, so it is shared
        // across all such calls.
        this.m_asIsRepositoryItemHelper = new AsIsRepositoryItemHelper(repositoryService, exportableTypeDao);
    }

    /**
     * The column must be non-null. The constant is the receiver of equals, so a null export type
     * matches neither branch and falls through to the shared as-is helper.
     */
    public IRepositoryItemHelper getRepoItemHelper(ExportableRepositoryIdColumn column) {
        final ExportableRepositoryIdColumn.ExportableRepositoryObjectType exportType = column.getExportType();
        if (ExportableRepositoryIdColumn.ExportableRepositoryObjectType.WorkbookWithExtracts.equals(exportType)) {
            return new WorkbookWithExtractsRepositoryHelper(m_exportableTypeDao, m_extractService, m_workbookDao,
                    m_vqlSessionService, m_repositoryService);
        } else if (ExportableRepositoryIdColumn.ExportableRepositoryObjectType.DatasourceWithExtracts
                .equals(exportType)) {
            return new DatasourceWithExtractsRepositoryHelper(m_exportableTypeDao, m_datasourceDao,
                    m_vqlSessionService);
        }
        return m_asIsRepositoryItemHelper;
    }
}
