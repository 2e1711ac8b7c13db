package com.elverel.model.workgroup.service;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.elverel.core.encryption.IEncryptedAttributesService;
import com.elverel.domain.user.auth.EncryptedAttribute;
import com.elverel.model.workgroup.KeychainEntry;
import com.elverel.model.workgroup.dao.IKeychainEntryDao;
import com.elverel.model.workgroup.util.Keychain;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Element;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * High level service for managing global keychain credentials.
 * This service presents a map like construct.  If passed a server and username/password credentials, then the
 * keychain connections/values will reflect this.
 */
@Service
public class GlobalKeychainService
{
    /**
     * Pairs a decrypted keychain with the database entry it was read from.
     */
    private static class GlobalKeychainDto
    {
        public Keychain keychain;
        public KeychainEntry keychainEntry;

        public GlobalKeychainDto(Keychain keychain, KeychainEntry keychainEntry)
        {
            this.keychain = keychain;
            this.keychainEntry = keychainEntry;
        }
    }

    /** The cached logger for this class. */
    protected Log m_logger = LogFactory.getLog(getClass());
    /** The cached encrypted attribute service. */
    private final IEncryptedAttributesService m_encryptedAttributesService;
    /** The entry DAO for storing a retrieving information in the database. */
    private final IKeychainEntryDao m_keychainEntryDao;
    /** The keychain service for interpreting the database keychain entries. */
    private final KeychainService m_keychainService;
    /** The class name of DB connect credentials. */
    private static final String CLASS_ATTRIBUTE = "class";
    /** The server name of DB connect credentials. */
    private static final String SERVER_ATTRIBUTE = "server";
    /** The username of DB connect credentials. */
    private static final String USERNAME_ATTRIBUTE = "username";
    /** The password of DB connect credentials. */
    private static final String PASSWORD_ATTRIBUTE = "password";
    /** The workgroup authorization mode for the credentials. */
    private static final String WORKGROUP_AUTH_MODE_ATTRIBUTE = "workgroup-auth-mode";
    /** The impersonate mode - of used kerberos SSO for trusted connections. */
    private static final String KERBEROS_IMPERSONATE_MODE = "kerberos-impersonate";

    /**
     * Ctor.
     * @param encryptedAttributesService The encryption service for storing credentials in the database.
     * @param keychainEntryDao The data access object for table entity.
     * @param keychainService The keychain service for extracting keychain data from
     */
    @Autowired
    public GlobalKeychainService(
            final IEncryptedAttributesService encryptedAttributesService,
            final IKeychainEntryDao keychainEntryDao,
            final KeychainService keychainService)
    {
        m_encryptedAttributesService = encryptedAttributesService;
        m_keychainEntryDao = keychainEntryDao;
        m_keychainService = keychainService;
    }

    /**
     * Add the specified credentials inside a DB transaction.
     * @param username The username of DB credentials.
     * @param password The password of DB credentials.
     * @param server The server name of the connection.
     * @param dbClass The db connect class name.
     * @param override The user intentionally wants to override existing credentials.
     */
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void addCredentials(final String username, final String password, final String server, final String dbClass, final boolean override)
    {
        // The static Impl method takes the service explicitly so the same body can be run from the
        // matching closure class with the instance passed in as state.
        addCredentialsImpl(this, username, password, server, dbClass, override);
    }

    /**
     * Remove the global credentials of a database class.  If server is null, all credentials of the class are
     * removed; otherwise only the credentials of that server are removed.
     * @param server The server name of the credentials, or null for all servers.
     * @param dbClass The database connect class name.
     */
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void removeCredentials(final String server, final String dbClass)
    {
        // Same pattern as addCredentials: the body lives in a static method that the removal
        // closure can call with the instance as state.
        removeCredentialsImpl(this, server, dbClass);
    }

    /**
     * Returns key-value pair of server-username of all credentials for a given database class.
     * @param dbClass String specifying the data-base class.
     * @return Map of server-username credentials.
     */
    public Map<String, String> getServerUsers(final String dbClass)
    {
        // A null class would otherwise reach the DAO lookup; fail fast here instead.
        Preconditions.checkNotNull(dbClass);
        final Map<String, GlobalKeychainDto> creds = generateCredentials(dbClass);
        final HashMap<String, String> credentials = Maps.newHashMap();
        for (String server: creds.keySet())
        {
            final Keychain keychain = creds.get(server).keychain;
            // generateCredentials has already validated each keychain to hold exactly one value,
            // so index 0 is always present.
            final String username = keychain.getValues().get(0).attributeValue(USERNAME_ATTRIBUTE);
            credentials.put(server, username);
        }
        return credentials;
    }

    /**
     * Checks that a global keychain holds exactly one connection and one value.
     * @param global The global keychain.
     * @throws KeychainEntryFormatException If the keychain does not have exactly one connection and one value.
     */
    static public void validateGlobalKeychain(final Keychain global)
    {
        // Callers read index 0 of both lists without checking, so any other count must be rejected
        // here rather than silently picking or missing an entry.
        if (global.getConnections().size() != 1)
        {
            throw new KeychainEntryFormatException("Expecting one connection in the global keychain");
        }
        if (global.getValues().size() != 1)
        {
            throw new KeychainEntryFormatException("Expecting one value in the global keychain");
        }
    }


