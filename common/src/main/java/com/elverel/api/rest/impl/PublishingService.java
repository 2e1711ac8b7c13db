/*
 * Publishes one file as a datasource or a workbook and returns a view model of the result. Both
 * publish paths run the same steps: check the file extension, resolve the target project by luid,
 * build string option and parameter maps, add credential parameters, apply the overwrite flag,
 * call the domain publish service, delete the upload if the file came from one, and load the owner
 * for the view model. The shared credential helper marks the request as coming from the REST API
 * and stores either a keychain or OAuth fields. Parameter keys are plain strings read by the
 * domain publish services.
 */
package com.elverel.api.rest.impl;

import com.google.common.collect.Maps;
import com.elverel.api.rest.IPublishingService;
import com.elverel.api.rest.util.ParameterUtils;
import com.elverel.api.rest.util.PublishingResource;
import com.elverel.api.rest.util.RestApiErrorCode;
import com.elverel.api.rest.viewmodels.DatasourceViewModel;
import com.elverel.api.rest.viewmodels.WorkbookViewModel;
import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.content.IDatasource;
import com.elverel.domain.content.IDatasourceService;
import com.elverel.domain.content.IFileUploadService;
import com.elverel.domain.content.IProject;
import com.elverel.domain.content.IProjectService;
import com.elverel.domain.content.IResource;
import com.elverel.domain.content.IView;
import com.elverel.domain.content.IWorkbook;
import com.elverel.domain.content.IWorkbookService;
import com.elverel.domain.content.ResourceNotFoundException;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserService;
import com.elverel.model.workgroup.service.KeychainService;

import java.util.Locale;
import java.util.Map;
import java.util.SortedSet;

import org.apache.commons.lang.BooleanUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This service will publish a datasource or workbook to a site. The content can be published as a
 * single file or with other contents (ex: workbooks that have a separate data extract - twbx).
 */
@Component("RestApiPublishingService")
public class PublishingService implements IPublishingService
{
    private final IDatasourceService m_datasourceService;
    private final IWorkbookService m_workbookService;
    private final IProjectService m_projectService;
    private final IFileUploadService m_fileUploadService;
    private final KeychainService m_keychainService;
    private final IUserService m_userService;
    private final Logger m_logger = Logger.getLogger(getClass());

    /**
     * Construct PublishingService
     */
    @Autowired
    public PublishingService(final IDatasourceService datasourceService,
                             final IWorkbookService workbookService,
                             final IProjectService projectService,
                             final IFileUploadService fileUploadService,
                             final KeychainService keychainService,
                             final IUserService userService)
    {
        m_datasourceService = datasourceService;
        m_workbookService = workbookService;
        m_projectService = projectService;
        m_fileUploadService = fileUploadService;
        m_keychainService = keychainService;
        m_userService = userService;
    }

