package com.elverel.model.workgroup.service;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.IApp;
import com.elverel.core.localization.LanguageCode;
import com.elverel.core.localization.LocalizedStrings;
import com.elverel.core.util.ListUtil;
import com.elverel.domain.exception.PublishingException;
import com.elverel.domain.exception.VersionIncompatibleException;
import com.elverel.domain.nativeapi.IDataConnectionInformationService;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserStorageQuota;
import com.elverel.model.workgroup.Datasource;
import com.elverel.model.workgroup.IPublishedResource;
import com.elverel.model.workgroup.View;
import com.elverel.model.workgroup.Workbook;
import com.elverel.model.workgroup.util.NativeApiManager;
import com.elverel.nativeapi.dll.ExtractAndDCInfo;
import com.elverel.nativeapi.dll.ExtractAndDCInfoList;
import com.elverel.nativeapi.dll.PublicValidationException;
import com.elverel.nativeapi.dll.StringOptionTable;
import com.elverel.nativeapi.dll.TStringVector;
import com.elverel.nativeapi.dll.VQLServer;
import com.elverel.nativeapi.dll.WorkbookMetaInfo;

import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * This class is used as a Java Native API to call exported functions in
 * VQLServer.dll.
 * 
 */
@Service
public class VqlServerService implements IDataConnectionInformationService {
    /**
     * Config key for the newest client document version this server accepts. An unset or empty
     * value turns the check off.
     */
    public static final String MAX_ALLOWED_DOCUMENT_VERSION = "max_allowed_document_version";
    
    private final NativeApiManager m_nativeApiManager;
    private final LocalizedStrings m_localizedStrings;
    private final IApp m_app;
    private final ConfigurationSupportService m_configurationSupportService;

    /**
     * This list is static but rebuilt in every constructor. The last instance built decides its
     * contents for all callers.
     */
    private static List<String> s_readOnlyDatasources;
    
    @Autowired
    public VqlServerService(NativeApiManager nativeApiManager, IApp app, ConfigurationSupportService configurationSupportService,
         LocalizedStrings localizedStrings) {
        m_nativeApiManager = nativeApiManager;
        m_app = app;
        m_configurationSupportService = configurationSupportService;
        m_localizedStrings = localizedStrings;
        
        // These classes are always treated as read-only.
        s_readOnlyDatasources = Lists.newArrayList("excel", 
                                                   "excel-direct", 
                                                   "textscan", 
                                                   "csv",
                                                   "dataengine",
                                                   "sqlproxy",
                                                   "msaccess");

        // These classes count as read-only only while custom OAuth for them is off. Enabling it
        // leaves them editable.
        if (!m_configurationSupportService.isCustomGoogleOAuthEnabled()) {
            s_readOnlyDatasources.add("bigquery");
            s_readOnlyDatasources.add("google-analytics");
        }
        
        if (!m_configurationSupportService.isCustomSalesforceOAuthEnabled()) {
            s_readOnlyDatasources.add("salesforce");
        }
    }

    public boolean isLanguageSupported(String language) {
        return VQLServer.IsLanguageSupported(language);
    }

    public boolean isLocaleSupported(String locale) {
        return VQLServer.IsLocaleSupported(locale);
    }

    public String getFriendlyDatasourceName(String dsClass, String language) {
        return m_nativeApiManager.getServer().GetFriendlyDataSourceName(dsClass,
                language);
    }

