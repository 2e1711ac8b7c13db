package com.elverel.model.workgroup.service;

import com.elverel.domain.content.IDataConnection;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.model.workgroup.DataConnection;
import com.elverel.model.workgroup.Datasource;
import com.elverel.model.workgroup.IPublishedResource;
import com.elverel.model.workgroup.Site;
import com.elverel.nativeapi.dll.ExtractAndDCInfo;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

/**
 * Creates, replaces, finds and deletes data connections attached to workbooks or datasources.
 */
public interface IDataConnectionService {
	/**
	 * Replaces the connection of the datasource with the given id using a new XML keychain and
	 * extract information.
	 */
	public DataConnection replaceDataConnectionForDatasource(int ownerId, String xmlKeychain, ExtractAndDCInfo dcInfo);
	/**
	 * The owner is identified by ownerType and ownerId together, because one id alone is
	 * ambiguous.
	 */
	public DataConnection createDataConnectionForOwner(IDataConnection.OwnerType ownerType, int ownerId, Site site, String xmlKeychain, ExtractAndDCInfo dcInfo);
	public void createDataConnectionForDatasourceExtractFile(Datasource dsrc);
	public DataConnection findByDatasource(Datasource datasource);
	public IPublishedResource getOwner(Integer dcId);

	/**
	 * Both designateCustomOauth overloads throw IOException. The second one works on a packaged
	 * file and returns a file.
	 */
	public void designateCustomOauth(IPublishedResource resource, String dbClass, String embeddedUsername) throws IOException;

	public File designateCustomOAuth(File packagedFile, String dbClass) throws IOException;
	
	/**
	 * The tracker is passed so that the deletions can be tracked.
	 */
	public void deleteByOwner(IPendingItemsTracker pit, IDataConnection.OwnerType ownerType, Integer ownerId);
	
	/**
	 * A workbook can have several data connections, so a list is returned.
	 */
	public List<DataConnection> findByWorkbookId(int workbookId);
	
	/**
	 * Determines if any of a workbook's data connections or the workbook itself has been modified more recently than the supplied date.
	 * @param workbookId
	 * @param date
	 * @return true, if the workbook or any of its data connections have a modified date after date; false otherwise.
	 */
	boolean hasModifiedWorkbookOrUpdatedDataConnections(int workbookId, Date date);
}
