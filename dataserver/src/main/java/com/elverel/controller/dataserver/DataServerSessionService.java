/*
 * Handles data-server requests from a caller identified either by a web session or by a worker
 * call carrying user ids. createSession resolves the user, the viewer and the password, checks the
 * datasource and the connect permission, and fetches the datasource file from the repository into
 * a temp file. It then fills the option table and dispatches create to the native layer. The
 * native XML reply is turned into an HTTP-like status and, on success, rewritten with a client
 * routing id. dispatch and getResults forward later calls to the native layer and map their
 * replies the same way. Errors become XML error documents wrapped in DataServerResponse.
 */
package com.elverel.controller.dataserver;

import com.google.common.base.Strings;
import com.elverel.controller.dataserver.util.ErrorXmlGenerator;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.encryption.EncryptedAttributesService;
import com.elverel.core.util.AuthUtils;
import com.elverel.core.util.Pair;
import com.elverel.core.util.RemoteIP;
import com.elverel.core.util.SafeXmlParser;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.site.ISite;
import com.elverel.domain.user.IGroupService;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserService;
import com.elverel.domain.user.auth.ISession;
import com.elverel.domain.user.auth.ISessionService;
import com.elverel.health.performancecounter.jmx.JMXMonitoringManager;
import com.elverel.model.repository.RepositoryException;
import com.elverel.model.repository.service.IRepositoryService;
import com.elverel.model.workgroup.Datasource;
import com.elverel.model.workgroup.Extract;
import com.elverel.model.workgroup.ExtractSession;
import com.elverel.model.workgroup.Session;
import com.elverel.model.workgroup.service.IAuditService;
import com.elverel.model.workgroup.service.IDatasourceService;
import com.elverel.model.workgroup.service.IExtractService;
import com.elverel.model.workgroup.service.IPermissionService;
import com.elverel.model.workgroup.service.ISiteService;
import com.elverel.model.workgroup.service.KeychainService;
import com.elverel.nativeapi.dll.DataServer;
import com.elverel.nativeapi.dll.QueryResultPtr;
import com.elverel.nativeapi.dll.StringOptionTable;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.servlet.http.HttpServletRequest;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.MDC;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.CannotCreateTransactionException;

@Service
public class DataServerSessionService {
    private final ConfigurationSupportService m_configurationSupportService;
    private final IRepositoryService          m_repositoryService;
    private final EncryptedAttributesService  m_encryptedAttributesService;
    private final IDatasourceService          m_datasourceService;
    private final ISessionService             m_sessionService;
    private final IPermissionService          m_permissionService;
    private final KeychainService             m_keychainService;
    private final IExtractService             m_extractService;
    private final RemoteIP                    m_remoteIP;
    private final IAuthorizationService       m_authorizationService;
    private final IUserService                m_userService;
    private final IGroupService               m_groupService;
    private final ISiteService                m_siteService;
    private final IAuditService               m_auditService;
    private final JMXMonitoringManager        m_jmxMonitoringManager;

    protected Log                             m_logger = LogFactory.getLog(getClass());
    /**
     * Shared by all instances and used for follow-up work after a session is created, so the
     * response does not wait for it; a cached pool creates threads as needed and reuses idle ones.
     */
    private static ExecutorService            s_threadPool = Executors.newCachedThreadPool();
    

    @Autowired
    public DataServerSessionService(ConfigurationSupportService configurationSupportService, 
                                    IRepositoryService repositoryService,
                                    EncryptedAttributesService encryptedAttributesService,
                                    IDatasourceService datasourceService,
                                    ISessionService sessionService,
                                    IPermissionService permissionService,
                                    KeychainService keychainService,
                                    IExtractService extractService,
                                    RemoteIP remoteIP,
                                    IAuthorizationService authorizationService,
                                    IUserService userService,
                                    IGroupService groupService,
                                    ISiteService siteService,
                                    IAuditService auditService,
                                    JMXMonitoringManager jmxMonitoringManager) {

        super();
        m_configurationSupportService = configurationSupportService;
        m_repositoryService = repositoryService;
        m_encryptedAttributesService = encryptedAttributesService;
        m_datasourceService = datasourceService;
        m_sessionService = sessionService;
        m_permissionService = permissionService;
        m_keychainService = keychainService;
        m_extractService = extractService;
        m_remoteIP = remoteIP;
        m_authorizationService = authorizationService;
        m_userService = userService;
        m_groupService = groupService;
        m_siteService = siteService;
        m_auditService = auditService;
        m_jmxMonitoringManager = jmxMonitoringManager;
        // Points the shared counter instance at the JMX counter manager; this runs on every
        // construction of the service.
        DataServerPerformanceCounters.getInstance().initialize(m_jmxMonitoringManager.getPerformanceCounterManager());
    }
    
