package com.elverel.model.workgroup.service;

import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.GlobalSetting;
import com.elverel.core.configuration.IApp;
import com.elverel.core.configuration.IGlobalSettingService;
import com.elverel.core.encryption.EncryptedAttributesService;
import com.elverel.domain.content.IKeychainService;
import com.elverel.domain.exceptions.UnexpectedSSOConfigurationException;
import com.elverel.domain.exceptions.UserNotFoundException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserService;
import com.elverel.domain.user.auth.EncryptedAttribute;
import com.elverel.domain.user.auth.UnencryptedAttribute;
import com.elverel.model.workgroup.Datasource;
import com.elverel.model.workgroup.IPublishedResource;
import com.elverel.model.workgroup.KeychainEntry;
import com.elverel.model.workgroup.KeychainEntryUsage;
import com.elverel.model.workgroup.Session;
import com.elverel.model.workgroup.SystemUser;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.Workbook;
import com.elverel.model.workgroup.dao.IDatasourceDao;
import com.elverel.model.workgroup.dao.IKeychainEntryDao;
import com.elverel.model.workgroup.dao.IKeychainEntryUsageDao;
import com.elverel.model.workgroup.dao.IWorkbookDao;
import com.elverel.model.workgroup.util.Keychain;
import com.elverel.model.workgroup.util.SAMLUtils;
import com.elverel.nativeapi.dll.OAuthSessionAction;
import com.elverel.nativeapi.dll.StringOptionTable;
import com.elverel.nativeapi.dll.StringOptionTableVector;
import com.elverel.nativeapi.dll.VQLSessionPtr;
import com.elverel.tdfs.client.FileStoreHostConnectionInfo;
import com.elverel.tdfs.client.FileStoreServiceHelper;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.PostConstruct;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Attribute;
import org.dom4j.Element;
import org.opensaml.common.SAMLException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;
/**
 * Builds, edits and stores XML keychains for workbooks, datasources, sessions and users. The
 * static gateway maps and the timeout are filled in postInitialization, so every method here
 * depends on that having run first.
 */
@Service
public class KeychainService {
    /**
     * Join-point descriptors, one per transactional method, handed to the transaction aspect.
     * ajc$preClinit fills them in the static initializer; ajc$tjp_N must stay paired with the
     * method that passes it.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static JoinPoint.StaticPart ajc$tjp_5;
    private static JoinPoint.StaticPart ajc$tjp_6;
    private static JoinPoint.StaticPart ajc$tjp_7;
    private static JoinPoint.StaticPart ajc$tjp_8;
    private static JoinPoint.StaticPart ajc$tjp_9;

    static {
        // Runs before any instance exists, so the descriptors are set before the first
        // transactional call.
        ajc$preClinit();
    }


    private final IKeychainEntryDao m_keychainEntryDao;
    private final IKeychainEntryUsageDao m_keychainEntryUsageDao;
    private final IWorkbookDao m_workbookDao;
    private final IDatasourceDao m_datasourceDao;

    private final EncryptedAttributesService m_encryptedAttributesService;
    private final IApp m_app;
    private final IDataengineConfigurationService m_dataengineConfigurationService;
    private final IGlobalSettingService m_globalSettingService;
    private final IDataConnectionService m_dataConnectionService;
    private final ManagedKeychainService m_managedKeychainService;
    private final VqlServerService m_vqlServerService;
    private final ConfigurationSupportService m_configurationSupportService;
    private final FileStoreServiceHelper m_fileStoreServiceHelper;
    private final IUserService m_userService;
    private final SAMLUtils m_samlUtils;

    protected Log m_logger = LogFactory.getLog(getClass());

    // keychain timeout in milliseconds
    private static long s_kcTimeout;

    // set of DbClasses that should added to the global credentials vs. just being passed down to the gateway
    static List<String> s_globalKeychainDbClasses;

    /**
     * Lists of the gateway hosts/ports
     */
    private final List<String> m_gatewayHosts = new ArrayList<>();
    private final List<String> m_gatewayPorts = new ArrayList<>();

    /**
     * Maps to find entries in keychain for gateway connection attributes
     */
    private static final Map<String, String> DATASERVER_LOCAL = Maps.newHashMap();
    private static final Map<String, String> DATASERVER_VALUE = Maps.newHashMap();
    private static final Map<String, String> DATASERVER_HTTP = Maps.newHashMap();
    private static final Map<String, String> DATASERVER_HTTPS = Maps.newHashMap();

    private static final Map<String, String> WEBDATACONNECTOR_LOCAL = Maps.newHashMap();
    private static final String WEBDATACONNECTOR_LOCAL_PATH = "/webdataconnectors/";

    private static final String AUTHENTICATION_ATTRIBUTE = "authentication";
    private static final String AUTH_INTEGRATED_VALUE = "auth-integrated";
    private static final String CLASS_ATTRIBUTE = "class";
    private static final String SAP_HANA_CLASS_VALUE = "saphana";
    private static final int SAML_TIMEOUT_BUFFER_MINUTES = 5;

    private static final Splitter COMMA_SPLITTER = Splitter.on(",").omitEmptyStrings().trimResults();

    @Autowired
    public KeychainService(final IApp app,
                           final ConfigurationSupportService configurationSupportService,
                           final IDataengineConfigurationService dataengineConfigurationService,
                           final IGlobalSettingService globalSettingService,
                           final EncryptedAttributesService encryptedAttributesService,
                           final ManagedKeychainService managedKeychainService,
                           final IDataConnectionService dataConnectionService,
                           final IKeychainEntryDao keychainEntryDao,
                           final IKeychainEntryUsageDao keychainEntryUsageDao,
                           final IWorkbookDao workbookDao,
                           final IDatasourceDao datasourceDao,
                           final VqlServerService vqlServerService,
                           final FileStoreServiceHelper fileStoreServiceHelper,
                           final IUserService userService,
                           final SAMLUtils samlUtils) {
        m_app = app;
        m_configurationSupportService = configurationSupportService;
        m_dataengineConfigurationService = dataengineConfigurationService;
        m_globalSettingService = globalSettingService;
        m_encryptedAttributesService = encryptedAttributesService;
        m_managedKeychainService = managedKeychainService;
        m_dataConnectionService = dataConnectionService;
        m_keychainEntryDao = keychainEntryDao;
        m_keychainEntryUsageDao = keychainEntryUsageDao;
        m_workbookDao = workbookDao;
        m_datasourceDao = datasourceDao;
        m_vqlServerService = vqlServerService;
        m_fileStoreServiceHelper = fileStoreServiceHelper;
        m_userService = userService;
        m_samlUtils = samlUtils;
    }

    @PostConstruct
    protected void postInitialization() {
        // The setting is in seconds and is stored as milliseconds, for example 900 becomes 900000.
        // The 1000L literal keeps the product in long. These static fields are written per
        // instance, so the last instance to initialize wins.
        s_kcTimeout = m_app.getLong("wgserver.keychain.timeout.seconds") * 1000L;
        String dbClasses = m_app.getString("wgserver.kerberos.dbclasses");
        if (!Strings.isNullOrEmpty(dbClasses)) {
            // Trimmed and empty pieces dropped, so "a, b,,c" gives [a, b, c]. When the setting is
            // empty the list stays null, and addGlobalCredentials checks for that.
            s_globalKeychainDbClasses = Lists.newArrayList(COMMA_SPLITTER.split(dbClasses));
        }

        // These maps are match patterns, not data. A connection counts as the local dataserver
        // when it carries local-dataserver="true".
        DATASERVER_LOCAL.put("local-dataserver", "true");
        DATASERVER_VALUE.put("directory", m_app.getString("vizqlserver.dataserver.connection.directory"));
        DATASERVER_VALUE.put("class", m_app.getString("vizqlserver.dataserver.connection.class"));
        DATASERVER_VALUE.put("channel", m_app.getString("vizqlserver.dataserver.connection.channel"));

        // We assume that there is a one-to-one mapping between these two lists
        String[] gatewayHosts = m_app.getString("vizqlserver.dataserver.connection.servers").split(",");
        // Hosts are split on commas but ports on semicolons. Entries are paired by index and stop
        // at the shorter list: hosts "h1,h2,h3" with ports "80;81" give two gateways, and h3 is
        // dropped. Pieces are not trimmed. m_gatewayHosts and m_gatewayPorts always have the same
        // size, and at least one entry whenever both settings are non-null.
        String[] gatewayPorts = m_app.getString("vizqlserver.dataserver.connection.ports").split(";");
        for (int i = 0; i < gatewayHosts.length && i < gatewayPorts.length; i++) {
            m_gatewayHosts.add(gatewayHosts[i]);
            m_gatewayPorts.add(gatewayPorts[i]);
        }

        // The HTTP and HTTPS patterns differ only in channel.
        DATASERVER_HTTP.put("class", "sqlproxy");
        DATASERVER_HTTP.put("channel", "http");

        DATASERVER_HTTPS.put("class", "sqlproxy");
        DATASERVER_HTTPS.put("channel", "https");

        // Web Data Connector
        WEBDATACONNECTOR_LOCAL.put("local-wdc", "true");
        WEBDATACONNECTOR_LOCAL.put("class", "webdata-direct");
    }