    @Override
    public DatasourceViewModel publishDatasource(final IAuthenticatedUser user,
                                                 final PublishingResource publishingResource,
                                                 final Map<String, String> requestParameters,
                                                 final Map<String, String> requestPayload,
                                                 final LanguageCode languageCode) throws Exception
    {
        final Map<String, String> options = Maps.newHashMap();
        final Map<String, String> parameters = Maps.newHashMap();

        // An unknown extension gives null. Both null and an extension of the wrong resource type,
        // such as a workbook file, are rejected before any project lookup.
        final PublishingFileType publishingFileType = PublishingFileType.fromString(publishingResource.getExtension());
        if (publishingFileType == null || publishingFileType.getResourceType() != IResource.Type.DATASOURCE)
        {
            m_logger.error("Invalid file to publish as a datasource: " + publishingResource.getFilePath());
            throw new InvalidParameterException(RestApiErrorCode.INVALID_DATASOURCE_FILE);
        }

        IProject project = null;
        try
        {
            // The project luid comes from the payload. Only ResourceNotFoundException is turned
            // into PROJECT_NOT_FOUND; other exceptions propagate.
            project = m_projectService.getProjectBySiteIdAndLuid(user, user.getSiteId(), requestPayload.get("project_luid"));
        }
        catch (final ResourceNotFoundException rnfe)
        {
            m_logger.error("No project found with luid: " + requestPayload.get("project_luid"));
            throw new NotFoundException(CommonErrorCode.PROJECT_NOT_FOUND);
        }

        // The value is null if the request has no xmlbase parameter; the HashMap stores it anyway.
        options.put("xmlbase", requestParameters.get("xmlbase"));

        // The name and the caption both come from datasource_name.
        parameters.put("name", requestPayload.get("datasource_name"));
        parameters.put("caption", requestPayload.get("datasource_name"));
        parameters.put("project_name", project.getName());
        parameters.put("compute_metadata", Boolean.TRUE.toString());
        // This default is replaced by the put after the overwrite flag is read, so the final value
        // always follows that flag.
        parameters.put("no_overwrite", Boolean.TRUE.toString());
        // The key is the file type, so each type stores the path under its own key.
        parameters.put(publishingFileType.getFileType(), publishingResource.getFilePath());
        addConnectionCredentialParameters(parameters, requestPayload);

        // Only TDSX files publish their included files; other datasource types send "false".
        final boolean includeExtract = (publishingFileType == PublishingFileType.TDSX);
        parameters.put("include-files", Boolean.toString(includeExtract));

        final Boolean overwrite = ParameterUtils.getBooleanParameter(
                requestParameters, "overwrite", false, RestApiErrorCode.INVALID_OVERWRITE_PARAMETER);
        // Overwrite defaults to false, so a missing parameter gives no_overwrite "true", and
        // overwrite=true gives "false".
        parameters.put("no_overwrite", BooleanUtils.negate(overwrite).toString());

        m_logger.debug("Finished parsing parameters");

        final IDatasource datasource = m_datasourceService.publishDatasource(user, options, parameters, languageCode.getCode());

        m_logger.info("Datasource is published with name " + datasource.getName());

        // Runs only after the publish call returns. If publishing throws, the uploaded file is not
        // deleted.
        if (publishingResource.getFileSource() == PublishingResource.PublishSource.FILE_UPLOAD)
        {
            // Remove the uploaded file once it has been published.
            m_fileUploadService.deleteByOwnerAndUploadId(user, publishingResource.getName());
        }

        // The owner is looked up from the published datasource's owner id rather than taken from
        // the caller.
        final IUser datasourceOwner = m_userService.getUserForId(datasource.getOwnerId());
        return new DatasourceViewModel(datasource, project, datasourceOwner);
    }