    /**
     * Result of every public call: a status code plus either an XML message or a native query
     * result. The routing id, viewer name, site name and datasource id are set only by a
     * successful createSession.
     */
    public static class DataServerResponse {
        public final int     statusCode;
        public final String  msg;
        public final String  routingId;
        public final String  viewerName;
        public final String  siteName;
        public final Integer datasourceId;
        public final QueryResultPtr queryResult;

        public DataServerResponse(int statusCode, String msg) {
            this(statusCode, msg, null, null, null, null, null);
        }
        
        /**
         * Used for result streams; the message and routing fields stay null.
         */
        public DataServerResponse(int statusCode, QueryResultPtr qr) {
            this(statusCode, null, null, null, null, qr, null);
        }
        
        public DataServerResponse(int statusCode,
                                  String msg,
                                  String routingId,
                                  String viewerName,
                                  String siteName,
                                  Integer datasourceId) {
            this(statusCode, msg, routingId, viewerName, siteName, null, datasourceId);
        }

        public DataServerResponse(int statusCode,
                                  String msg,
                                  String routingId,
                                  String viewerName,
                                  String siteName,
                                  QueryResultPtr qr,
                                  Integer datasourceId) {
            this.statusCode = statusCode;
            this.msg = msg;
            this.queryResult = qr;
            this.routingId = routingId;
            this.viewerName = viewerName;
            this.siteName = siteName;
            this.datasourceId = datasourceId;
        }
    }