    public Integer getDefaultDatasourcePort(String dsClass) {
        try {
            // A non-numeric port string from the native server yields null instead of an
            // exception, e.g. "5432" gives 5432.
            return new Integer(m_nativeApiManager.getServer()
                    .GetDefaultDataSourcePortNumber(dsClass));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public List<String> getAllowedAuthenticationChanges(String dsClass) {
        return m_nativeApiManager.getServer().GetAllowedAuthenticationChanges(
                dsClass);
    }

    public String getFriendlyAuthenticationName(String dsClass, String authName) {
        return m_nativeApiManager.getServer().GetFriendlyAuthenticationName(
                dsClass, authName);
    }

    public boolean isReadOnlyDatasource(String dbclass) {
        return s_readOnlyDatasources.contains(dbclass);
    }

    public File editWorkbookOnPublish(String twbPath, Workbook workbook,
            String xmlbase, String path, String host,
            Set<String> localWebDataConnectors) throws Exception {

        // The temp file exists before the native call writes to it. On any failure it is deleted
        // and the exception rethrown, so a returned file always belongs to the caller to delete.
        File resultFile = File.createTempFile("editWorkbook", ".tmp");
        List<String> sheetIds = new ArrayList<String>();
        List<String> sheetNames = new ArrayList<String>();
        List<String> localWebDataConnectorsList = new ArrayList<String>();
        // sheetIds and sheetNames are parallel lists: index i of each describes the same view.
        for (View worksheet : workbook.getViews()) {
            sheetIds.add(worksheet.getSheetId());
            sheetNames.add(worksheet.getName());
        }
        // The set is copied into a list for the native signature. The order follows the set's
        // iteration order.
        localWebDataConnectorsList.addAll(localWebDataConnectors);

        try {
            // Let VQL Server edit the workbook and save the result to the
            // local temp file.
            m_nativeApiManager.getServer().OutputWorkbookFromFile(twbPath,
                    resultFile.getAbsolutePath(), xmlbase,
                    workbook.getSite().getUrlNamespace(), path,
                    workbook.getRepositoryUrl(), workbook.getRevision(),
                    host, sheetIds, sheetNames, localWebDataConnectorsList);
            return resultFile;
        } catch (Exception exc) {
            resultFile.delete();
            throw exc;
        }
    }
    
    /**
     * This method calls the native api to "edit" a workbook for download.
     * The output workbook is the workbook with only changes that are necessary to get ready to get downloaded from Server.      
     * @param twbPath
     *            - The twb file physical path.
     * @param channel
     *            - The channel to put into the twb
     * @param host
     *            - The host to put into the twb
     * @param port
     *            - The port to put into the twb
     * @return
     *            - The temporary file with modification suitable for
     *            downloading
     * @throws Exception
     */
    public File editWorkbookOnDownloadFromFile(String twbPath, String channel, String host, String port) throws Exception {
        // Same temp-file ownership rule as the publish edit: deleted on failure, the caller's on
        // success.
        File resultFile = File.createTempFile("editWorkbook", ".tmp");
        try {
            // Let VQL Server edit the workbook and save the result to the
            // local temp file.
            m_nativeApiManager.getServer().EditWorkbookOnDownloadFromFile(twbPath,
                    resultFile.getAbsolutePath(), channel, host, port);
            return resultFile;
        } catch (Exception exc) {
            resultFile.delete();
            throw exc;
        }

    }

    /**
     * This method calls the native api to "edit" a datasource for download.
     * The output datasource file is the original tds file with only changes that are necessary 
     * to get ready to get downloaded from Server.      
     * @param tdsPath
     *            - The tds file physical path.
     * @param channel
     *            - The channel to put into the tds
     * @param host
     *            - The host to put into the tds
     * @param port
     *            - The port to put into the tds
     * @return
     *            - The temporary file with modification suitable for
     *            downloading
     * @throws Exception
     */
    public File editDatasourceOnDownloadFromFile(String tdsPath, String channel, String host, String port) throws Exception {
        // Same temp-file ownership rule: deleted on failure, the caller's on success.
        File resultFile = File.createTempFile("editDatasource", ".tmp");
        try {
            // Let VQL Server edit the datasource and save the result to the
            // local temp file.
            m_nativeApiManager.getServer().EditDatasourceOnDownloadFromFile(tdsPath,
                    resultFile.getAbsolutePath(), channel, host, port);
            return resultFile;
        } catch (Exception exc) {
            resultFile.delete();
            throw exc;
        }
    }
   
    public File editDatasourceOnPublish(String tdsPath, Datasource datasource,
            String xmlbase, String url, Set<String> localWebDataConnectors) throws Exception {
        File resultFile = File.createTempFile("editDatasource", ".tmp");
        List<String> localWebDataConnectorsList = new ArrayList<String>();
        // The set is copied into a list for the native call. The order follows the set's iteration
        // order.
        localWebDataConnectorsList.addAll(localWebDataConnectors);
        
        try {
            // Let VQL Server edit the datasource and save the result to the
            // local temp file.
            m_nativeApiManager.getServer().OutputDataSourceFromFile(tdsPath,
                    resultFile.getAbsolutePath(), xmlbase,
                    datasource.getSite().getUrlNamespace(), url,
                    datasource.getRepositoryUrl(), datasource.getRevision(), localWebDataConnectorsList);
            return resultFile;

        } catch (Exception exc) {
            resultFile.delete();
            throw exc;
        }
    }

    /**
     * Validate a workbook before publishing to ensure it is suitable for a non-Tableau Admin user
     * 
     * @param filepath - the location of the workbook to verify
     * @param oldWorkbook - an existing copy of this workbook if we are replacing it, null otherwise
     *  @throws PublicValidationException if there are errors; the exception will contain details
     */
     public void validatePublicWorkbook(String filepath, IUser user,IUserStorageQuota quotaLimits, Workbook oldWorkbook )
                     throws PublicValidationException {
         //if replacing we count the size of existing workbook towards our quota
         long bytesAvailable = quotaLimits.storageAvailable();
         // A replaced workbook frees its own space, so its size is added to the budget, e.g. 100
         // MB available plus a 30 MB old copy allows 130 MB.
         if (oldWorkbook != null) {
             bytesAvailable += oldWorkbook.getSize();
         }
         
         // Errors surface as PublicValidationException thrown from the native call. The byte
         // budget goes in as a BigInteger.
         m_nativeApiManager.getServer().ValidatePublicWorkbookFromFile(filepath, quotaLimits.rowLimit(), 
             BigInteger.valueOf(bytesAvailable), quotaLimits.extractsRequired(),  user.getSite().getName(),  user.getSystemUser().getName());
         
     }

    public void editConnections(File resourcePath, File saveName,
            IPublishedResource.Type resourceType, List<String> dsExtractNames,
            Map<String, String> changes) {
        // Builds <change_info><names><name>…</name></names><changes key="value" …/></change_info>.
        // Every change lands on one element as attributes, one per map key.
        Document doc = DocumentFactory.getInstance().createDocument();
        Element changeInfoElement = doc.addElement("change_info");

        Element dsExtractNamesElement = changeInfoElement.addElement("names");
        // An empty name list still sends an empty <names> element.
        for (String dsExtractName : dsExtractNames) {
            Element dsExtractNameElement = dsExtractNamesElement
                    .addElement("name");
            dsExtractNameElement.setText(dsExtractName);
        }

        Element changesElement = changeInfoElement.addElement("changes");
        for (Map.Entry<String, String> change : changes.entrySet()) {
            changesElement.addAttribute(change.getKey(), change.getValue());
        }

        String resourceTypeString = resourceType.getFileType();
        m_nativeApiManager.getServer().EditConnectionsFromFile(
                resourcePath.getPath(), saveName.getPath(),
                resourceTypeString, doc.asXML());
    }

    public void editExtractConnections(File resourcePath, File saveName,
            IPublishedResource.Type resourceType,
            Map<String, Map<String, String>> extractNameToChange) {
        Document doc = DocumentFactory.getInstance().createDocument();
        Element changeInfoElement = doc.addElement("change_info");

        // Emits one <datasource> element per extract name, each with its own <changes> attributes.
        // An empty map sends a bare <change_info>.
        for (Map.Entry<String, Map<String, String>> ec : extractNameToChange
                .entrySet()) {
            Element datasourceElement = changeInfoElement
                    .addElement("datasource");

            Element dsExtractNameElement = datasourceElement
                    .addElement("name");
            dsExtractNameElement.setText(ec.getKey());

            Element changesElement = datasourceElement.addElement("changes");
            for (Map.Entry<String, String> change : ec.getValue().entrySet()) {
                changesElement.addAttribute(change.getKey(), change.getValue());
            }
        }

        String resourceTypeString = resourceType.getFileType();
        m_nativeApiManager.getServer().EditExtractConnectionsFromFile(
                resourcePath.getPath(), saveName.getPath(),
                resourceTypeString,
                doc.asXML());
    }

    public void designateCustomOAuth(File originalFile, File newFile,
            IPublishedResource.Type resourceType, List<String> dbclass, String oauthExtractUsername) {
        // The list is copied into the native vector type. A null username is sent as an empty
        // string.
        TStringVector dbclassToReplace = new TStringVector();
        for (String dc : dbclass) {
            dbclassToReplace.add(dc);
        }
        m_nativeApiManager.getServer().DesignateCustomOAuth(originalFile
                .getAbsolutePath(), newFile.getAbsolutePath(),
                resourceType.getFileType(), dbclassToReplace, oauthExtractUsername == null ? "" : oauthExtractUsername);
    }

    public ExtractAndDCInfo getDSExtractAndDCInfo(String filePath) {
        return m_nativeApiManager.getServer().GetDSExtractAndDCInfoFromFile(
                filePath);
    }

    public WorkbookMetaInfo getWorkbookMetaInfo(String filePath) {
        return m_nativeApiManager.getServer().GetWorkbookMetaInfoFromFile(
                filePath);
    }
    
    public List<Map<String, String>> getKeychainAttrsList(String filePath) {
        List<Map<String, String>> result = new ArrayList<Map<String, String>>();
        ExtractAndDCInfoList dcInfoList = getWorkbookMetaInfo(filePath)
                .getExtractAndDCInfoList();
        // The loop casts each entry, since the native list is iterated as Object. The result has
        // one attribute map per connection, in list order.
        for (Object dcInfoObj : dcInfoList) {
            ExtractAndDCInfo dcInfo = (ExtractAndDCInfo)dcInfoObj;
            Map<String, String> keychainAttrs = stringOptionTableToMap(dcInfo.getKeychainAttrs());
            result.add(keychainAttrs);
        }
        return result;
    }
    
    /**
     * Copies every key of the native table into a new map. An empty table gives an empty map.
     */
    public Map<String, String> stringOptionTableToMap(StringOptionTable table) {
        Map<String, String> map = new HashMap<String, String>();
        List<String> keys = table.getKeys();
        for (String s : keys) {
            map.put(s, table.get(s));
        }
        return map;
    }
    
    public boolean authSingleKey(
            StringOptionTable key, StringOptionTable request) {
        return m_nativeApiManager.getServer().AuthSingleKey(key, request); 
    }

    /**
     * The caller's map is cleared and refilled from newAttrs after the native call, so any change
     * the call made to that table shows up in attrs. The returned map is built separately from the
     * table the call returns.
     */
    public Map<String, String> extractKeychainAttributes(Map<String, String> attrs) {
        StringOptionTable newAttrs = new StringOptionTable();
        for (Map.Entry<String, String> attr : attrs.entrySet()) {
            newAttrs.put(attr.getKey(), attr.getValue());
        }
        StringOptionTable secure = m_nativeApiManager.getServer().ExtractKeychainAttributes(newAttrs);

        List<String> newAttrKeys = newAttrs.getKeys();
        attrs.clear();
        for (String s : newAttrKeys) {
            attrs.put(s, newAttrs.get(s));
        }

        Map<String, String> secureAttrs = new HashMap<String, String>();
        List<String> keys = secure.getKeys();
        for (String s : keys) {
            secureAttrs.put(s, secure.get(s));
        }

        return secureAttrs;
    }

    public String createSessionId() {
        return m_nativeApiManager.getServer().CreateSessionId();
    }

    public void validateWorkbookConnections(
            ExtractAndDCInfoList connections, LanguageCode language, boolean liveDBsAllowed)
            throws RuntimeException {
        // The workbook check never lets the file-backed flag add live types; only liveDBsAllowed
        // does.
        if (!validateConnections("wgserver.publish.allowed_connections.workbook",
                connections, liveDBsAllowed, false)) {
            throw new PublishingException(m_localizedStrings
                .get("errors.publish.workbook.restricted", language));
        }
    }

    public void validateDatasourceConnection(ExtractAndDCInfo connection, LanguageCode language, boolean liveDBsAllowed)
            throws RuntimeException {
        ExtractAndDCInfoList connections = new ExtractAndDCInfoList();
        connections.add(connection);
        // This setting is passed as validateFilebacked. When it is true, the live connection
        // classes are allowed even if liveDBsAllowed is false.
        boolean allowBlankText = m_app.getBool("wgserver.publish.datasource.check_connection");
        if (!validateConnections("wgserver.publish.allowed_connections.datasource",
                connections, liveDBsAllowed, allowBlankText)) {
            throw new PublishingException(m_localizedStrings
                .get("errors.publish.datasource.restricted", language));
        }
    }

    public void verifyVersionCompatibility(String clientVersion, LanguageCode language) {
        String mixedVersionMaxClientDocVersion = m_app.getString(MAX_ALLOWED_DOCUMENT_VERSION);
        // The check runs only when a maximum version is configured. A blank setting accepts every
        // client.
        if (!Strings.isNullOrEmpty(mixedVersionMaxClientDocVersion) && 
            !m_nativeApiManager.getServer().AreVersionsCompatible(mixedVersionMaxClientDocVersion, clientVersion))
        {
            throw new VersionIncompatibleException(
                m_localizedStrings.get("errors.publish.version_incompatible.message", language),
                m_localizedStrings.get("errors.publish.version_incompatible.details", language, clientVersion, mixedVersionMaxClientDocVersion));
        }
    }

    /**
     * Validates that the connections involved in publishing can be used by this site. Connections
     * with an active extract are always allowed. If no connection classes are configured, everything is allowed.
     *
     * @param connections The connections being published
     * @param liveDBsAllowed Indicates if live connections should be allowed.
     * @param prop Indicates which property to use to check against
     * @param validateFilebacked - if true, the live connection classes are allowed as well
     * @return Whether the connections can be published on this server.
     */
    private boolean validateConnections(String prop,
            ExtractAndDCInfoList connections, boolean liveDBsAllowed, boolean validateFilebacked) {
        List<String> allowedClasses = generateAllowedClasses(
                m_app.getString(prop),
                m_app.getString("wgserver.publish.allowed_connections.livedb"), 
                liveDBsAllowed, validateFilebacked);
        // An empty allow-list means no restriction is configured, so every connection passes.
        if (allowedClasses.isEmpty()) {
            return true;
        }
        for (int i = 0; i < connections.size(); i++) {
            ExtractAndDCInfo connection = connections.get(i);
            // A connection with an active extract passes whatever its class. Only live ones are
            // checked against the list, and the first disallowed one stops the check.
            if (!connection.getExtractActive()
                    && !allowedClasses.contains(connection
                            .getConnectionAttrs().get("class"))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the list of allowed connection classes. If allowFileBacked or liveDBsAllowed is set,
     * the live connection classes are added to the list.
     *
     **/
    static List<String> generateAllowedClasses(String allowedConnTypes, String allowedLiveTypes,
            boolean liveDBsAllowed, boolean allowFileBacked) {
        // allowedConnTypes is trimmed before splitting, so it must not be null; allowedLiveTypes
        // is split as is. With both flags false, only the first list counts.
        List<String> result = ListUtil.splitStringAtCommas(allowedConnTypes.trim());
        if (allowFileBacked || liveDBsAllowed) {
            result.addAll(ListUtil.splitStringAtCommas(allowedLiveTypes));
        }
        return result;
    }

    public void revokeOAuthToken(String dbclass, String accessToken) {
        m_nativeApiManager.getServer().RevokeOAuthToken(dbclass, accessToken);
    }

    public String getOAuthUsername(String dbclass, String oauthClient, String accessToken, String refreshToken) {
        return m_nativeApiManager.getServer().GetOAuthUsername(dbclass, oauthClient, accessToken, refreshToken);
    }

    public boolean isRefreshTokenValid(String dbclass, String oauthClient, String refreshToken) {
        return m_nativeApiManager.getServer().IsRefreshTokenValid(dbclass, oauthClient, refreshToken);
    }

    public int removeWorkbookSecureAttributes(File inputTwb, File outputTwb) {
        return m_nativeApiManager.getServer().RemoveWorkbookSecureAttributesFromFile(inputTwb.getAbsolutePath(), outputTwb.getAbsolutePath());
    }

}
