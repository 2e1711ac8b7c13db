package com.elverel.model.workgroup.service.publishing;

import com.elverel.model.workgroup.Workbook;
import com.elverel.model.workgroup.util.Keychain;

import java.util.List;
import java.util.Set;

/**
 * Represents parameters that can be used to publish a workgroup workbook.
 */
public class PublishWorkbookParams {
    /** The target project ID. */
    public Integer projectId;
    /** The target project name. */
    public String projectName;
    /** The workbook name. */
    public String workbookName;
    /** The workbook description. */
    public String description;

    /** Flag indicating whether we should return an error if a workbook with the same name already exists. */
    public boolean noOverwrite;
    /** The parsed permissions data. */
    public ParsedPermissionsData parsedPermissionsData;
    /**  Indicates whether navigation tabs should be displayed. */
    public boolean displayTabs;
    /** The set of associated workbook tag names. */
    public Set<String> tags;
    /** The impersonate user ID. */
    public Integer impersonateId;
    /** The impersonate user name. */
    public String impersonateUsername;
    /** The impersonate group name. */
    public String impersonateGroupname;
    /** The TWB file path. */
    public String twbPath;
    /** Flag indicating whether the TWBX is reduced. */
    public boolean isReducedTwbx;
    /** The extracts descriptor. */
    public String extractsDescriptor;
    /** Flag indicating whether the external files should be imported. */
    public boolean includeFiles;
    /** The keychain data. */
    public KeychainData keychainData;
    /** The user-supplied, unencrypted keychain data. */
    public String nonEncryptedKeychain;
    /** Flag indicating whether to skip the lookup of an oauth-username. */
    public boolean skipOAuthUsernameLookup;
    /** The CSV list of pre-defined schedules. */
    public String scheduleIds;
    /** The CSV list of pre-defined incremental refresh schedules. */
    public String incrementalScheduleIds;
    /** The view parameter list. */
    public List<PublishViewParams> viewParamsList;
    /** The server host name. */
    public String host;
    /**
     * No stated meaning; passed through as given.
     */
    public String xmlbase;
    /** The backgrounder session ID. */
    public String workgroupSessionId;
    /** Flag indicating whether we should compute metadata vs using the value(s) in the repository **/
    public boolean computeMetadata;
    /** The authentication username.  */
    public String oauthUsername;
    /** The oauth token */
    public Keychain oauthCredentials;
    /** Boolean indicating whether we should embed credentials in the repository */
    public boolean embedOAuthCredential;
    /** The keychain used when computing metadata. */
    public String computeMetadataKeychain;
    /** Boolean indicating whether we should calculate the checksum in the repository */
    public boolean calculateChecksum;
    /**
     * No comment in the code gives its meaning; defaults to false.
     */
    public boolean allowDataAccess;

    /**
     * Fills only the project, name and description; computeMetadata is true and the rest keep
     * their defaults.
     */
    public PublishWorkbookParams(Workbook workbook) {
        this.projectId = workbook.getProject().getId();
        this.projectName = workbook.getProject().getName();
        this.workbookName = workbook.getName();
        this.description= workbook.getDescription();
        this.computeMetadata = true;
    }

    /**
     * Nothing set here; computeMetadata stays false, unlike the Workbook constructor.
     */
    public PublishWorkbookParams() {
    }
}