    /**
     * Returns xml string keychain with a connection for each connection info, using the values of the
     * credentials keychain
     *
     * @param keychainAttrsList
     * @param keychainCredsStr
     * @param userId
     */
    public String createKeychainFromDataConnectionInfo(List<Map<String, String>> keychainAttrsList,
                                                       String keychainCredsStr, Integer userId) {
        // The credential values come from one keychain and are applied to every connection map.
        // The caller's maps are changed in place.
        Keychain keychainCreds = new Keychain(keychainCredsStr);
        Map<String, String> emptyAttrs = Maps.newHashMap();
        Map<String, String> valueAttrs = keychainCreds.getValueFromMatchedAttrs(emptyAttrs);

        Keychain keychain = new Keychain();
        for (Map<String, String> keychainAttrs : keychainAttrsList) {
            for (Map.Entry<String, String> value : valueAttrs.entrySet()) {
                // Drop connection attributes that don't match the credential values
                if (!value.getValue().equals(keychainAttrs.get(value.getKey()))) {
                    keychainAttrs.remove(value.getKey());
                }
            }
            keychain.appendConnection(keychainAttrs, valueAttrs);

            // Every map must carry class, otherwise get("class").equals throws. For sqlproxy
            // connections userId must be non-null.
            if (keychainAttrs.get("class").equals("sqlproxy")) {
                // server-userid needs to be set to the id of the user that will be accessing the resource.
                keychain.changeConnectionValueAttribute(keychainAttrs, "server-userid", userId.toString());
            }

        }

        m_logger.debug("Keychain created from dataconnection info");
        return keychain.getString();
    }

    /**
     * Connections are tried in list order, and the first class with an entry for this user and
     * oauthUsername wins. Returns null when no connection has one.
     */
    public Keychain getOAuthCredentials(final String oauthUsername,
                                        final List<Map<String, String>> connections, int userId) {
        for(final Map<String,String> connAttrs : connections) {
            final String dbClass = connAttrs.get("class");
            final KeychainEntry entry = m_keychainEntryDao.find(userId, dbClass, oauthUsername);
            if(entry != null) {
                return getDecryptedKeychain(entry);
            }
        }
        return null;
    }

    public Keychain decryptEmbeddedKeychain(EncryptedAttribute embedded) {
        return new Keychain(m_encryptedAttributesService.decryptAttribute(embedded).getPlainText());
    }

    public Keychain getDecryptedKeychain(final KeychainEntry keychainEntry) {
        final EncryptedAttribute encryptedAttribute = keychainEntry.getEntryXmlAndAssetKey();
        return decryptEmbeddedKeychain(encryptedAttribute);
    }

    /**
     * Given a workbook and keychain xml, edit that keychain to include publisher-userid on keychain for gateway
     * and edit the local-dataserver connection to rely on session information.
     * Store the new keychain on the workbook
     *
     * @param workbook
     * @param origXmlKeychain
     * @param userId
     */
    public String editKeychainForDataserverOnWorkbookPublish(Workbook workbook, String origXmlKeychain, Integer userId) {
        // The edits below only rewrite connections that match the dataserver patterns; all other
        // connections pass through unchanged.
        Keychain kc = new Keychain(origXmlKeychain);

        // Add local-dataserver to DATASERVER_HTTP and DATASERVER_HTTPS connection attributes
        kc.changeConnectionAttribute(DATASERVER_HTTP, "local-dataserver", "true");
        kc.changeConnectionAttribute(DATASERVER_HTTPS, "local-dataserver", "true");

        // Remove unnecessary information from local-dataserver attributes
        kc.changeConnectionAttribute(DATASERVER_LOCAL, "channel", null);
        kc.changeConnectionAttribute(DATASERVER_LOCAL, "server", null);
        kc.changeConnectionAttribute(DATASERVER_LOCAL, "port", null);
        kc.changeConnectionAttribute(DATASERVER_LOCAL, "server-viewerid", null);

        // The publisher is the user on the current server
        for (Element connection : kc.getConnections()) {
            // Only value elements that already carry server-userid are rewritten. A value without
            // it does not gain one.
            if (Keychain.getAttrsMatch(DATASERVER_LOCAL, connection)) {
                Element value = connection.element("value");
                if (value != null && value.attributeValue("server-userid") != null) {
                    value.addAttribute("server-userid", userId.toString());
                }
            }
        }

        String keychainStr = kc.getString();
        // The serialized result is compared with the input text. Any textual difference, including
        // one from re-serialization alone, re-encrypts and replaces the workbook's keychain. An
        // identical string leaves it untouched.
        if (!keychainStr.equals(origXmlKeychain)) {
            workbook.setEmbeddedAndAssetKey(m_encryptedAttributesService.encryptAttribute(keychainStr));
        }

        return keychainStr;
    }

    /**
     * Edit the web data connector information in the keychain (XML passed in) to work on the vizql server
     * Store the new keychain value on the workbook or datasource
     *
     * @param workbookOrDatasource
     * @param origXmlKeychain
     * @param localWebdataconnectorNames
     * @return the edited keychain, or null if there are no local web data connectors
     */
    public String editKeychainForWebDataConnectorsOnPublish(IPublishedResource workbookOrDatasource, String origXmlKeychain,
                                                            Set<String> localWebdataconnectorNames) {
        // The input is parsed before the null check below, so a malformed keychain fails even when
        // there is nothing to edit.
        Keychain kc = new Keychain(origXmlKeychain);
        // A null or empty name set returns null and leaves the resource's stored keychain as it
        // is.
        if (localWebdataconnectorNames == null || localWebdataconnectorNames.size() == 0) {
            return null;
        }
        // Each filename builds its own match pattern with class webdata-direct. Server, port,
        // channel and path are stripped here; addWebDataConnectorConnAttrsToKeyChain sets them
        // again on the value elements, per gateway, when a session keychain is built.
        for (String filename : localWebdataconnectorNames) {
            Map<String, String> localWebdataconnectors = Maps.newHashMap();
            localWebdataconnectors.put("filename", filename);
            localWebdataconnectors.put(CLASS_ATTRIBUTE, "webdata-direct");
            kc.changeConnectionAttribute(localWebdataconnectors, "local-wdc", "true");
            kc.changeConnectionAttribute(localWebdataconnectors, "server", null);
            kc.changeConnectionAttribute(localWebdataconnectors, "port", null);
            kc.changeConnectionAttribute(localWebdataconnectors, "channel", null);
            kc.changeConnectionAttribute(localWebdataconnectors, "path", null);
        }

        String keychainStr = kc.getString();

        // Unlike the dataserver publish edit, this always re-encrypts and stores, even when
        // nothing changed.
        workbookOrDatasource.setEmbeddedAndAssetKey(m_encryptedAttributesService.encryptAttribute(keychainStr));

        return keychainStr;
    }

    /**
     * Given the keychain from a resource, populate it with credentials from embedded user keychains and the
     * managed keychain
     *
     * @param user
     * @param keychainString
     */
    public Keychain populateKeychainForConnectionChecking(final User user, String keychainString) {
        // Embedded user keychains are merged before the managed keychain is applied. user must be
        // non-null for its site id.
        Keychain keychain = new Keychain(keychainString);
        populateEmbeddedUserKeychain(keychain);
        m_managedKeychainService.populateKeychain(keychain, user.getSiteId());
        return keychain;
    }

