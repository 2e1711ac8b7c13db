/*
 * Contract that ties extract records to workbooks and datasources through a web extract id string,
 * links extracts to data engine sessions, and sorts extracts into orphans and non-orphans for
 * cleanup. Session links are looked up and deleted with the same pair of session id and session
 * type that associateExtractWithSession takes.
 */
package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.Datasource;
import com.elverel.model.workgroup.Extract;
import com.elverel.model.workgroup.ExtractSession;
import com.elverel.model.workgroup.Workbook;

import java.util.List;

public interface IExtractService {

	public void createExtractEntryForWorkbook(String webExtractId, Workbook w);
	public void createExtractEntryForDatasource(String webExtractId, Datasource d);
	public Extract getExtractForWorkbook(Workbook w);
	public Extract getExtractForDatasource(Datasource d);
	public void associateExtractWithSession(Extract extract, String dataengineSessionId, ExtractSession.SessionType sessionType);
	public Extract getExtractAssociatedWithSession(String dataengineSessionId, ExtractSession.SessionType sessionType);
	/**
	 * Takes a list of session ids but a single session type for the whole list.
	 */
	public void  deleteDeadExtractSessions(List<String> dataengineSessionIds, ExtractSession.SessionType sessionType);
	public int deleteAllExtractSessionsCreatedBeforeDBStart();
	public IOrphanedExtracts getOrphans();
	public List<Extract> getUnsortedOrphans();
	public List<Extract> getAllNonOrphans();
	public List<Extract> getRecentNonOrphans();
	public void deleteExtract(Extract orphan);
	public List<String> getDescriptors();
	public void dissociateAllExtractEntriesForWorkbook(Workbook viewSrcExtract);
	public List<Extract> getExtractsByDescriptor(String descriptor);

	/**
	 * Holds orphaned extracts split into shared and unshared lists; getOrphans returns this split
	 * form, while getUnsortedOrphans returns one list.
	 */
	static public interface IOrphanedExtracts {
		public List<Extract> getSharedOrphans();
		public List<Extract> getUnsharedOrphans();
	}
}