    /**
     * Compares the attribute name in its QName string form, so an attribute in no namespace
     * matches its plain name. Returns true on the first attribute whose name and value both match
     * exactly, and false when none does.
     */
    private boolean compareAttrToValue(StartElement se, String attrName, String attrValue) throws Exception
    {
        Iterator<Attribute> attributes = se.getAttributes();
        while (attributes.hasNext()) {
            Attribute attribute = attributes.next();
            String nameAttr = attribute.getName().toString();
            if (nameAttr.equals(attrName)) {
                String valueAttr = attribute.getValue();
                if (valueAttr.equals(attrValue)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Maps the native reply to a status by reading only its first element. For example, <exception
     * name="class std::out_of_range"> gives 410, <exception type="BadPassword"> gives 401 and any
     * other exception gives 500. <result all="false"> gives 202, and anything else, including
     * <result> without that attribute, gives 200.
     */
    private int getStatusCodeFromDispatch(String xmlResponse) throws Exception {
        XMLInputFactory inputFactory = XMLInputFactory.newInstance();
        // DTD processing and external entities are turned off, so the reply is read as plain
        // elements.
        inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
        inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        ByteArrayInputStream in = new ByteArrayInputStream(xmlResponse.getBytes(Charset.forName("UTF-8")));
        XMLEventReader eventReader = inputFactory.createXMLEventReader(in);
        
        // Moves to the root element; nothing after it is read.
        XMLEvent event = eventReader.nextTag();
        StartElement se = event.asStartElement();
        String tag = se.getName().getLocalPart();

        if (tag.equals("exception")) {
            // The name check runs first, so an exception element carrying both attributes yields
            // 410.
            if (compareAttrToValue(se, "name", "class std::out_of_range"))
               return 410;
            if (compareAttrToValue(se, "type", "BadPassword"))
               return 401;
            return 500;
        }
        if (tag.equals("result")) {
           if (compareAttrToValue(se, "all", "false"))
              return 202;
        }
        return 200;
    }

    /**
     * Parses the native create reply, maps its session-id attribute to a session GUID and adds a
     * routing-id attribute for the client. For repository URL "sales", site prefix P for "d/sales"
     * and GUID g, the client sees P/g, while the first element of the returned pair is just g and
     * serves as the server-side routing id. Parse failures are rethrown unchecked.
     */
    private Pair<String,String> finalizeResponse(String xmlResponse, Datasource ds) {
        try {
            Document doc = SafeXmlParser.parseText(xmlResponse);

            
            Element result = doc.getRootElement();
            String routingId = m_configurationSupportService.getSessionGuid(result.attributeValue("session-id"));
            String routingIdForClient =
                String.format("%s/%s", 
                              m_siteService.prefix(ds.getSite(), "d/" + ds.getRepositoryUrl()),
                              routingId);
            result.addAttribute("routing-id", routingIdForClient);

            return Pair.getPair(routingId, doc.asXML());
        } catch (DocumentException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Decrypts the RSA-encrypted password with the key pair stored in the session data, then
     * clears the pair and writes the session back, so the pair serves one decryption. A second
     * call on the same session finds the pair gone and returns null; null is also returned when no
     * password was sent.
     */
    private String decryptSessionPassword(Session s, String encrypted) throws Exception {
        if (Strings.isNullOrEmpty(encrypted)) {
            return null;
        }
        String modulus = s.getWgData().modulus;
        String exponent = s.getWgData().exponent;
        if (modulus == null || exponent == null) {
            return null;
        }
        String decrypted =
            m_encryptedAttributesService.decryptRsaValue(new BigInteger(modulus), new BigInteger(exponent), encrypted);
        s.getWgData().modulus = null;
        s.getWgData().exponent = null;
        s.setForceWgWrite(true);
        s.update();
        return decrypted;
    }

    /**
     * Holder for the result of resolveUserAndPassword; a null user means the caller was not
     * identified.
     */
    private class CreateParams {
        public IUser user;
        public IUser viewer;
        public String decrypted;
    }
    
    /**
     * Tries two ways to identify the caller. With a session id, the session owner is accepted only
     * if server-userid equals the owner's id, and the password is then decrypted with the session
     * key pair. Otherwise, if server-viewerid is set and the request comes from a worker, the
     * viewer is loaded by that id and the password is decrypted with the internal symmetric key.
     * Non-numeric ids make Integer.valueOf throw.
     */
    private CreateParams resolveUserAndPassword(StringOptionTable stringTable, HttpServletRequest request) throws Exception {
        CreateParams ret = new CreateParams();
        ret.decrypted = null;
        ret.user = null;
        ret.viewer = null;

        String userIdString = stringTable.get("server-userid");
        String encrypted = stringTable.get("password");     // encrypted user password

        // AUTHENTICATE the user by finding the session which was used to
        // make the create request.  The userid attribute is used as a second
        // factor authentication.

        String sessionId = AuthUtils.getSessionId(request);

        if (sessionId != null) {
            m_logger.info("desktop create request");
            ISession session = m_sessionService.findBySessionId(sessionId);
            if (session != null) {
                ret.user = session.getUser();
                if (ret.user != null) {
                    // An empty id never matches, so the session owner is rejected.
                    if (userIdString.isEmpty()) {
                        m_logger.info("userIdString is empty");
                        ret.user = null;    // bad user
                    }
                    // Only accept requests from the same user as the session owner.
                    else if (!userIdString.equals(String.valueOf(ret.user.getId()))) {
                        m_logger.info("userIdString != user's ID");
                        ret.user = null;    // bad user
                    }
                    else {      
                        // Decrypt the password with the key pair stored in the session.
                        ret.decrypted = decryptSessionPassword((Session)session.getStructuralObject(), encrypted);
                    }
                }
                // Set even when the owner was rejected; both are then null and the worker path
                // below may still apply.
                ret.viewer = ret.user;
            }
        }
        
        String viewerIdString = stringTable.get("server-viewerid");
        
        // Only reached when the session path gave no user; a request without a viewer id, or one
        // not from a worker, leaves every field null.
        if (ret.user == null && !viewerIdString.isEmpty()) {
            if (m_remoteIP.requestIsFromWorker(request)) {
                m_logger.info("vizqlserver create request");
                ret.viewer = m_userService.getUserForId(Integer.valueOf(viewerIdString));
                ret.decrypted = m_encryptedAttributesService.decryptSymmetricInternal(encrypted);
                if (!userIdString.isEmpty()) {
                    ret.user = m_userService.getUserForId(Integer.valueOf(userIdString));
                }
                else {
                    // With no separate user id the viewer also acts as user: viewerid 7 and an
                    // empty userid give user 7 and viewer 7.
                    ret.user = ret.viewer;
                }
            }
        }
        
        return ret;
    }

    /**
     * Steps run in a fixed order, and each can stop with an XML error: caller resolution (401),
     * dbname (404), datasource lookup (404), connectability (501), connect permission for either
     * user or viewer (403), keychain (401), repository fetch (404 or 503), then native create.
     * Only a 200 from the native layer counts a new session and returns a routing id.
     */
    public DataServerResponse createSession(StringOptionTable stringTable,
                                            HttpServletRequest request) throws Exception {
        
        CreateParams ret = resolveUserAndPassword(stringTable, request);        
        IUser user = ret.user;
        IUser viewer = ret.viewer;
        String password = ret.decrypted;

        // Both a user and a viewer are needed; otherwise the method falls through to the 401 at
        // the end.
        if (user != null && viewer != null) {
            ISite site = user.getSite();
            m_logger.info("userId:   " + user.getId());
            m_logger.info("viewerId: " + viewer.getId());
            m_logger.info("site:     " + site.getName());

            // Fill in the user and site names for the native layer.
            stringTable.put("user-name", viewer.getSystemUser().getName());
            stringTable.put("site-name", site.getName());

            // Puts the names in the logging context so that later log lines on this thread carry
            // them.
            MDC.put("userName", viewer.getSystemUser().getName());
            MDC.put("siteName", site.getName());

            // Repository URL of the requested datasource
            String dbName = stringTable.get("dbname");
    
            if (dbName.isEmpty()) {
                return getErrorXmlResponse("NotFound", "No 'dbname' attribute in request", 404);
            }
        
            // The lookup is scoped to the user's site, so the same repository URL on another site
            // is not found.
            Datasource ds = m_datasourceService.findByRepositoryUrlWithProject(dbName, site);

            if (ds == null) {
                return getErrorXmlResponse("Disconnect", 
                        "No datasource '" + dbName + "' found in repository", 
                        404);
            }

            // check that its a datasource
            if (!ds.getConnectable() || ds.getIsHierarchical()) {
                // A hierarchical datasource gets the cube message even when it is also not
                // connectable.
                String msg = ds.getIsHierarchical() ?
                        "Cube datasource '" + ds.getName() + "' not supported in Data Server" :
                        "Datasource '" + ds.getName() + "' not configured for connections";
                return getErrorXmlResponse("Disconnect", msg, 501);
            }

            // Check user's permissions for datasource
            if (!m_permissionService.userHasCapabilityForDatasource(ds,
                        user, m_authorizationService.getCapability(ICapability.Cap.connect).getId())
                    && !m_permissionService.userHasCapabilityForDatasource(ds,
                        viewer, m_authorizationService.getCapability(ICapability.Cap.connect).getId()))
                return sendAccessForbiddenError(user, viewer, ds);
    
            // The keychain is decrypted for the viewer using the username from the request and the
            // resolved password, which may be null; a missing associated user key is answered with
            // 401.
            try {
                String keychain = m_keychainService.decryptKeychainForDatasource(ds, viewer.getId(),
                                               stringTable.get("username"),
                                               password);
                stringTable.put("keychain", keychain);
            } catch (KeychainService.AssociatedUserKeychainNotFoundException e) {
                String details = "No associated user key found for the data source.";
                return getErrorXmlResponse("NoAssociatedCustomOAuthKey", details, 401);
            }
    
            // The temp file holds the repository copy handed to the native layer. The repository
            // errors and a non-200 native reply delete it before returning.
            File dsRepoFile = File.createTempFile("repoItem", ".tmp");
            try {
                //retrieve tds from repository which can be full text tde or extracts for non tde data connection
                long repositoryId = ds.getDataEngineExtracts() ? ds.getRepositoryExtractDataId()
                                                               : ds.getRepositoryDataId();
                String path = dsRepoFile.getAbsolutePath();
                // The extract data id is fetched when the datasource uses data engine extracts,
                // otherwise the plain data id; either way the content is written to the temp path.
                m_repositoryService.getFile(path, repositoryId);
                
                stringTable.put("datasource", path);
                // Marks the datasource path as a temporary file for the native layer.
                stringTable.put("temp-file", "true");
            } catch (RepositoryException ex) {
                String details = "";
                
                // Only a FileNotFoundException cause gets the not-found wording; any other cause
                // is reported as an internal error, still with 404.
                if (ex.getCause().getClass().equals(FileNotFoundException.class)) {
                    details = "'" + dbName + "' not found in repository";
                } 
                else {
                    details = "Internal error fetching'" + dbName +
                              "' from repository";
                }
                dsRepoFile.delete();
                return getErrorXmlResponse("NotFound", details, 404);
            } catch (CannotCreateTransactionException e) {
                // A transaction that could not be started is reported as 503 so the client may
                // retry.
                String details = "Error creating transaction when getting '" + dbName +
                                 "'. Please retry after some time.";

                dsRepoFile.delete();
                return getErrorXmlResponse("Disconnect", details, 503);
            }
    
            // Determine the effective user (the viewer) and set the session user values.
            stringTable.put("SESSION_USER", m_userService.getFullyQualifiedName(viewer));
            stringTable.put("SESSION_USERDISPLAY", viewer.getSystemUser().getFriendlyName());
            stringTable.put("SESSION_USER_SHORT_DOMAIN", m_userService.getShortDomainName(viewer));
            // The viewer's groups are passed to the native layer as one string.
            stringTable.put("SESSION_GROUPS", m_groupService.getGroupsString(viewer.getId()));

            // The native create call sees every entry filled in above, and its reply is mapped to
            // a status by getStatusCodeFromDispatch.
            String xmlResponse = DataServer.Dispatch("create.xml", stringTable);
            final int statusCode = getStatusCodeFromDispatch(xmlResponse);

            // Only a plain 200 counts as success; a 202 or any error reply is returned as is.
            if (statusCode == 200) {
                Pair<String, String> pairRoutingId = finalizeResponse(xmlResponse, ds);
                final String routingId = pairRoutingId.first;
                String xmlCreateResponse = pairRoutingId.second;
                MDC.put("datasessionid", routingId);

                final IUser fViewer = viewer;
                final Datasource fDS = ds;
                // Looked up now on the request thread; only the association and the audit run
                // later.
                final Extract dsExtract = m_extractService.getExtractForDatasource(ds);
                // Runs after the response is built, and the caller does not wait for it; an
                // exception inside stays in the discarded Future.
                s_threadPool.submit(new Runnable() {
                    @Override
                    public void run() {
                        if (dsExtract != null) {
                            m_extractService.associateExtractWithSession(dsExtract,
                                                                        routingId,
                                                                        ExtractSession.SessionType.Datasource);
                        }
                        m_auditService.auditAccessDatasource(fViewer, fDS);
                    }
                });

                // Counted only for sessions that the native layer accepted.
                DataServerPerformanceCounters.getInstance().sessionStarted();

                return new DataServerResponse(statusCode, xmlCreateResponse, routingId,
                    viewer.getSystemUser().getName(), site.getName(), ds.getId());
            }
            // On a native error the raw reply is logged and returned with its status, and the temp
            // file is removed.
            m_logger.info("status code from /create.xml: " + statusCode);
            m_logger.info("response from /create.xml:\n" + xmlResponse);
            dsRepoFile.delete();
            return new DataServerResponse(statusCode, xmlResponse);
        }
        // Reached when either the user or the viewer could not be resolved.
        return getErrorXmlResponse("DataServerNoAuth", "No Tableau Server user found.", 401);
    }

    /**
     * Names one or both users, depending on whether they are equal. With user A and viewer B on
     * datasource D the message reads: Users 'A' or 'B' do not have permission to access datasource
     * 'D'.
     */
    private DataServerResponse sendAccessForbiddenError(IUser user, IUser viewer, Datasource ds)
            throws IOException, XMLStreamException {
        int statusCode = 403;
        String uname = user.getSystemUser().getFriendlyName();
        String vname = viewer.getSystemUser().getFriendlyName();
        String msg = "";
        if (user.equals(viewer))
            msg = "User '" + uname + "' does";
        else
            msg = "Users '" + uname + "' or '" + vname + "' do";
        msg += " not have permission to access datasource '" + ds.getName() + "'";
        return getErrorXmlResponse("NoPermission", msg, statusCode);
    }

    /**
     * Adds the datasource's last-modified timestamp when a datasource id is given, forwards the
     * action to the native layer and maps the reply to a status. The request counter is bumped
     * only after the reply is mapped, so a reply that fails to parse is not counted.
     */
    public DataServerResponse dispatch(String action, StringOptionTable stringTable) throws Exception {
        addDatasourceTimestampIfNeeded(stringTable);
        String xmlResponse = DataServer.Dispatch(action, stringTable);

        final int statusCode = getStatusCodeFromDispatch(xmlResponse);

        DataServerPerformanceCounters.getInstance().newRequest();

        return new DataServerResponse(statusCode, xmlResponse);
    }
    
    /**
     * Fetches results for the stream named by id. A 200 or 202 reply (202 comes from result
     * all="false") is answered with the native query result instead of XML, and any other status
     * returns the XML reply. A query result whose pointer is null gives a 500 error.
     */
    public DataServerResponse getResults(StringOptionTable stringTable)
            throws Exception {
        
        String xmlResponse = DataServer.Dispatch("results.dat", stringTable);

        final int statusCode = getStatusCodeFromDispatch(xmlResponse);

        DataServerPerformanceCounters.getInstance().newRequest();

        if (statusCode != 200 && statusCode != 202) {
            return new DataServerResponse(statusCode, xmlResponse);
        }
        else {
            String streamId = stringTable.get("id");
            QueryResultPtr qr = DataServer.GetSingleton().GetQueryResult(streamId);
            if (qr.Get() == null) {
                return getErrorXmlResponse("Disconnect", "query results missing", 500);
            }
            else {
                return new DataServerResponse(statusCode, qr);
            }
        }
    }
    
    /**
     * Leaves the table unchanged when no datasource id is given or no last-modified date exists.
     * Otherwise it adds the date, formatted in the JVM's default time zone with millisecond
     * precision. A new formatter per call keeps concurrent requests from sharing one
     * SimpleDateFormat, which is not thread-safe.
     */
    private void addDatasourceTimestampIfNeeded(StringOptionTable table) {
        String dsIdString = table.get("datasourceId");
        if (dsIdString.isEmpty()) 
            return;
        
        // A non-numeric id makes Integer.valueOf throw NumberFormatException.
        Date lastmodified = m_datasourceService.getLastModifiedDate(Integer.valueOf(dsIdString));
        if (lastmodified == null) 
            return;
        
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        table.put("timestamp", fmt.format(lastmodified));
    }

    /**
     * Accepts worker requests outright, and otherwise only a request whose session belongs to a
     * system administrator. A missing session id, session or user yields false.
     */
    public boolean requestFromWorkerOrAdmin(HttpServletRequest request) throws Exception {
        boolean requestAllowed = m_remoteIP.requestIsFromWorker(request);
        if (requestAllowed == false) {
            // Does not appear to come from vizqlserver, see if it came from an admin
            // based on the sessionId.
            String sessionId = AuthUtils.getSessionId(request);
            if (sessionId != null) {
                ISession session = m_sessionService.findBySessionId(sessionId);
                if (session != null) {
                    IUser user = session.getUser();
                    if (user != null) {
                        requestAllowed = user.isSystemAdmin();
                    }
                }
            }
        }
        return requestAllowed;
    }
    
    /**
     * Every error reply is logged at error level before it is returned with the given status.
     */
    private DataServerResponse getErrorXmlResponse(String type, String msg, int statusCode) throws XMLStreamException {
        m_logger.error(String.format("Error response. code:%d type:%s msg:%s", statusCode, type, msg));
        final String errorXml = ErrorXmlGenerator.getErrorXmlString(type, msg);
        return new DataServerResponse(statusCode, errorXml);
    }
}