    /**
     * Follows the datasource flow, with these differences: a host option, empty tags, a tabs flag
     * read from the payload, and a locale split into two strings.
     */
    @Override
    public WorkbookViewModel publishWorkbook(final IAuthenticatedUser user,
                                             final PublishingResource publishingResource,
                                             final Map<String, String> requestParameters,
                                             final Map<String, String> requestPayload,
                                             final Locale locale) throws Exception
    {
        final Map<String, String> options = Maps.newHashMap();
        final Map<String, String> parameters = Maps.newHashMap();

        final PublishingFileType publishingFileType = PublishingFileType.fromString(publishingResource.getExtension());
        if (publishingFileType == null || publishingFileType.getResourceType() != IResource.Type.WORKBOOK)
        {
            m_logger.error("Invalid file to publish as a workbook: " + publishingResource.getFilePath());
            throw new InvalidParameterException(RestApiErrorCode.INVALID_WORKBOOK_FILE);
        }

        IProject project = null;
        try
        {
            project = m_projectService.getProjectBySiteIdAndLuid(user, user.getSiteId(), requestPayload.get("project_luid"));
        }
        catch (final ResourceNotFoundException rnfe)
        {
            m_logger.error("No project found with luid: " + requestPayload.get("project_luid"));
            throw new NotFoundException(CommonErrorCode.PROJECT_NOT_FOUND);
        }


        options.put("xmlbase", requestParameters.get("xmlbase"));
        options.put("host", requestParameters.get("host"));

        parameters.put("name", requestPayload.get("workbook_name"));
        parameters.put("caption", requestPayload.get("workbook_name"));
        parameters.put("project_name", project.getName());
        parameters.put("tags", "");
        parameters.put("compute_metadata", Boolean.TRUE.toString());
        parameters.put("no_overwrite", Boolean.TRUE.toString());
        parameters.put(publishingFileType.getFileType(), publishingResource.getFilePath());
        addConnectionCredentialParameters(parameters, requestPayload);

        // Only TWBX files publish their included files.
        final boolean includeExtract = (publishingFileType == PublishingFileType.TWBX);
        parameters.put("include-files", Boolean.toString(includeExtract));

        final Boolean overwrite = ParameterUtils.getBooleanParameter(
                requestParameters, "overwrite", false, RestApiErrorCode.INVALID_OVERWRITE_PARAMETER);
        parameters.put("no_overwrite", BooleanUtils.negate(overwrite).toString());

        // Show tabs.
        final Boolean showTabs = ParameterUtils.getBooleanParameter(
                requestPayload, "show_tabs", false, RestApiErrorCode.INVALID_SHOW_TABS_PARAMETER);
        parameters.put("tabs_allowed", showTabs.toString());

        m_logger.debug("Finished parsing parameters");

        // A locale of en_US passes "en" as the language and "en_US" as the full locale string.
        final IWorkbook workbook = m_workbookService.publishWorkbook(user, options, parameters, locale.getLanguage(), locale.toString());

        // The views are fetched after publishing and are used both for the log count and for the
        // returned view model.
        final SortedSet<IView> views = m_workbookService.getViewsForWorkbook(user, workbook.getId());

        m_logger.info("Workbook is published with " + views.size() + " views");

        if (publishingResource.getFileSource() == PublishingResource.PublishSource.FILE_UPLOAD)
        {
            // Remove the uploaded file once it has been published.
            m_fileUploadService.deleteByOwnerAndUploadId(user, publishingResource.getName());
        }

        final IUser workbookOwner = m_userService.getUserForId(workbook.getOwnerId());
        return new WorkbookViewModel(workbook, project, workbookOwner, views);
    }


    /**
     * Package-private helper that fills the same parameter map the caller later passes to the
     * publish service. Both flags default to false, so a payload without "oauth" takes the
     * keychain branch.
     */
    void addConnectionCredentialParameters(final Map<String, String> parameters,
                                                   final Map<String, String> requestPayload)
    {
        // Mark the publish request as coming from the REST API.
        parameters.put("rest_api", Boolean.TRUE.toString());

        final boolean isOAuth = ParameterUtils.getBooleanParameter(
            requestPayload, "oauth", false, RestApiErrorCode.INVALID_OAUTH_PARAMETER);

        final boolean embed = ParameterUtils.getBooleanParameter(
            requestPayload, "embed", false, RestApiErrorCode.INVALID_EMBED_PARAMETER);

        final String connectionUsername = requestPayload.get("conn_credentials_username");

        // Without OAuth, a keychain is built from the payload's username and password and stored
        // in serialized form. discard_keychain is the negated embed flag, so embed=true gives
        // "false" and the keychain is kept.
        if (!isOAuth)
        {
            m_logger.debug("Connection credentials passed in is not oAuth.");
            parameters.put("credentials_keychain",
                m_keychainService.createKeychainForRESTApi(connectionUsername,
                    requestPayload.get("conn_credentials_password")).getString());

            parameters.put("discard_keychain", BooleanUtils.negate(embed).toString());
        }
        else
        {
            // With OAuth, only the username is passed on and the password is never read. Unlike
            // the keychain branch, the embed flag is stored as is.
            m_logger.debug("Connection credentials passed in is oAuth");
            parameters.put("oauth_username", connectionUsername);
            parameters.put("embed_oauth_credential", Boolean.toString(embed));
        }

    }

}