    /**
     * Generate a <servername, credentials> map.  This method will decrypt the blob stored in the database.
     */
    private Map<String, GlobalKeychainDto> generateCredentials(final String dbClass)
    {
        final List<KeychainEntry> keychainEntries = m_keychainEntryDao.findGlobalByClass(dbClass);
        final Map<String, GlobalKeychainDto> keychains = Maps.newHashMap();

        for (KeychainEntry keychainEntry : keychainEntries)
        {
            final Keychain k = m_keychainService.getDecryptedKeychain(keychainEntry);
            validateGlobalKeychain(k);
            // The server attribute of the single connection is the map key; a missing attribute
            // yields a null key, which HashMap accepts.
            final String server = k.getConnections().get(0).attributeValue(SERVER_ATTRIBUTE);
            // Two stored entries for the same server would make the map ambiguous, so this fails
            // rather than letting the later entry win.
            if (keychains.containsKey(server))
            {
                throw new DuplicateGlobalKeychainForServerException(server);
            }
            keychains.put(server, new GlobalKeychainDto(k, keychainEntry));
        }
        return keychains;
    }

    /**
     * A helper method that takes our neutral credentials from the app-layer, and
     * serializes a new keychain for storing in the entity table.
     */
    private Keychain generate(final String username, final String password, final String server, final String dbClass)
    {
        final Keychain keychain = new Keychain();
        // ImmutableMap.Builder rejects null keys and values, so a null server, class, username or
        // password throws here; insertion order is kept in the built map.
        final Map<String, String> connection =
            new ImmutableMap.Builder<String, String>()
            .put(SERVER_ATTRIBUTE, server)
            .put(CLASS_ATTRIBUTE, dbClass)
            .put(WORKGROUP_AUTH_MODE_ATTRIBUTE, KERBEROS_IMPERSONATE_MODE)
            .build();
        final Map<String, String> value =
            new ImmutableMap.Builder<String, String>()
            .put(USERNAME_ATTRIBUTE, username)
            .put(PASSWORD_ATTRIBUTE, password)
            .build();
        // Exactly one connection and one value are appended, which is the shape
        // validateGlobalKeychain later requires on read.
        keychain.appendConnection(connection, value);
        return keychain;
    }

    /**
     * Add specified credentials into the database.
     * @param username The username of DB credentials.
     * @param password The password of DB credentials.
     * @param server The server name of the connection.
     * @param dbClass The db connect class name.
     * @param replace The caller intentionally wants to replace an existing credential.
     */
    static final void addCredentialsImpl(final GlobalKeychainService service, final String username, final String password, final String server, final String dbClass, final boolean replace)
    {
        Preconditions.checkNotNull(username);
        Preconditions.checkNotNull(server);
        Preconditions.checkNotNull(dbClass);

        // Reading all entries for the class also validates them, so a malformed or duplicated
        // stored entry blocks any add for that class.
        final Map<String, GlobalKeychainDto> creds = service.generateCredentials(dbClass);
        KeychainEntry keychainEntry = null;

        if (creds.containsKey(server))
        {
            if (!replace)
            {
                // refuse to overwrite a previously configured credential unless asked to.
                throw new CredentialsAlreadyExistException(server);
            }
            // Replacing reuses the existing entity so persist updates that row instead of creating
            // a second entry for the same server, which would later trip the duplicate check.
            keychainEntry = creds.get(server).keychainEntry;
        }
        else
        {
            keychainEntry = new KeychainEntry();
        }

        // build the keychain, encrypt it and store it in the database.
        final Keychain keychain = service.generate(username, password, server, dbClass);
        // Only the serialized, encrypted keychain is stored; the plain password never goes into
        // the entity fields set below.
        final EncryptedAttribute encryptedKeychain = service.m_encryptedAttributesService.encryptAttribute(keychain.getString());

        keychainEntry.setEntryDbClass(dbClass);
        keychainEntry.setEntryXmlAndAssetKey(encryptedKeychain);
        keychainEntry.setEntryUsername(username);

        service.m_keychainEntryDao.persist(keychainEntry);
        // Only username and server are logged; the password is kept out of the log.
        service.m_logger.debug(String.format("Credentials for %s on %s successfully stored.", username, server));
    }

    /**
     * Remove the global credentials of a database class.  If server is null, all credentials of the class are
     * removed; otherwise only the credentials of that server are removed.
     * @param server The server name of the credentials, or null for all servers.
     * @param dbClass The database connect class name.
     */
    static final void removeCredentialsImpl(final GlobalKeychainService service, final String server, final String dbClass)
    {
        Preconditions.checkNotNull(dbClass);

        if (server == null)
        {
            // A null server deletes every entry of the class without decrypting them, so this path
            // works even when stored entries are malformed.
            service.m_keychainEntryDao.removeByClass(dbClass);
        }
        else
        {
            // Looking the entry up through the decrypted map means a single bad or duplicated
            // entry in the class makes removal of any server fail.
            final Map<String, GlobalKeychainDto> creds = service.generateCredentials(dbClass);
            if (!creds.containsKey(server))
            {
                throw new CredentialsDoNotExistException(server);
            }

            final KeychainEntry keychainEntry = creds.get(server).keychainEntry;
            service.m_keychainEntryDao.deleteById(keychainEntry.getId());
        }
    }
}
