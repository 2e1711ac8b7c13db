package com.elverel.model.workgroup.service.publishing;

import com.elverel.model.workgroup.Datasource;

import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Represents parameters that can be used to publish a workgroup datasource.
 */
public class PublishDatasourceParams {
    /**
     * Per instance, not static.
     */
    private Log m_logger = LogFactory.getLog(this.getClass());

    /** The target project ID.  */
    public Integer projectId;
    /** The target project name. */
    public String projectName;
    /** The datasource name. */
    public String datasourceName;
    /** The datasource description. */
    public String description;
    /** The datasource caption. */
    public String caption;

    /** Flag indicating whether we should return an error if a datasource with the same name already exists. */
    public boolean noOverwrite;
    /** The parsed permissions data. */
    public ParsedPermissionsData parsedPermissionsData;
    /** The set of associated datasource tag names. */
    public Set<String> tags;
    /** The pre-7.0 keychain. */
    public String pre70Keychain;
    /** The TDS file path. */
    public String tdsPath;
    /** The TDE file path. */
    public String tdePath;
    /** Flag indicating whether the external files should be imported. */
    public boolean includeFiles;
    /** The keychain data. */
    public KeychainData keychainData;
    /** The CSV list of pre-defined schedules. */
    public String scheduleIds;
    /** The CSV list of pre-defined incremental refresh schedules. */
    public String incrementalScheduleIds;
    /**
     * No stated meaning; passed through as given.
     */
    public String xmlbase;
    /** The backgrounder session ID. */
    public String workgroupSessionId;
    /** Flag indicating whether we should compute metadata vs using the value(s) in the repository **/
    public boolean computeMetadata;
    /** Flag indicating whether we should discard keychain vs using the value(s) in the repository **/
    public boolean discardKeychain;
    /** The authentication username.  */
    public String oauthUsername;
    /** Boolean indicating whether we should embed credentials in the repository */
    public boolean embedOAuthCredential;
    /** The REST API keychain. */
    public String restApiKeychain;
    /** Boolean indicating whether we should check the database connection */
    public boolean checkConnection;
    
    /**
     * Copies the identifying fields from an existing datasource, and computeMetadata defaults to
     * true; the datasource and its project must not be null.
     */
    public PublishDatasourceParams(Datasource datasource) {
        this.projectId = datasource.getProject().getId();
        this.projectName = datasource.getProject().getName();
        this.datasourceName = datasource.getName();
        this.description = datasource.getDescription();
        this.computeMetadata = true;
    }

    /**
     * Every field keeps the Java default: false, or null for objects.
     */
    public PublishDatasourceParams() {

    }

    /**
     * The keychain data is removed when discardKeychain is set together with either
     * computeMetadata or checkConnection.
     *
     * @return whether the keychain data in params should be removed before persisting
     */
    public boolean removeKeychainCredentials() {
        // Requires discardKeychain together with computeMetadata or checkConnection;
        // discardKeychain alone keeps the credentials.
        boolean shouldRemove = false;

        if (this.computeMetadata && this.discardKeychain) {
            m_logger.debug("keychain credentials should be removed, computeMetadata is true.");
            shouldRemove = true;
        }
        else if (this.checkConnection && this.discardKeychain) {
            m_logger.debug("keychain credentials should be removed, checkConnection is true.");
            shouldRemove = true;
        } 
        else {
            m_logger.debug("keychain credentials should be persisted.");
        }

        return shouldRemove;
    }
}