    /**
     * For each connection whose value element carries the embedded-user-keychain attribute, merge in the
     * publisher's keychain entry for the connection's class and username.
     *
     * @param keychain a keychain that may contain embedded connections
     * @throws IllegalArgumentException in case server-userid value isn't a numeric value
     */
    private void populateEmbeddedUserKeychain(Keychain keychain) {
        // Connections without a value element, or without embedded-user-keychain on it, are left
        // alone.
        for (Element connectionElement : keychain.getConnections()) {
            Element valueElement = connectionElement.element("value");
            if (valueElement != null && valueElement.attribute("embedded-user-keychain") != null) {
                String dbClass = connectionElement.attributeValue(CLASS_ATTRIBUTE);
                String username = connectionElement.attributeValue("username");
                int publisherId;
                try {
                    // server-userid is read from the connection element, not from the value
                    // element. A non-numeric id becomes an IllegalArgumentException and aborts the
                    // whole population.
                    publisherId = Integer.parseInt(connectionElement.attribute("server-userid").getStringValue());
                } catch (NumberFormatException ex) {
                    throw new IllegalArgumentException("Unable to find or parse publisher's id from the keychain", ex);
                }
                // Lookup key is publisher id, connection class and connection username.
                KeychainEntry publisherKeychainEntry = m_keychainEntryDao.find(publisherId, dbClass, username);

                if (publisherKeychainEntry == null) {
                    // Log and skip the connection without a matching entry
                    m_logger.info(String.format("Unable to find embedded user keychain: publisher=%s, dbClass=%s, username=%s",
                            publisherId, dbClass, username));
                    continue;
                }

                Keychain publisherKeychain = getDecryptedKeychain(publisherKeychainEntry);
                keychain.mergeWith(publisherKeychain);
            }
        }
    }

    /**
     * Find and add an oauth keychain entry to the keychain if one is associated with the supplied resource and userId
     *
     * @param keychain
     * @param userId
     * @param resourceEmbedsCredentials
     */
    private void addOauthUserKeychain(Keychain keychain, Integer userId, IPublishedResource resourceEmbedsCredentials) {
        // A missing user or resource makes this a no-op rather than an error.
        if (userId == null || resourceEmbedsCredentials == null) {
            return;
        }

        KeychainEntry userEntry = m_keychainEntryDao.findByUsage(userId, resourceEmbedsCredentials);
        if (userEntry != null) {
            Keychain userKeychain = getDecryptedKeychain(userEntry);
            keychain.mergeWith(userKeychain);
        }
    }

