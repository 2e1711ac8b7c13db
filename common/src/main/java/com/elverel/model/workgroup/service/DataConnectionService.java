/*
 * Turns the connection details reported by the native engine (ExtractAndDCInfo plus an XML
 * keychain) into persisted DataConnection records owned by a datasource or a workbook, and looks
 * up, deletes or changes the OAuth settings of those records. Creating and replacing a record both
 * go through updateDataConnectionDCInfo, which copies the connection attributes, works out a
 * database name and pairs the record with the first matching keychain entry. The custom OAuth path
 * first updates and persists the matching records. It then rewrites the stored repository file
 * through VqlServerService and points the resource at the new repository entry. Deleting by owner
 * queues search index removals before the rows are deleted.
 */
package com.elverel.model.workgroup.service;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Maps;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.search.annotations.RequiresIndexUpdate;
import com.elverel.core.util.WebDataConnectorHelper;
import com.elverel.domain.content.IDataConnection;
import com.elverel.domain.exceptions.InternalServerErrorException;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.search.IPendingSearchUpdate;
import com.elverel.model.repository.RepositoryException;
import com.elverel.model.repository.service.IRepositoryService;
import com.elverel.model.workgroup.DataConnection;
import com.elverel.model.workgroup.Datasource;
import com.elverel.model.workgroup.IPublishedResource;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.Workbook;
import com.elverel.model.workgroup.dao.IDataConnectionDao;
import com.elverel.model.workgroup.dao.IDatasourceDao;
import com.elverel.model.workgroup.dao.IWorkbookDao;
import com.elverel.model.workgroup.util.Keychain;
import com.elverel.nativeapi.dll.ExtractAndDCInfo;
import com.elverel.nativeapi.dll.ExtractAndDCInfoList;
import com.elverel.nativeapi.dll.StringOptionTable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.dom4j.Attribute;
import org.dom4j.Element;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class DataConnectionService implements IDataConnectionService {

	private final IWorkbookDao m_workbookDao;
	private final IDataConnectionDao m_dataConnectionDao;
	private final VqlServerService m_vqlServerService;
	private final IDatasourceDao m_datasourceDao;
	private final IRepositoryService m_repositoryService;
	private final WebDataConnectorHelper m_webdataConnectorHelper;

	@Autowired
	public DataConnectionService(IDataConnectionDao dataConnectionDao, VqlServerService vqlServerService, IDatasourceDao datasourceDao, 
			IWorkbookDao workbookDao, ConfigurationSupportService configuration, IRepositoryService repositoryService, WebDataConnectorHelper webdataConnectorHelper) {
		m_dataConnectionDao = dataConnectionDao;
		m_vqlServerService = vqlServerService;
		m_datasourceDao = datasourceDao;
		m_workbookDao = workbookDao;
		m_repositoryService = repositoryService;
		m_webdataConnectorHelper = webdataConnectorHelper;
    }

	/**
	 * Builds a new record from dcInfo, sets the owner's site, id and type on it, and persists it.
	 */
	@Override
	public DataConnection createDataConnectionForOwner(IDataConnection.OwnerType ownerType, int ownerId, Site ownerSite, String xmlKeychain, ExtractAndDCInfo dcInfo) {
		Keychain kc = new Keychain(xmlKeychain);
		DataConnection dc = newDataConnectionFromDCInfo(dcInfo, kc);
		dc.setSite(ownerSite);
		dc.setOwnerId(ownerId);
		dc.setOwnerType(ownerType);
		m_dataConnectionDao.persist(dc);
		return dc;
	}

	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public DataConnection replaceDataConnectionForDatasource(int ownerId, String xmlKeychain, ExtractAndDCInfo dcInfo) {

		// Exactly one connection is expected for a datasource; zero or several throw an internal
		// server error, and the rollbackFor setting rolls back the transaction this method joins.
		List<DataConnection> result = m_dataConnectionDao.findByOwner(IDataConnection.OwnerType.Datasource, ownerId);
		if(result.size() != 1) {
			throw new InternalServerErrorException("Unexpected number of dataconnections for specified datasource " + ownerId);
		}
		DataConnection dc = result.get(0);
		Keychain kc = new Keychain(xmlKeychain);
		// Overwrites the fields of the record that was found instead of creating a new one, so its
		// id, owner and site stay the same.
		updateDataConnectionDCInfo(dc, dcInfo, kc);
		return dc;
	}

	@Override
	public void createDataConnectionForDatasourceExtractFile(Datasource datasource) {
		// Used when a datasource is only an extract file: the fields come from the datasource
		// itself rather than native info, the server is empty, the password flag is false and no
		// keychain attributes are set.
		DataConnection dc = new DataConnection();
		dc.setName(datasource.getName());
		dc.setCaption(datasource.getName());
		dc.setTablename(datasource.getTableName());
		dc.setDBClass(datasource.getDbClass());
		dc.setDBName(datasource.getDbName());
		dc.setServer("");
		dc.setPassword(false);
		dc.setSite(datasource.getSite());
		dc.setOwnerId(datasource.getId());
		dc.setOwnerType(IDataConnection.OwnerType.Datasource);
		m_dataConnectionDao.persist(dc);
	}

	@Override
	public DataConnection findByDatasource(Datasource datasource) {
		// A null id means the datasource was never saved, so it is rejected before any query is
		// run.
		if(datasource == null || datasource.getId() == null) {
			throw new IllegalArgumentException("Datasource must be non-null and must be persisted.");
		}
		return m_dataConnectionDao.findByDatasourceId(datasource.getId());
	}
	
	@Override
	public IPublishedResource getOwner(Integer dataConnectionId){
		Preconditions.checkNotNull(dataConnectionId);
		DataConnection dataConnection = m_dataConnectionDao.findById(dataConnectionId);
		// Resolves the owner through the DAO that matches the owner type; any other owner type
		// throws.
		switch(dataConnection.getOwnerType()){
		
		case Datasource:
			return m_datasourceDao.findById(dataConnection.getOwnerId());
		case Workbook:
			return m_workbookDao.findById(dataConnection.getOwnerId());
		default:
			throw new IllegalArgumentException("Unexpected owner type" + dataConnection.getOwnerType());
		}
	}

	@Override
	public void designateCustomOauth(IPublishedResource resource, String dbClass, String embeddedUsername) throws IOException {
		// Maps the resource type to the connection owner type; only datasources and workbooks are
		// accepted.
		IDataConnection.OwnerType ownerType = null;
		switch(resource.getResourceType()){
		case Datasource:
			ownerType = IDataConnection.OwnerType.Datasource;
			break;
		case Workbook:
			ownerType = IDataConnection.OwnerType.Workbook;
			break;
		default:
			throw new IllegalArgumentException("Unexpected resource type: " + resource.getResourceType());
		}
		List<DataConnection> dataConnections= m_dataConnectionDao.findByOwnerAndClass(ownerType,resource.getId(),dbClass);
		List<String> connNames = new ArrayList<>();
		for(DataConnection dataConnection : dataConnections){
			Map<String, String> keychainAttrs = dataConnection.getKeychainConnectionAttributes();
			// Connections with no keychain attributes are skipped, so they are neither updated nor
			// named in the repository rewrite below.
			if(keychainAttrs == null){
				continue;
			}
			// A null username clears the password flag and leaves the stored username as it was;
			// otherwise the username is set on both the record and its keychain map.
			dataConnection.setPassword(embeddedUsername != null);
			if (embeddedUsername != null) {
				dataConnection.setUsername(embeddedUsername);
				keychainAttrs.put("username", embeddedUsername);
			}
			// Each processed connection's keychain is marked with the server-custom OAuth client
			// before it is persisted.
			keychainAttrs.put("oauth-client", "server-custom");
			dataConnection.setKeychainConnectionAttributes(keychainAttrs);
			m_dataConnectionDao.persist(dataConnection);
			connNames.add(dataConnection.getName());
		}

		// Write updated keychain for connections to the original resource
		setCustomOAuthInRepository(resource, connNames, embeddedUsername);
	}

	@Override
	public File designateCustomOAuth(File wbFile, String dbClass) throws IOException{
		// Works on a workbook file: it collects the names of connections of the given class that
		// have no active extract, and only if there are any does it write a rewritten copy.
		List<String> liveOAuthConnections = new ArrayList<String>();
			
		ExtractAndDCInfoList dcInfoList = m_vqlServerService.getWorkbookMetaInfo(wbFile.getAbsolutePath()).getExtractAndDCInfoList();
		for(int i = 0; i < dcInfoList.size(); i++){
			ExtractAndDCInfo dcInfo = dcInfoList.get(i);
			StringOptionTable connectionAttrs = dcInfo.getConnectionAttrs();
			if(Objects.equals(dbClass, connectionAttrs.get("class")) && !dcInfo.getExtractActive()){
				liveOAuthConnections.add(dcInfo.getName());
			}
		}
		if(liveOAuthConnections.isEmpty()){
			// Nothing to change, so the input file itself is returned; callers get either the
			// input file or a new temp file and must tell the two apart before deleting.
			return wbFile;
		}
		File outputFile = File.createTempFile("repoItemDCO",".tmp");
		// Passes a null embedded username, unlike the repository path, which passes the caller's
		// username.
		m_vqlServerService.designateCustomOAuth(wbFile, outputFile, IPublishedResource.Type.Workbook, liveOAuthConnections, null);
		return outputFile;
	}

	@Override
	public List<DataConnection> findByWorkbookId(int workbookId) {
		return m_dataConnectionDao.findByWorkbookId(workbookId);
	}

	private void setCustomOAuthInRepository(IPublishedResource resource, List<String> connectionNames, String embeddedUsername) throws IOException {
		// A resource with no stored file has nothing to rewrite.
		if (resource.getRepositoryExtractDataId() == null && resource.getRepositoryDataId() == null){
			return;
		}
		// The extract copy wins: when both ids are set, the extract data id is edited and
		// replaced, which matches the branch that stores the new id.
		long repoId = com.google.common.base.Objects.firstNonNull(resource.getRepositoryExtractDataId(), resource.getRepositoryDataId());

		File repoFile = File.createTempFile("resourceFile", ".tmp");
		File editedFile = File.createTempFile("resourceFileEdited", ".tmp");
		try {
			m_repositoryService.getFile(repoFile.getPath(),repoId);
			m_vqlServerService.designateCustomOAuth(repoFile, editedFile, resource.getResourceType(), connectionNames, embeddedUsername);
			// The edited file is stored as a new repository entry and the resource is pointed at
			// it; this method does not remove the old entry.
			long updatedRepoId = m_repositoryService.insertFile(editedFile.getPath(),"");
			if (resource.getRepositoryExtractDataId() != null) {
				resource.setRepositoryExtractDataId(updatedRepoId);
			} else {
				resource.setRepositoryDataId(updatedRepoId);
			}
		} catch (RepositoryException re) {
			// Repository failures are rethrown as IOException to fit the method signature.
			throw new IOException("Error editing connection from repository", re);
		} finally {
			// Both temp files are deleted whether or not the edit succeeded; the results of delete
			// are ignored.
			editedFile.delete();
			repoFile.delete();
		}
	}

	private DataConnection newDataConnectionFromDCInfo(ExtractAndDCInfo dcInfo, Keychain kc) {
		DataConnection dc = new DataConnection();
		updateDataConnectionDCInfo(dc, dcInfo, kc);
		return dc;
	}

	private void updateDataConnectionDCInfo(DataConnection dc, ExtractAndDCInfo dcInfo, Keychain kc) {
		Map<String, String> connAttrs = m_vqlServerService.stringOptionTableToMap(dcInfo.getConnectionAttrs());
		dc.setName(dcInfo.getName());
		// An empty caption falls back to the name; for example, name "Sales" with caption "" gives
		// caption "Sales".
		dc.setCaption(dcInfo.getCaption().isEmpty() ? dcInfo.getName() : dcInfo.getCaption());
		dc.setTablename(connAttrs.get("tablename"));
		dc.setDBClass(connAttrs.get("class"));
		dc.setUsername(connAttrs.get("username"));
		dc.setServer(connAttrs.get("server"));
		dc.setHasExtract(dcInfo.getExtractActive());
		dc.setUpdatedAt(new Date());
		try{
			// A missing or non-numeric port, including null, makes parseInt throw
			// NumberFormatException, which leaves the port as it was; on replacement an earlier
			// port value stays.
			dc.setPort(Integer.parseInt(connAttrs.get("port")));
		} catch(NumberFormatException e){
			//Ignore, segment is optional.
		}
		String dbname = connAttrs.get("dbname");
		// For the webdata classes the database name is built by the helper from the path and
		// filename attributes instead of being taken from dbname.
		if (null != dc.getDBClass() && (dc.getDBClass().equals("webdata") || dc.getDBClass().equals("webdata-direct"))) {
			String path = connAttrs.get("path");
			String scriptName = connAttrs.get("filename");
			dbname = m_webdataConnectorHelper.getUrlFormat(path, scriptName);
		}
		// If the name is still null or empty, the last part of the filename attribute is used; for
		// example, "/data/sales.csv" becomes "sales.csv".
		if (Strings.isNullOrEmpty(dbname)) {
			dbname = connAttrs.get("filename");
			if (dbname != null) {
				dbname = new File(dbname).getName();
			}
		}
		dc.setDBName(dbname);
		boolean matched = false;
		// Walks the keychain entries in order; the first entry that is an embedded OAuth user key,
		// or that the server says authenticates this connection, supplies the password flag, the
		// keychain attributes and possibly the username.
		for(Element connection : kc.getConnections()) {
			// Copies each keychain element's attributes into a native option table so the server
			// can compare them with the connection attributes.
			StringOptionTable key = new StringOptionTable();
			for(Object tmpObj : connection.attributes()) {
				Attribute attr = (Attribute) tmpObj;
				key.put(attr.getName(), attr.getValue());
			}
			if(Keychain.isEmbeddedOAuthUserKey(connection) || m_vqlServerService.authSingleKey(key, dcInfo.getConnectionAttrs())) {
				dc.setPassword(Keychain.connectionHasPassword(connection));
				dc.setKeychainConnectionAttributes(Keychain.elementAttrsToMap(connection));
				if(connection.element("value") != null) {
					// A username in the entry's value child overrides the one taken from the
					// connection attributes.
					String username = connection.element("value").attributeValue("username");
					if(username != null){
						dc.setUsername(username);
					}
				}
				matched = true;
				break;
			}
		}
		// No keychain entry matched, or the match left password unset: mark it false and store an
		// empty attribute map rather than keeping earlier values or leaving either null.
		if(!matched || dc.getPassword() == null) {
			dc.setPassword(false);
			Map<String, String> emptyAttrs = Maps.newHashMap();
			dc.setKeychainConnectionAttributes(emptyAttrs);
		}

	}

	@Override
	@RequiresIndexUpdate
	public void deleteByOwner(IPendingItemsTracker tracker, IDataConnection.OwnerType ownerType, Integer ownerId) {
		// Connections are looked up before the bulk delete so their ids can be queued for search
		// index removal; once the rows are deleted, the ids can no longer be found.
		List<DataConnection> dataConnections = m_dataConnectionDao.findByOwner(ownerType, ownerId);
		for (DataConnection dataConnection : dataConnections) {
			tracker.addDataConnectionForIndexing(IPendingSearchUpdate.IndexOperation.DELETE, dataConnection.getId());
		}
		m_dataConnectionDao.deleteByOwner(ownerType, ownerId);
	}

	/**
	 * @param workbookId workbook to check
	 * @param target date to check against
	 * @return true if the workbook was updated, or its extracts were refreshed or
	 * incremented, after the target date; otherwise false if the workbook has a single
	 * data connection and refreshable or incrementable extracts; otherwise true if any
	 * data connection has no extract, false if all of them have one
	 */
	@Override
	public boolean hasModifiedWorkbookOrUpdatedDataConnections(int workbookId, Date target){
		Workbook workbook = m_workbookDao.findById(workbookId);
		Date extractsLastIncrementedAt = workbook.getExtractsIncrementedAt();
		Date extractsLastRefreshedAt = workbook.getExtractsRefreshedAt();
		Date workbookLastUpdatedAt = workbook.getUpdatedAt();
		// Returns true at once if any of the three timestamps is strictly after target; null
		// timestamps are ignored.
		if( (null != workbookLastUpdatedAt && workbookLastUpdatedAt.after(target)) ||
			(null != extractsLastRefreshedAt  && extractsLastRefreshedAt.after(target)) ||
			(null != extractsLastIncrementedAt && extractsLastIncrementedAt.after(target))
		) {
			return true;
		} else {
			List<DataConnection> dataConnections = m_dataConnectionDao.findByWorkbookId(workbookId);
			// For example, a workbook untouched since target with one connection and refreshable
			// extracts returns false without checking hasExtract.
			if(1 == dataConnections.size() && (workbook.getIncrementableExtracts() || workbook.getRefreshableExtracts())){
				return false;
			}
			// Any connection without an extract counts as updated
			for (DataConnection dataConnection : dataConnections) {
				// A null hasExtract counts the same as no extract.
				if(null == dataConnection.getHasExtract() || !dataConnection.getHasExtract()) {
					return true;
				}
			}
			return false;
		}
	}
}
