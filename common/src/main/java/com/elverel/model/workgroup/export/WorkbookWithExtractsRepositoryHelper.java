/*
 * Moves workbooks with their extracts between a schema and the repository for export and import.
 * readyForExport runs its work through the transaction aspect, which calls the closure, which
 * calls readyForExportBody; importIntoRepo does its work directly. Each operation switches the
 * schema search path to the given schema and restores the previous path in a finally block, so
 * later queries see the original path even when the work fails. The failure-logging methods add a
 * message naming the repository item and workbook to the given result.
 */
package com.elverel.model.workgroup.export;

import com.elverel.core.util.FileUtil;
import com.elverel.model.repository.service.IRepositoryService;
import com.elverel.model.workgroup.Workbook;
import com.elverel.model.workgroup.dao.IExportableTypeDao;
import com.elverel.model.workgroup.dao.IWorkbookDao;
import com.elverel.model.workgroup.service.IExtractService;
import com.elverel.model.workgroup.service.VqlSessionService;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

class WorkbookWithExtractsRepositoryHelper implements IRepositoryItemHelper {
	private final Log m_logger;
	private final IExportableTypeDao m_exportableTypeDao;
	private final IExtractService m_extractService;
	private final IWorkbookDao m_workbookDao;
	private final VqlSessionService m_vqlSessionService;
	private final IRepositoryService m_repositoryService;

	public WorkbookWithExtractsRepositoryHelper(IExportableTypeDao exportableTypeDao, 
															  IExtractService extractService, 
															  IWorkbookDao workbookDao, 
															  VqlSessionService vqlSessionService, 
															  IRepositoryService repositoryService) {
		m_exportableTypeDao = exportableTypeDao;
		m_extractService = extractService;
		m_workbookDao = workbookDao;
		m_vqlSessionService = vqlSessionService;
		m_repositoryService = repositoryService;
		m_logger = LogFactory.getLog(getClass());
	}
	
	@Override
	@Transactional (rollbackFor = Exception.class, propagation=Propagation.REQUIRED)
	public File readyForExport(String schema, RepoItemInfo itemInfo, File repoFile)
			throws Exception {
		// The export body runs inside the transaction aspect through the closure.
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		// The array holds the helper first and then the three arguments in order; the closure
		// reads them back by these positions, so the order must not change.
		Object[] args = new Object[] { this, schema, itemInfo, repoFile };
		return (File) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
				new WorkbookWithExtractsRepositoryHelperClosure(args), exportJoinPoint);
	}

	static final File readyForExportBody(WorkbookWithExtractsRepositoryHelper helper, String schema,
			RepoItemInfo itemInfo, File repoFile) {
		try {
			// Returns the previous search path, which is kept so the finally block can restore it.
			String searchPath = helper.m_exportableTypeDao.changeSchemaSearchPath(schema);
			Workbook workbook = helper.m_workbookDao.findById(itemInfo.m_recordId);
			try {
				File completeTwbxFile = helper.m_vqlSessionService.downloadExtractsForWorkbook(workbook, repoFile.getAbsolutePath(), workbook.getOwner(), null, "");
				// The downloaded file is renamed to the repo id name; for example, repo id 42
				// gives 42.twbx.
				return FileUtil.rename(completeTwbxFile, helper.getExportedFileName(itemInfo.m_repoId));
			} finally {
				helper.m_exportableTypeDao.changeSchemaSearchPath(searchPath);
			}
		} catch (Throwable t) {
			// Any throwable, checked or not, leaves this method as itself, so the aspect sees the
			// original exception and the rollbackFor rule can apply to it.
			throw rethrowUnchecked(t);
		}
	}
	
	/**
	 * Throws the given throwable itself. Because T is inferred as unchecked at the call site,
	 * callers need not declare checked exceptions. The RuntimeException return type only lets
	 * callers write throw.
	 */
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T { throw (T) t; }

	@Override
	public String getExportedFileName(Long repoId) {
		return String.format("%d.twbx", repoId);
	}

	@Override
	public long importIntoRepo(String schema, RepoItemInfo itemInfo, File exportedFile) {
		if (m_logger.isDebugEnabled()) {
			m_logger.debug(String.format("WorkbookWithExtractRepositoryHelper::importIntoRepo Schema [%s] Record [%d] RepoId [%d] Table [%s] Column [%s].",
				schema, itemInfo.m_recordId, itemInfo.m_repoId, itemInfo.m_column.getExportableTable().getName(), itemInfo.m_column.getName()));
		}
		
		String searchPath = m_exportableTypeDao.changeSchemaSearchPath(schema);
		Workbook workbook = m_workbookDao.findById(itemInfo.m_recordId);

        try {
			VqlSessionService.WorkbookExtractActionResult result = m_vqlSessionService.uploadExtractsForWorkbook(workbook, exportedFile.getAbsolutePath(), workbook.getOwner(), null);
			String repoFile = result.twbxFile.getAbsolutePath();
			// The extract entry is recorded before the file is inserted, and the id returned by
			// the insert is the method's result.
			m_extractService.createExtractEntryForWorkbook(result.extractsDescriptor, workbook);
			return m_repositoryService.insertFile(repoFile, "");
		} catch (Exception e) {
			// Any exception from the upload, the entry creation or the insert is wrapped with the
			// workbook name, and the original is kept as the cause.
			throw new RuntimeException(
					String.format("An error occurred while importing the %s \"%s\", for import, perhaps because one of the workbook's data sources or extract is not available. The original exception was:\n%s",
							"workbook", workbook.getName(), 
							e.getLocalizedMessage()),
					e);
		} finally {
			m_exportableTypeDao.changeSchemaSearchPath(searchPath);
		}
	}
	
	@Override
	public void logExportFailure(RepoItemInfo itemInfo, ExportResult result) {
		// The workbook is looked up only to name it in the message; the result collects the error
		// instead of an exception being thrown.
		Workbook workbook = m_workbookDao.findById(itemInfo.m_recordId);
		String msg = String.format("Repository item %d could not be exported. Workbook %s (%d) will not be useable in the imported site.",
				itemInfo.m_repoId, workbook.getName(), workbook.getId());
		result.addError(msg);
	}
	
	@Override
	public void logImportFailure(RepoItemInfo itemInfo, ImportResult result) {
		Workbook workbook = m_workbookDao.findById(itemInfo.m_recordId);
		String msg = String.format("Repository item %d could not be imported. Workbook %s (%d) will not be useable in the imported site.",
				itemInfo.m_repoId, workbook.getName(), workbook.getId());
		result.addError(msg);
	}
	
	/**
	 * Static description of the readyForExport method execution, built once by the static
	 * initializer and passed to the aspect on each call.
	 */
	private static JoinPoint.StaticPart exportJoinPoint;

	static {  initJoinPoints();  }

	private static void initJoinPoints() {
		Factory factory = new Factory("WorkbookWithExtractsRepositoryHelper.java", WorkbookWithExtractsRepositoryHelper.class);
		exportJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "readyForExport", "com.elverel.model.workgroup.export.WorkbookWithExtractsRepositoryHelper", "java.lang.String:com.elverel.model.workgroup.export.RepoItemInfo:java.io.File", "schema:itemInfo:repoFile", "java.lang.Exception", "java.io.File"), 55);
	}
}