    /**
     * Find all the keychain entries corresponding to a user
     */
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public List<KeychainEntry> getUserKeychainEntries(final Integer userId) {
        // The body runs in getUserKeychainEntries_aroundBody0 under the transaction advice.
        // REQUIRED joins a caller's transaction, and any exception, checked ones included, rolls
        // it back.
        return (List<KeychainEntry>) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new KeychainService$AjcClosure1(new Object[] {this, userId}), ajc$tjp_0);
    }

    static final List<KeychainEntry> getUserKeychainEntries_aroundBody0(KeychainService ajc$this, Integer userId)
    {
        return ajc$this.m_keychainEntryDao.findByUser(userId);
    }

    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void embedOAuthUserKeychain(final IPublishedResource resource, final KeychainEntry keychainEntry) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new KeychainService$AjcClosure3(new Object[] {this, resource, keychainEntry}), ajc$tjp_1);
    }

    static final void embedOAuthUserKeychain_aroundBody2(KeychainService ajc$this, IPublishedResource resource, KeychainEntry keychainEntry)
    {
        // A null entry or resource throws NullPointerException before anything is decrypted.
        Preconditions.checkNotNull(keychainEntry);
        Preconditions.checkNotNull(resource);

        // populate keychain from resource keys
        String decrypted = ajc$this.m_encryptedAttributesService.decryptAttribute(resource.getEmbeddedAndAssetKey()).getPlainText();
        Keychain keychain = new Keychain(decrypted);

        // The data connection and the stored keychain are updated only when the keychain reports a
        // change.
        if (keychain.embedOAuthUserKeychain(keychainEntry)) {
            ajc$this.updateResourceAndConnectionForOAuth(resource, keychainEntry.getEntryDbClass(), keychain, keychainEntry.getEntryUsername());
        }
    }

    /**
     * This overload has no transaction annotation, so the lookup runs outside one. The inner call
     * is still transactional, because the advice is invoked inside that method's own body and not
     * through a proxy.
     */
    public void embedOAuthUserKeychain(final IPublishedResource resource, final int userId, final String username, final String dbclass) {
        KeychainEntry keychainEntry = m_keychainEntryDao.find(userId, dbclass, username);

        if (keychainEntry == null) {
            throw new KeychainNotFoundException(username);
        }

        embedOAuthUserKeychain(resource, keychainEntry);
    }

    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void setPromptForOAuth(final IPublishedResource resource, final String dbclass) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new KeychainService$AjcClosure5(new Object[] {this, resource, dbclass}), ajc$tjp_2);
    }

    static final void setPromptForOAuth_aroundBody4(KeychainService ajc$this, IPublishedResource resource, String dbclass)
    {
        Preconditions.checkNotNull(resource);
        Preconditions.checkNotNull(dbclass);

        // populate keychain from resource keys
        String decrypted = ajc$this.m_encryptedAttributesService.decryptAttribute(resource.getEmbeddedAndAssetKey()).getPlainText();
        Keychain keychain = new Keychain(decrypted);

        if (keychain.setPromptForOAuth(dbclass)) {
            ajc$this.updateResourceAndConnectionForOAuth(resource, dbclass, keychain, null);
        }
    }

    /**
     * Order matters. If designateCustomOauth fails, the keychain is neither re-encrypted nor
     * merged, and the RuntimeException rolls back the calling transaction.
     */
    private void updateResourceAndConnectionForOAuth(final IPublishedResource resource, final String dbclass, final Keychain keychain, final String embeddedUsername) {
        try {
            // mark the data connection as custom oauth
            m_dataConnectionService.designateCustomOauth(resource, dbclass, embeddedUsername);
        } catch (Exception e1) {
            throw new RuntimeException("Error updating data connection", e1);
        }

        // serialize xml keychain values back to db
        resource.setEmbeddedAndAssetKey(m_encryptedAttributesService.encryptAttribute(keychain.getString()));

        // persist the updated resource/keychain
        switch(resource.getResourceType()){
            case Datasource:
                m_datasourceDao.merge((Datasource) resource);
                break;
            case Workbook:
                m_workbookDao.merge((Workbook) resource);
                break;
            default:
                // Reached only after the in-memory resource already holds the re-encrypted
                // keychain; the exception rolls back the caller's transaction.
                throw new IllegalArgumentException("Unexpected resource type: " + resource.getResourceType());
        }
    }

    /**
     * Delete all the keychain entries corresponding to a user
     */
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void deleteAllUserKeychainEntries(final int userId) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new KeychainService$AjcClosure7(new Object[] {this, userId}), ajc$tjp_3);
    }

    static final void deleteAllUserKeychainEntries_aroundBody6(KeychainService ajc$this, int userId)
    {
        ajc$this.m_keychainEntryDao.deleteByUser(userId);
    }

    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void deleteUserKeychainEntry(final Integer userId, final Integer entryId) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new KeychainService$AjcClosure9(new Object[] {this, userId, entryId}), ajc$tjp_4);
    }

    /**
     * A null userId or entryId throws before any lookup.
     */
    static final void deleteUserKeychainEntry_aroundBody8(KeychainService ajc$this, Integer userId, Integer entryId)
    {
        Preconditions.checkNotNull(userId);
        Preconditions.checkNotNull(entryId);

        KeychainEntry entry = ajc$this.m_keychainEntryDao.findById(entryId);

        // A missing entry is a logged no-op, so deleting twice does not fail.
        if (entry == null) {
            ajc$this.m_logger.debug("Keychain entry not found, nothing to delete: " + entryId);
            return;
        }

        // Only the owner may delete. A mismatch throws, and rollbackFor rolls the transaction
        // back.
        if (!entry.getUser().getId().equals(userId)) {
            throw new RuntimeException("Attempting to delete an unowned keychain");
        }

        ajc$this.m_keychainEntryDao.deleteById(entryId);
    }

    /**
     * Returns an xml keychain that combines credentials from a variety of sources. This keychain is designed to be
     * used by the VQLSessionService. The keychain priority is defined by the order of classes/methods called.
     *
     * @param resourceEmbedsCredentials
     * @param viewerId
     * @param siteId
     * @return returns combined keychain
     */
    public String getKeychainForVqlSessionService(IPublishedResource resourceEmbedsCredentials, Integer viewerId, Integer siteId) {
        return getKeychainForVqlSessionService(resourceEmbedsCredentials, viewerId, siteId, null);
    }

    /**
     * Returns an xml keychain that combines credentials from a variety of sources. This keychain is designed to be
     * used by the VQLSessionService. The keychain priority is defined by the order of classes/methods called.
     *
     * @param resourceEmbedsCredentials
     * @param viewerId
     * @param site
     * @param keychainOverride
     * @return returns combined keychain
     */
    public String getKeychainForVqlSessionService(IPublishedResource resourceEmbedsCredentials, Integer viewerId, Integer site,
                                                  String keychainOverride) {
        String decrypted = null;

        // An override replaces the resource's embedded keychain entirely. With neither one, the
        // keychain starts from null.
        if (keychainOverride != null) {
            decrypted = keychainOverride;
        } else if (resourceEmbedsCredentials != null) {
            decrypted = m_encryptedAttributesService.decryptAttribute(resourceEmbedsCredentials.getEmbeddedAndAssetKey()).getPlainText();
        }

        Keychain keychain = new Keychain(decrypted);
        // Priority follows call order, and each step sees only what earlier steps put in.
        // addDataServerConnAttrsToKeyChain reads gateway 0, so at least one gateway must be
        // configured.
        m_managedKeychainService.populateKeychain(keychain, site);
        addSAMLImpersonationCredentials(keychain, viewerId);
        populateEmbeddedUserKeychain(keychain);
        addDataServerConnAttrsToKeyChain(keychain, viewerId);
        addDataEngineConnAttrsToKeyChain(keychain, true);
        addWebDataConnectorConnAttrsToKeyChain(keychain);
        // The viewer's OAuth entry is skipped when an override keychain is supplied.
        if (keychainOverride == null) {
            addOauthUserKeychain(keychain, viewerId, resourceEmbedsCredentials);
        }

        return keychain.getString();
    }

    /**
     * Given a keychain represented by an XML string, remove connections to the dataservers
     *
     * @param keyChain
     */
    public String getKeychainWithoutDataserverConnAttrs(String keyChain) {
        // All three dataserver patterns are removed; other connections stay.
        Keychain kc = new Keychain(keyChain);
        kc.removeConnection(DATASERVER_LOCAL);
        kc.removeConnection(DATASERVER_HTTP);
        kc.removeConnection(DATASERVER_HTTPS);
        return kc.getString();
    }

    /**
     * Given an "origConnection" element, create a list of elements where the first element is origConnection, and
     * the rest are copies of origConnection to be used in each gateway
     *
     * @param origConnection
     */
    private List<Element> copyForEachGateway(Element origConnection) {
        // The result always starts with origConnection, and its copies are appended to the same
        // parent. With 3 gateways the list holds the original plus 2 copies, so index i lines up
        // with gateway i.
        Element parent = origConnection.getParent();
        List<Element> connectionsToProcess = new ArrayList<Element>();
        connectionsToProcess.add(origConnection);
        // Replicate the specified connection for the remaining gateways.
        for (int i = 1; i < m_gatewayHosts.size(); i++) {
            Element connection = origConnection.createCopy();
            parent.add(connection);
            connectionsToProcess.add(connection);
        }

        return connectionsToProcess;
    }

    /**
     * Edit the DATASERVER_HTTP and DATASERVER_HTTPS connections to have the correct session id and the
     * DATASERVER_LOCAL connection to have server information
     *
     * @param kc
     * @param viewerId
     */
    private void addDataServerConnAttrsToKeyChain(Keychain kc, Integer viewerId) {
        // Working copy, so the static DATASERVER_VALUE map is never changed.
        Map<String, String> dsVal = Maps.newHashMap(DATASERVER_VALUE);

        // For each connection to the dataserver, duplicate it but direct each one at a different host and port.
        for (Element origConnection : kc.getConnections()) {
            // At this point dsVal holds only directory, class and channel. Existing connections
            // get those, plus their own server, port and viewer id. The viewer id, username and
            // password keys are added to dsVal only after this loop.
            if (Keychain.getAttrsMatch(DATASERVER_LOCAL, origConnection) ||
                    Keychain.getAttrsMatch(DATASERVER_HTTP, origConnection) ||
                    Keychain.getAttrsMatch(DATASERVER_HTTPS, origConnection)) {

                List<Element> connectionsToProcess = copyForEachGateway(origConnection);
                // The loop is bounded by the gateway count, which equals the size of
                // connectionsToProcess.
                for (int i = 0; i < m_gatewayHosts.size(); i++) {
                    addDataServerConnAttrsToKeyChainConn(connectionsToProcess.get(i),
                            viewerId, dsVal, m_gatewayHosts.get(i), m_gatewayPorts.get(i));
                }
            }
        }

        // server-viewerid is only set when a viewer is known; username/password are left empty.
        if (viewerId != null) {
            dsVal.put("server-viewerid", viewerId.toString());
        }
        // Credentials on the local dataserver entries are always set to empty strings.
        dsVal.put("username", "");
        dsVal.put("password", "");

        // This is the route that vizqlserver will take to connect to the dataserver, so it must be in the keychain.
        dsVal.put("server", m_gatewayHosts.get(0));
        dsVal.put("port", m_gatewayPorts.get(0));
        // Gateway 0 replaces an existing local entry or appends one. For example, 3 gateways give
        // that entry plus 2 more appended below.
        kc.replaceOrAppendConnection(DATASERVER_LOCAL, dsVal);

        // Add additional entries for the other gateways.
        for (int i = 1; i < m_gatewayHosts.size(); i++) {
            // dsVal is reused, so only server and port differ between the appended entries.
            dsVal.put("server", m_gatewayHosts.get(i));
            dsVal.put("port", m_gatewayPorts.get(i));
            kc.appendConnection(DATASERVER_LOCAL, dsVal);
        }
    }

    /**
     * dsVal is written first and server and port afterwards, so the gateway pair always overrides
     * any server or port held in dsVal.
     */
    private void addDataServerConnAttrsToKeyChainConn(Element connection, Integer viewerId,
                                                      Map<String, String> dsVal, String server, String port) {
        // add value element if it doesn't exist
        if (connection.elements("value").size() == 0) {
            connection.addElement("value");
        }

        List<Element> values = connection.elements("value");

        for (Element value : values) {

            for (Map.Entry<String, String> entry : dsVal.entrySet()) {
                value.addAttribute(entry.getKey(), entry.getValue());
            }
            value.addAttribute("server", server);
            value.addAttribute("port", port);

            // Without a viewerId, fall back to the server-userid for server-viewerid.
            if (viewerId != null) {
                value.addAttribute("server-viewerid", viewerId.toString());
            } else {
                // Falls back to server-userid. If that is absent too, an existing server-viewerid
                // is left as is.
                String userId = value.attributeValue("server-userid");
                if (!Strings.isNullOrEmpty(userId)) {
                    value.addAttribute("server-viewerid", userId);
                }
            }

        }
    }

    /**
     * A null keychain is ignored. Every connection matching the base is removed first, so repeated
     * calls do not pile up data engine entries.
     */
    private void addDataEngineConnAttrsToKeyChain(Keychain kc, boolean onlyWritable) {
        if (kc != null) {
            Map<String, String> base = m_dataengineConfigurationService.getDataengineConnectionBase();
            kc.removeConnection(base);
            List<Map<String, String>> values = getDataengines(onlyWritable);
            for (Map<String, String> value : values) {
                // Values are prepended one at a time in list order. In HA2 mode the local host is
                // last in the list, so it is the final one prepended.
                kc.prependConnection(base, value);
            }
        }
    }

    private List<Map<String, String>> getDataengines(boolean onlyWritable) {

        List<Map<String, String>> returnValues = new ArrayList<>();
        // Without HA2 the configuration service picks the hosts directly and no shuffling or
        // filtering happens.
        if (m_configurationSupportService.isHa2Enabled()) {
            Map<String, Boolean> availableFileStoreHostsLookup = null;

            try {
                List<FileStoreHostConnectionInfo> availableFileStoreHosts = null;

                if (onlyWritable) {
                    // Get the writable hosts
                    availableFileStoreHosts = m_fileStoreServiceHelper.getAllWritableHosts();
                }
                else {
                    availableFileStoreHosts = m_fileStoreServiceHelper.getAllReadableHosts();
                }

                // The lookup stays null when the fetch throws or returns no hosts. In that case no
                // filtering happens below and every configured connection is kept.
                if (availableFileStoreHosts != null && availableFileStoreHosts.size() > 0) {
                    availableFileStoreHostsLookup = new HashMap<>();
                    for (FileStoreHostConnectionInfo fInfo : availableFileStoreHosts) {
                        availableFileStoreHostsLookup.put(fInfo.getHostName().toLowerCase(), true);
                    }
                }
            }
            catch (Exception e) {
                // Only the mode is logged, not the exception; the method carries on unfiltered.
                m_logger.warn("Failed to get hosts in writable(" + onlyWritable + ") mode");
            }

            List<Map<String, String>> allValues = m_dataengineConfigurationService.getAllDataengineConnectionsHA2();
            // Shuffles the list from the configuration service in place.
            reorderHostsForKeychain(allValues);
            for (Map<String, String> value : allValues) {

                // Host names are compared lower-cased on both sides. Every connection map must
                // carry server.
                String host = value.get("server").toLowerCase();
                if ((availableFileStoreHostsLookup != null) && !availableFileStoreHostsLookup.containsKey(host)) {
                    continue;
                }

                returnValues.add(value);
            }
        } else {

            returnValues = m_dataengineConfigurationService.getDataengineConnections(onlyWritable);
        }

        return returnValues;
    }


    /**
     * One option table per map, kept in list order.
     */
    private StringOptionTableVector toStringOptionTableVector(final List<Map<String, String>> values) {
        StringOptionTableVector attrs = new StringOptionTableVector(values.size());
        for (Map<String, String> val : values) {
            StringOptionTable table = new StringOptionTable();
            for (Map.Entry<String, String> e : val.entrySet()) {
                table.put(e.getKey(), e.getValue());
            }
            attrs.add(table);
        }
        return attrs;
    }

    /**
     * Set the refresh setting for all local WDCs in the keychain, and have them point to the gateways
     *
     * @param kc
     */
    private void addWebDataConnectorConnAttrsToKeyChain(Keychain kc) {
        // Refresh is "true" only when web data connectors and their refresh are both enabled.
        String refreshEnabled = "true";
        // Set the "refresh_enabled" value in the connection information provided to the vizql gateway
        if (!(m_configurationSupportService.isWebDataConnectorEnabled() && m_configurationSupportService.isWebDataConnectorRefreshEnabled())) {
            refreshEnabled = "false";
        }

        // Create the web data connector connection information for each gateway
        for (Element origConnection : kc.getConnections()) {
            if (Keychain.getAttrsMatch(WEBDATACONNECTOR_LOCAL, origConnection)) {

                List<Element> connectionsToProcess = copyForEachGateway(origConnection);
                // i indexes the gateway lists directly, because copyForEachGateway returns one
                // element per gateway.
                for (int i = 0; i < connectionsToProcess.size(); i++) {
                    Element connection = connectionsToProcess.get(i);

                    // add value element if it doesn't exist
                    if (connection.elements("value").size() == 0) {
                        connection.addElement("value");
                    }

                    List<Element> values = connection.elements("value");
                    for (Element value : values) {
                        // Add or replace the gateway attributes on each value element.
                        value.addAttribute("server", m_gatewayHosts.get(i));
                        value.addAttribute("port", m_gatewayPorts.get(i));
                        value.addAttribute("path", WEBDATACONNECTOR_LOCAL_PATH);
                        value.addAttribute("channel", "http");
                        value.addAttribute("webdataconnector_refresh_enabled", refreshEnabled);
                    }
                }
            }
        }
    }

    /**
     * Reorder list (of map of host names and ports) to:
     * 1 - randomly order elements
     * 2 - put our host at the end
     *
     * @param dataengineConnections
     */
    private void reorderHostsForKeychain(List<Map<String, String>> dataengineConnections) {
        // Every connection map must carry server. The host name match ignores case, and only the
        // first match is moved.
        String localhostName = m_configurationSupportService.getWorkerName();
        // First put the list in random order.
        Collections.shuffle(dataengineConnections);

        // Second swap our host with the last element.
        int localhostIndex = -1;
        for (int i = 0; i < dataengineConnections.size(); i++) {
            Map<String, String> connection = dataengineConnections.get(i);
            if (connection.get("server").compareToIgnoreCase(localhostName) == 0) {
                localhostIndex = i;
                break;
            }
        }
        if (localhostIndex != -1) {
            // Example: [A, local, B] shuffled to [local, B, A] becomes [A, B, local]. When the
            // local host is absent, the random order stays.
            Collections.swap(dataengineConnections, dataengineConnections.size() - 1, localhostIndex);
        }
    }

    /**
     * Given a datasource, decrypt the embedded credentials and populate them with runtime, managed, SAML,
     * embedded user, oauth, global and data engine credentials
     *
     * @param ds
     * @param viewerId
     * @param username
     * @param password
     */
    public String decryptKeychainForDatasource(Datasource ds, Integer viewerId, String username, String password) {
        Preconditions.checkNotNull(ds);

        String decrypted = m_encryptedAttributesService.decryptAttribute(ds.getEmbeddedAndAssetKey()).getPlainText();
        Keychain keychain = new Keychain(decrypted);

        Map<String, String> emptyAttrs = Maps.newHashMap();

        // A runtime username replaces the connection-level username and becomes the value
        // username. A password only touches the value.
        if (!Strings.isNullOrEmpty(username)) {
            // Remove non-static credentials before adding runtime credentials
            keychain.changeConnectionAttribute(emptyAttrs, "username", null);
            keychain.changeConnectionValueAttribute(emptyAttrs, "username", username);
        }

        if (!Strings.isNullOrEmpty(password)) {
            keychain.changeConnectionValueAttribute(emptyAttrs, "password", password);
        }

        // Order: runtime credentials, managed, SAML, embedded user, viewer OAuth, global, then
        // writable data engines.
        m_managedKeychainService.populateKeychain(keychain, ds.getSite().getId());
        addSAMLImpersonationCredentials(keychain, viewerId);
        populateEmbeddedUserKeychain(keychain);
        // Associate the viewer's oauth keychain entry with the datasource before adding it
        if (viewerId != null && isRememberAccessTokensEnabled()) {
            autoAssociateOauthUserKeychains(viewerId, ds);
            addOauthUserKeychain(keychain, viewerId, ds);
        }
        addGlobalCredentials(keychain);
        addDataEngineConnAttrsToKeyChain(keychain, true);
        return keychain.getString();
    }

    /**
     * When the datasource has an oauth connection with prompt and no keychain entry usage exists for the viewer,
     * create a keychain entry usage binding the viewer's single matching keychain entry to this datasource.
     * 
     * @param viewerId the viewer of the datasource
     * @param ds       the datasource to access
     * @throws AssociatedUserKeychainNotFoundException when there is not exactly one matching user keychain entry
     */
    protected void autoAssociateOauthUserKeychains(Integer viewerId, Datasource ds)
            throws AssociatedUserKeychainNotFoundException {
        // A null viewerId or datasource throws NullPointerException.
        Preconditions.checkNotNull(viewerId);
        Preconditions.checkNotNull(ds);

        if (isConnectionOAuthWithPrompt(ds)) {
            final KeychainEntry usage = m_keychainEntryDao.findByUsage(viewerId, ds);
            // An existing usage is never replaced here.
            if (usage == null) {
                // Find the authorization for this user and oauth db type, associate it if there is only one
                final List<KeychainEntry> entries = m_keychainEntryDao.find(viewerId, ds.getDbClass());
                // Exactly one saved entry is associated. Zero entries, or two or more (for example
                // two saved accounts for the same class), throw rather than guess.
                if (entries.size() == 1) {
                    storeUsage(entries.get(0), ds);
                } else {
                    throw new AssociatedUserKeychainNotFoundException("No associated keychain entry found");
                }
            }
        }

    }

    /**
     * Thrown when autoAssociateOauthUserKeychains() finds no or more than one matching custom oauth user credential
     */
    public static class AssociatedUserKeychainNotFoundException extends RuntimeException {

        public AssociatedUserKeychainNotFoundException(String msg) {
            super(msg);
        }
    }

    /**
     * Returns whether the datasource's single connection is a custom OAuth connection
     *
     * @param ds a datasource type resource
     */
    public boolean isCustomOAuthConnection(Datasource ds) {
        // Looks only at the datasource's single connection. With zero or several connections, an
        // empty table is passed.
        StringOptionTable attrLookupTable = getConnectionAttributes(ds);
        return OAuthSessionAction.IsCustomOAuthConnection(attrLookupTable);
    }

    /**
     * Returns true if the single connection's dataclass has OAuth prompt flow and refreshable extracts not enabled
     *
     * @param ds a datasource type resource
     */
    public boolean isConnectionOAuthWithPrompt(Datasource ds) {
        // A null refreshable-extracts flag counts as not enabled.
        if (ds.getRefreshableExtracts() != null && ds.getRefreshableExtracts()) {
            return false;
        } else {
            StringOptionTable attrLookupTable = getConnectionAttributes(ds);
            return OAuthSessionAction.IsConnectionOAuthWithPrompt(attrLookupTable);
        }
    }

    /**
     * Reads the connection element's attributes only, not its value element. Anything other than
     * exactly one connection gives an empty table.
     */
    private StringOptionTable getConnectionAttributes(Datasource ds) {
        final Keychain dsKeychain = new Keychain(m_encryptedAttributesService.decryptAttribute(ds.getEmbeddedAndAssetKey()).getPlainText());
        final List<Element> connections = dsKeychain.getConnections();
        if (connections.size() == 1) {
            final Map<String, String> connAttrs = Keychain.elementAttrsToMap(connections.get(0));
            StringOptionTable attrLookupTable = new StringOptionTable();
            for (Map.Entry<String, String> entry : connAttrs.entrySet()) {
                attrLookupTable.put(entry.getKey(), entry.getValue());
            }
            return attrLookupTable;
        } else {
            return new StringOptionTable();
        }
    }

    /**
     * Construct the combined keychain for a VizQLWorkbook service. It is a combination of the ephemeral keychain that
     * should be used while prompting the user for credentials and then the managed credentials and the 
     * user's personal oauth credentials.
     *
     * @param wb
     * @param session
     * @return combined keychain
     */
    public String decryptKeychainForWorkbookService(Workbook wb, Session session) {
        // Order: ephemeral prompt credentials, embedded credentials, session keychain, saved
        // passwords, OAuth, global, readable data engines, then dataserver entries.
        Keychain keychain = new Keychain();

        // ephemeral keychain should be used while prompting the user for credentials
        if (session != null && ephemeralKeychainIsValid(session)) {
            decryptAndAddKeychain(keychain, session.getVizqlData().ephemeralKCAssetKeyID, session.getVizqlData().ephemeralKC);
        }

        Integer viewerId = null;
        if ( session != null && session.getUser() != null ) {
            viewerId = session.getUser().getId();
        }

        if (wb != null) {
            if (m_globalSettingService.getBoolean(GlobalSetting.Setting.EMBEDDED_CREDENTIALS)) {
                // Create keychain with embedded credentials
                Keychain embedded = new Keychain(m_encryptedAttributesService.decryptAttribute(wb.getEmbeddedAndAssetKey()).getPlainText());
                m_managedKeychainService.populateKeychain(embedded, wb.getSite().getId());
                // The SAML step sees the session viewer, not the guest fallback below. An
                // anonymous request with a SAML connection therefore throws UserNotFoundException.
                addSAMLImpersonationCredentials(embedded, viewerId);
                keychain.addAttributesForAuth(embedded);
                // Embedded user keychains are resolved on the combined keychain, after the
                // embedded attributes have been added.
                populateEmbeddedUserKeychain(keychain);
            }
        }

        if (session != null) {
            // The session keychain is added even when the session has no user.
            decryptAndAddKeychain(keychain, session.getVizqlData().sessionKCAssetKeyID, session.getVizqlData().sessionKC);

            if (session.getUser() != null) {
                if (isSavedPasswordsEnabled()) {
                    // Save passwords forever setting: add all username/password creds here.
                    decryptAndAddKeychain(keychain, session.getUser().getSystemUser().getKeychainAndAssetKey().getAssetKeyId(),
                            session.getUser().getSystemUser().getKeychainAndAssetKey().getEncryptedText());
                }

                if (isRememberAccessTokensEnabled()) {
                    // Remember access tokens forever setting: add any oauth replacement credentials here
                    addOauthUserKeychain(keychain, session.getUser().getId(), wb);
                }
            }

            addGlobalCredentials(keychain);
        }

        // false selects readable hosts, while the VQL session path uses writable ones.
        addDataEngineConnAttrsToKeyChain(keychain, false);

        // The guest id only affects the dataserver entries added next. A site without a guest user
        // leaves viewerId null.
        if ( viewerId == null && wb != null ) {
            // Without a viewer, use the site's guest user id as the viewer id.
            Integer siteId = wb.getSite().getId();
            IUser guestUser = m_userService.getGuestUser(siteId);
            if (guestUser != null) {
                viewerId = guestUser.getId();
            }
        }

        addDataServerConnAttrsToKeyChain(keychain, viewerId);

        return keychain.getString();
    }

    /**
     * Given a keychain, add in global credentials
     *
     * @param keychain
     */
    @SuppressWarnings("unchecked")
    public void addGlobalCredentials(Keychain keychain) {
        // Runs only when kerberos is enabled and a class list is configured.
        if(m_app.getBool("wgserver.kerberos.enabled") && s_globalKeychainDbClasses != null) {
            for (String dbClass : s_globalKeychainDbClasses) {
                for (final KeychainEntry globalEntry : m_keychainEntryDao.findGlobalByClass(dbClass)) {
                    final Keychain globalKeychain = getDecryptedKeychain(globalEntry);
                    // Validated before the first connection and the first value are read. Any
                    // further connections or values in a global keychain are ignored.
                    GlobalKeychainService.validateGlobalKeychain(globalKeychain);
                    keychain.prependConnection(
                            Keychain.elementAttrsToMap(globalKeychain.getConnections().get(0)),
                            Keychain.elementAttrsToMap(globalKeychain.getValues().get(0)));
                }
            }
        }
    }

    /**
     * Returns the keychain entry with the specified user/resource, or null if an entry with the specified
     * user/resource does not exist.
     */
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public KeychainEntry findEntryUsage(final IUser user, final IPublishedResource resource) {
        return (KeychainEntry) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new KeychainService$AjcClosure11(new Object[] {this, user, resource}), ajc$tjp_5);
    }

    static final KeychainEntry findEntryUsage_aroundBody10(KeychainService ajc$this, IUser user, IPublishedResource resource)
    {
        // user must be non-null.
        return ajc$this.m_keychainEntryDao.findByUsage(user.getId(), resource);
    }

    /**
     * Test if saved keychain entry has access to the service it is configured for. This only tests to see if
     * the oauth refresh token is valid, not if a temporary access token is still usable.
     *
     * @param entry
     * @return true if the refresh token is valid for given db class
     */
    public boolean testKeychainEntry(KeychainEntry entry) {
        // Only the first value element with REFRESHTOKEN is tested, and later ones are ignored.
        // The flavor is server-custom.
        Keychain keychain = getDecryptedKeychain(entry);
        for (Element value : keychain.getValues()) {
            Map<String,String> values = Keychain.elementAttrsToMap(value);
            if (values.containsKey("REFRESHTOKEN")) {
                String refreshToken = values.get("REFRESHTOKEN");
                return testRefreshToken(entry.getEntryDbClass(), "server-custom", refreshToken);
            }
        }
        m_logger.debug("testKeychainEntry failed, no matching keychain values");
        return false;
    }

    public boolean checkManagedConnection(final int siteId, final Map<String, String> connAttrs) {
        Keychain kc = m_managedKeychainService.get(siteId);
        for (Element connection : kc.getConnections()) {
            // Returns true on the first matching connection whose token is valid, with flavor
            // server. No match, or no valid token, gives false.
            if (Keychain.getAttrsMatch(connAttrs, connection)) {
                Map<String,String> valueAttrs = Keychain.elementAttrsToMap(connection.element("value"));
                String dbClass = connAttrs.get("class");
                // note: oauth flavor here can differ from server-custom flavor on testKeychainEntry
                String oauthClientType = "server";
                String refreshToken = valueAttrs.get("REFRESHTOKEN");
                if (testRefreshToken(dbClass, oauthClientType, refreshToken)) return true;
            }
        }
        return false;
    }

    private boolean testRefreshToken(String dbClass, String oAuthFlavor, String refreshToken) {
        // An empty flavor throws IllegalArgumentException. This check sits outside the try, so it
        // is not turned into false.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(oAuthFlavor), "missing oAuthFlavor.");
        boolean refreshTokenValid = false;
        // A null token or class gives false without a remote call. Any exception from the check
        // also gives false and is logged at debug.
        if (refreshToken != null && dbClass != null) {
            try {
                refreshTokenValid = m_vqlServerService.isRefreshTokenValid(dbClass, oAuthFlavor, refreshToken);
            } catch (Exception e) {
                m_logger.debug("testRefreshToken failed, isRefreshTokenValid threw an exception", e);
            }
        }
        return refreshTokenValid;
    }

    /**
     * Given a keychain attrs and keychain value, either create a new keychain entry from them
     * or update an existing entry and insert it back into the database.
     *
     * @param user
     * @param connection
     * @param attributes
     * @return the id of the keychain entry
     */
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public Integer addUserKeychainEntry(final IUser user, final Map<String, String> connection,
                                        final Map<String, String> attributes) {
        return (Integer) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new KeychainService$AjcClosure13(new Object[] {this, user, connection, attributes}), ajc$tjp_6);
    }

    static final Integer addUserKeychainEntry_aroundBody12(KeychainService ajc$this, IUser user, Map<String, String> connection, Map<String, String> attributes)
    {

        // An entry is keyed by user id, connection class and connection username.
        final String dbClass = connection.get("class");
        final String username = connection.get("username");

        KeychainEntry entry = ajc$this.m_keychainEntryDao.find(user.getId(), dbClass, username);

        if (entry == null) {
            entry = new KeychainEntry();
            entry.setUser((User)user.getStructuralObject());
            entry.setEntryDbClass(dbClass);
            entry.setEntryUsername(username);
        }

        // The entry's XML is rebuilt from this one connection, so earlier contents of an existing
        // entry are discarded.
        Keychain kc = new Keychain();
        kc.replaceOrPrependConnection(connection, attributes);

        EncryptedAttribute encryptedKC = ajc$this.m_encryptedAttributesService.encryptAttribute(kc.getString());
        entry.setEntryXmlAndAssetKey(encryptedKC);

        ajc$this.m_keychainEntryDao.persist(entry);

        // make sure we are a member of the user's site
        ajc$this.m_userService.ensureSiteMembership(null, user.getSystemUser().getId(), user.getSite().getId());

        return entry.getId();
    }

    /**
     * Find all keychain entries associated with the user and matching the supplied dbClass
     * @param user
     * @param dbClass
     */
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public List<KeychainEntry> findKeychainEntries(final IUser user, String dbClass) {
        return (List<KeychainEntry>) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new KeychainService$AjcClosure15(new Object[] {this, user, dbClass}), ajc$tjp_7);
    }

    static final List<KeychainEntry> findKeychainEntries_aroundBody14(KeychainService ajc$this, IUser user, String dbClass)
    {
        // user must be non-null.
        return ajc$this.m_keychainEntryDao.find(user.getId(), dbClass);
    }

    /**
     * Declare an entry is the per-user credential for this resource.
     * This replaces any previous usage definition for the same resource.
     *
     * @param entry
     * @param resource
     * @throws IllegalArgumentException
     */
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void storeUsage(final KeychainEntry entry, final IPublishedResource resource) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new KeychainService$AjcClosure17(new Object[] {this, entry, resource}), ajc$tjp_8);
    }

    static final void storeUsage_aroundBody16(KeychainService ajc$this, KeychainEntry entry, IPublishedResource resource)
    {

        // Only the usage held by the entry's owner for this resource is removed. Remove and
        // persist share one transaction, so a failed persist restores the old usage. removeUsage
        // joins this transaction through REQUIRED.
        ajc$this.removeUsage(entry.getUser().getId(), resource);

        KeychainEntryUsage usage = KeychainEntryUsage.generate(entry, resource);
        ajc$this.m_keychainEntryUsageDao.persist(usage);
    }

    /**
     * Declare that this keychain will not have a per-user credential.
     *
     * @param userId
     * @param resource
     */
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void removeUsage(final int userId, final IPublishedResource resource)  {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new KeychainService$AjcClosure19(new Object[] {this, userId, resource}), ajc$tjp_9);
    }

    static final void removeUsage_aroundBody18(KeychainService ajc$this, int userId, IPublishedResource resource)
    {

        IKeychainService.ResourceType resourceType;

        // Types other than datasource and workbook throw before anything is deleted.
        switch(resource.getResourceType()) {
            case Datasource:
                resourceType = IKeychainService.ResourceType.DATASOURCE;
                break;
            case Workbook:
                resourceType = IKeychainService.ResourceType.WORKBOOK;
                break;
            default:
                throw new IllegalArgumentException("Unexpected type of a resource with embedded credentials: " + resource.getResourceType());
        }

        ajc$this.m_keychainEntryUsageDao.deleteByUserAndResourceId(userId, resource.getId(), resourceType);

    }

    /**
     * Retrieves a common keychain entry associated with all of the specified
     * data connections through their owners' embedded keychains.
     *
     * @param userId
     * @param dbClass
     * @param dataConnectionIds
     * @return the common keychain entry for the data connection or null if there is
     *         no common entry
     * @see KeychainEntry
     */
    public KeychainEntry getCommonEmbeddedKeychainEntry(final int userId, final String dbClass, final List<Integer> dataConnectionIds) {

        // An empty class or a null list throws. An empty list gives null, because no entry is
        // found.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(dbClass), "The DB class can not be null or empty");
        Preconditions.checkNotNull(dataConnectionIds, "null data connection IDs");
        final Map<Integer, KeychainEntry> keychainEntries = Maps.newHashMap();

        for (Integer dataConnId : dataConnectionIds) {
            final IPublishedResource owner = m_dataConnectionService.getOwner(dataConnId);
            KeychainEntry entry = getEmbeddedKeychainEntry(owner.getEmbeddedAndAssetKey(), userId, dbClass);
            // All or nothing: one connection without an entry makes the result null.
            if (entry == null) {
                return null;
            } else {
                keychainEntries.put(entry.getId(), entry);
            }
        }

        // Entries are collected by id, so duplicates collapse. Connections all resolving to entry
        // 7 give entry 7; a mix of 7 and 9 gives null.
        return keychainEntries.size() == 1 ? Iterables.getFirst(keychainEntries.values(), null) : null;
    }

    /**
     * It is possible that a publisher authenticates to a data connection and that
     * data connection uses an embedded keychain with the same credentials.  This
     * method will check if this occurs.
     *
     * @param encryptedKeychain
     * @param userId
     * @param dbClass
     * @return the entry for the embedded keychain or null if there is no keychain
     *         in the keychain that is for the specified publisher and dbClass
     */
    public KeychainEntry getEmbeddedKeychainEntry(final EncryptedAttribute encryptedKeychain, final int userId,
                                                  final String dbClass) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(dbClass), "The DB class can not be null or empty");
        Preconditions.checkNotNull(encryptedKeychain, "null keychain");
        final Keychain keychain = new Keychain(m_encryptedAttributesService.decryptAttribute(encryptedKeychain).getPlainText());
        for (final Element connectionElement: keychain.getConnections()) {
            final String connDbClass = connectionElement.attributeValue(CLASS_ATTRIBUTE);
            // checking that it is an embedded keychain or not by looking at value element.
            Element valueElement = connectionElement.element("value");
            // Only connections whose class matches and whose value element carries
            // embedded-user-keychain are considered.
            if (dbClass.equals(connDbClass) && valueElement != null) {
                if (valueElement.attribute("embedded-user-keychain") == null) {
                    continue;
                }
                try {
                    // A missing or non-numeric server-userid throws IllegalArgumentException.
                    // Connections of other publishers are skipped.
                    final int publisherId = Integer.parseInt(connectionElement.attributeValue("server-userid"));
                    if(publisherId != userId) {
                        continue;
                    }
                    final String username = connectionElement.attributeValue("username");
                    // Returns at the first qualifying connection, even when the lookup finds
                    // nothing, so later connections are never checked.
                    return m_keychainEntryDao.find(publisherId, dbClass, username);
                } catch (NumberFormatException ex) {
                    throw new IllegalArgumentException("Unable to find or parse publisher's id from the keychain", ex);
                }
            }
        }
        return null;
    }

    /**
     * Changes the SystemUser's keychain in memory; nothing is persisted here.
     */
    public void updateUserKeychain(Map<String, String> connection, Map<String, String> attributes, Session session) {
        SystemUser systemUser = session.getUser().getSystemUser();
        UnencryptedAttribute keychain = m_encryptedAttributesService.decryptAttribute(systemUser.getKeychainAndAssetKey());
        Keychain kc = new Keychain(keychain.getPlainText());
        kc.replaceOrPrependConnection(connection, attributes);
        EncryptedAttribute encryptedKC = m_encryptedAttributesService.encryptAttribute(kc.getString());
        systemUser.setKeychainAndAssetKey(encryptedKC);
    }

    /**
     * Unlike the ephemeral keychain, the session keychain has no timeout and does not touch
     * accessTime.
     */
    public void updateSessionKeychain(Map<String, String> connection, Map<String, String> attributes, Session session) {
        String keychain = m_encryptedAttributesService.decryptAttribute(
                new EncryptedAttribute(session.getVizqlData().sessionKCAssetKeyID, session.getVizqlData().sessionKC)).getPlainText();
        Keychain kc = new Keychain(keychain);
        kc.replaceOrPrependConnection(connection, attributes);
        EncryptedAttribute encryptedKC = m_encryptedAttributesService.encryptAttribute(kc.getString());
        session.getVizqlData().sessionKC = encryptedKC.getEncryptedText();
        session.getVizqlData().sessionKCAssetKeyID = encryptedKC.getAssetKeyId();
    }

    public void updateEphemeralKeychain(Map<String, String> connection, Map<String, String> attributes, Session session) {
        String keychain = null;
        // An expired ephemeral keychain is discarded, so the update starts from an empty one.
        if (ephemeralKeychainIsValid(session)) {
            keychain = m_encryptedAttributesService.decryptAttribute(
                    new EncryptedAttribute(session.getVizqlData().ephemeralKCAssetKeyID,session.getVizqlData().ephemeralKC)).getPlainText();
        }
        Keychain kc = new Keychain(keychain);
        kc.replaceOrPrependConnection(connection, attributes);
        EncryptedAttribute encryptedKC = m_encryptedAttributesService.encryptAttribute(kc.getString());
        session.getVizqlData().ephemeralKC = encryptedKC.getEncryptedText();
        session.getVizqlData().ephemeralKCAssetKeyID = encryptedKC.getAssetKeyId();
        // Restarts the timeout window. With a 900 s timeout, an update at t is valid until just
        // before t + 900000 ms.
        session.getVizqlData().accessTime = new Date().getTime();
    }

    public Keychain createKeychainForRESTApi(String username, String password) {
        Keychain kc = new Keychain();
        // Both values are needed; otherwise an empty keychain is returned. The connection has no
        // attributes.
        if (username != null && password != null) {
            Map<String, String> connAttrs = Maps.newHashMap();
            Map<String, String> valueAttrs = Maps.newHashMap();
            valueAttrs.put("username", username);
            valueAttrs.put("password", password);
            kc.appendConnection(connAttrs, valueAttrs);
        }
        return kc;
    }

    public String createMappingKeychainForVQLSession(VQLSessionPtr session, String file) {

        // Build the mapping keychain for the file from the readable data engine hosts.
        StringOptionTableVector hostsAndPorts = toStringOptionTableVector(getDataengines(false));

        return session.CreateMappingKeychainFromFile(file, hostsAndPorts);
    }

    /**
     * Ephemeral keychains can be stored during the prompt flow in the browser for credentials and are updated
     * each time the client updates their credentials. These keychains are timed out and dropped if the session
     * goes inactive for a period of time.  If the keychain is valid then return true.
     *
     * @param session
     * @return true if ephemeral keychain can be used
     */
    private boolean ephemeralKeychainIsValid(Session session) {
        Long lastAccess = session.getVizqlData().accessTime;
        Long now = new Date().getTime();
        // Valid strictly before lastAccess + timeout. With lastAccess 1000000 and a 600000 ms
        // timeout, 1599999 is valid and 1600000 is not. A null accessTime is never valid.
        if (lastAccess == null || now >= lastAccess + s_kcTimeout) {
            return false;
        }
        return true;
    }

    /**
     * Decrypt an xml keychain and add to the provided keychain merging results
     *
     * @param ck
     * @param assetKeyId
     * @param keychain
     */
    private void decryptAndAddKeychain(Keychain ck, Integer assetKeyId, String keychain) {
        // Null or empty encrypted text, and empty decrypted text, are skipped.
        if (keychain != null && !keychain.isEmpty()) {
            String decrypted = m_encryptedAttributesService.decryptAttribute(
                    new EncryptedAttribute(assetKeyId, keychain)).getPlainText();
            if (!decrypted.isEmpty()) {
                ck.addAttributesForAuth(decrypted);
            }
        }
    }

    private boolean isRememberAccessTokensEnabled() {
        return m_globalSettingService.getBoolean(GlobalSetting.Setting.REMEMBER_ACCESS_TOKENS_FOREVER);
    }

    private boolean isSavedPasswordsEnabled() {
        return m_globalSettingService.getBoolean(GlobalSetting.Setting.REMEMBER_PASSWORDS_FOREVER);
    }

    private void addSAMLImpersonationCredentials(final Keychain keychain, final Integer viewerId) {
        final IUser viewer = viewerId == null ? null : m_userService.getUserForId(viewerId);

        // This first pass checks every precondition before any connection is changed. A failure
        // therefore leaves the keychain untouched.
        for (final Element connection : keychain.getConnections()) {
            if (requiresSAMLImpersonation(connection)) {
                if (!m_configurationSupportService.isSAMLImpersonationEnabled()) {
                    throw new UnexpectedSSOConfigurationException(CommonErrorCode.SAP_HANA_SSO_DISABLED);
                }

                if (viewer == null) {
                    throw new UserNotFoundException(CommonErrorCode.SITE_USER_NOT_FOUND);
                }

                // The assertion is only constructed below, once a connection needs it.
                break;
            }
        }

        String assertion = null;

        for (final Element connection : keychain.getConnections()) {
            if (requiresSAMLImpersonation(connection)) {
                // One assertion is built lazily and reused for every connection that needs it.
                if (assertion == null) {
                    assertion = constructAssertion(viewer);
                }

                // The assertion always replaces an existing password, and the username is removed
                // from both the connection and its value.
                setPassword(connection, assertion, true);
                removeUsername(connection);
            }
        }
    }

    private String constructAssertion(final IUser viewer) {
        // Assertion lifetime is the session expiry plus the buffer, for example 30 + 5 = 35
        // minutes.
        final int minuteTimeout = m_app.getInt("vizqlserver.session.expiry.timeout") + SAML_TIMEOUT_BUFFER_MINUTES;
        String unencoded;

        try {
            unencoded = m_samlUtils.generateSignedSamlAssertionForUser(viewer, "", minuteTimeout);
        } catch (final SAMLException e) {
            m_logger.info("Failed to generate signed saml assertion");
            throw new RuntimeException(e);
        }

        // getBytes() without a charset uses the platform default charset.
        return Base64.getEncoder().encodeToString(unencoded.getBytes());
    }

    private boolean requiresSAMLImpersonation(final Element connection) {
        // Both conditions are required: integrated authentication and the saphana class.
        return AUTH_INTEGRATED_VALUE.equals(connection.attributeValue(AUTHENTICATION_ATTRIBUTE))
                && SAP_HANA_CLASS_VALUE.equals(connection.attributeValue(CLASS_ATTRIBUTE));
    }

    private void setPassword(final Element connection, final String password, final boolean replaceIfExists) {
        Element valueElement = connection.element("value");

        if (valueElement == null) {
            valueElement = connection.addElement("value");
        }

        final Attribute passwordAttribute = valueElement.attribute("password");

        // With replaceIfExists false, an existing password is kept.
        if (passwordAttribute == null) {
            valueElement.addAttribute("password", password);
        } else if (replaceIfExists) {
            passwordAttribute.setText(password);
        }
    }

    private void removeUsername(final Element connection) {
        removeAttribute(connection, "username");

        final Element valueElement = connection.element("value");

        if (valueElement != null) {
            removeAttribute(valueElement, "username");
        }
    }

    private void removeAttribute(final Element element, final String attributeName) {
        final Attribute attribute = element.attribute(attributeName);

        if (attribute != null) {
            element.remove(attribute);
        }
    }

    public static class KeychainNotFoundException extends RuntimeException {
        public KeychainNotFoundException(final String username) {
            super(String.format("Credential with username '%s' not found.", username));
        }
    }

    /**
     * Builds one descriptor per transactional method. Each ajc$tjp_N must describe the method that
     * passes it to the aspect.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("KeychainService.java", KeychainService.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getUserKeychainEntries", "com.elverel.model.workgroup.service.KeychainService", "java.lang.Integer", "userId", "", "java.util.List"), 382);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "embedOAuthUserKeychain", "com.elverel.model.workgroup.service.KeychainService", "com.elverel.model.workgroup.IPublishedResource:com.elverel.model.workgroup.KeychainEntry", "resource:keychainEntry", "", "void"), 387);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setPromptForOAuth", "com.elverel.model.workgroup.service.KeychainService", "com.elverel.model.workgroup.IPublishedResource:java.lang.String", "resource:dbclass", "", "void"), 411);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteAllUserKeychainEntries", "com.elverel.model.workgroup.service.KeychainService", "int", "userId", "", "void"), 452);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteUserKeychainEntry", "com.elverel.model.workgroup.service.KeychainService", "java.lang.Integer:java.lang.Integer", "userId:entryId", "", "void"), 457);
        ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "findEntryUsage", "com.elverel.model.workgroup.service.KeychainService", "com.elverel.domain.user.IUser:com.elverel.model.workgroup.IPublishedResource", "user:resource", "", "com.elverel.model.workgroup.KeychainEntry"), 975);
        ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "addUserKeychainEntry", "com.elverel.model.workgroup.service.KeychainService", "com.elverel.domain.user.IUser:java.util.Map:java.util.Map", "user:connection:attributes", "", "java.lang.Integer"), 1037);
        ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "findKeychainEntries", "com.elverel.model.workgroup.service.KeychainService", "com.elverel.domain.user.IUser:java.lang.String", "user:dbClass", "", "java.util.List"), 1072);
        ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "storeUsage", "com.elverel.model.workgroup.service.KeychainService", "com.elverel.model.workgroup.KeychainEntry:com.elverel.model.workgroup.IPublishedResource", "entry:resource", "", "void"), 1085);
        ajc$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "removeUsage", "com.elverel.model.workgroup.service.KeychainService", "int:com.elverel.model.workgroup.IPublishedResource", "userId:resource", "", "void"), 1100);
    }
}
