/*
 * Builds an in-memory workbook with one view around a datasource, so the datasource can be opened
 * for authoring, and writes a matching workbook file to a temporary file. fetchPayloadImpl hands
 * off to buildResponse. buildResponse finds the datasource on the current session site, runs the
 * permission check, creates the workbook and view, and asks VqlSessionService to write the file;
 * the sheet name it returns becomes the view name. getKeychain and getStickyVqlSessionKey then
 * work from the response this produces: the keychain is decrypted for its workbook, and the
 * session key is built from the datasource URL, lastUpdatedAt and user id.
 */
package com.elverel.model.vizql.service.viewer.workbookpayload;

import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.IApp;
import com.elverel.core.encryption.EncryptedAttributesService;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.content.Site;
import com.elverel.domain.exception.MissingDataException;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserService;
import com.elverel.domain.user.auth.EncryptedAttribute;
import com.elverel.model.workgroup.Datasource;
import com.elverel.model.workgroup.Session;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.View;
import com.elverel.model.workgroup.Workbook;
import com.elverel.model.workgroup.service.IDatasourceService;
import com.elverel.model.workgroup.service.IPermissionService;
import com.elverel.model.workgroup.service.KeychainService;
import com.elverel.model.workgroup.service.VqlSessionService;
import com.elverel.model.workgroup.util.CacheKeyGenerator;
import com.elverel.model.workgroup.util.SessionSite;
import com.elverel.nativeapi.dll.SheetLocator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WorkbookAuthoringPayloadService
 extends AbstractWorkbookPayloadService<WorkbookAuthoringPayloadParams>
{
    /// <summary>
    /// Logging support
    /// </summary>
    protected Log m_logger = LogFactory.getLog(this.getClass());
    
    /**
     * Collaborators supplied by Spring through the constructor; this class sets them once and
     * never reassigns them.
     */
    IApp m_app;
    KeychainService m_keychainService;
    IDatasourceService m_datasourceService;
    IPermissionService m_permissionService;
    IUserService m_userService;
    IAuthorizationService m_authorizationService;
    ConfigurationSupportService m_configurationSupportService;
    VqlSessionService m_vqlSessionService;
    EncryptedAttributesService m_encryptedAttributesService;

    @Autowired
    public WorkbookAuthoringPayloadService(IApp app,
        KeychainService keychainService,
        IDatasourceService datasourceService,
        IPermissionService permissionService,
        IUserService userService,
        IAuthorizationService authorizationService,
        ConfigurationSupportService configurationSupportService,
        VqlSessionService vqlSessionService,
        EncryptedAttributesService encryptedAttributesService)
    {
        m_app = app;
        m_keychainService = keychainService;
        m_datasourceService = datasourceService;
        m_permissionService = permissionService;
        m_userService = userService;
        m_authorizationService = authorizationService;
        m_configurationSupportService = configurationSupportService;
        m_vqlSessionService = vqlSessionService;
        m_encryptedAttributesService = encryptedAttributesService;
    }

    /**
     * Either returns a complete response, or returns one with null allowedCapabilities and no view
     * when access is refused, or throws MissingDataException when the datasource is missing or the
     * workbook file can't be written.
     */
    @Override
    FetchViewResponse fetchPayloadImpl(WorkbookAuthoringPayloadParams params) throws Exception {
        return buildResponse(params);
    }


    /**
     * Uses response.workbook, which buildResponse sets only when permissions pass.
     */
    @Override
    String getKeychain(WorkbookAuthoringPayloadParams params, FetchViewResponse response) throws Exception {
        return (m_keychainService.decryptKeychainForWorkbookService(response.workbook, params.wgsession));
    }


    /**
     * The datasource URL is always part of the key; lastUpdatedAt is added only when a response
     * exists, and the user id only when the session has a user. Example: the same user opening the
     * same datasource after it has been updated gets a new lastUpdatedAt, so the key differs. Two
     * users on the same datasource always get different keys.
     */
    @Override
    CacheKeyGenerator<Object> getStickyVqlSessionKey(WorkbookAuthoringPayloadParams params, FetchViewResponse response)
    {
        CacheKeyGenerator<Object> generator = CacheKeyGenerator.newGenerator();
        generator.add("datasource", params.dataSourceRepoUrl);

        if (response != null)
        {
            generator.add("lastUpdatedAt", response.lastUpdatedAt);
        }

        Session s = params.wgsession;
        if (s != null && s.getUser() != null)
        {
            generator.add("userId", s.getUser().getId().toString());
        }
        return generator;
    }

    /**
     * Create a fake "view" - really a fake workbook with a fake view to manage authoring of a datasource
     * @param params
     * @return The response holding the fake view and workbook
     * @throws MissingDataException
     */
    private FetchViewResponse buildResponse(WorkbookAuthoringPayloadParams params) throws MissingDataException
    {
        // The lookup is limited to the site of the current session, so a URL that belongs to
        // another site is reported as missing.
        Datasource datasource = m_datasourceService.findByRepositoryUrl(params.dataSourceRepoUrl,
                                                        Site.getISite(SessionSite.getSite()));

        if (datasource == null)
        {
            throw new MissingDataException("Could not find dataSource: " + params.dataSourceRepoUrl);
        }

        // The response is created before the check because validatePermissions writes
        // allowedCapabilities into it.
        FetchViewResponse res = new FetchViewResponse();

        // A null session gives a null user, and validatePermissions returns false for a null user.
        IUser user = params.wgsession == null ? null : params.wgsession.getIUser();
        // validatePermissions runs even when authoring is disabled, so any capabilities it set are
        // cleared here, and the response goes back with no view or workbook.
        if (!validatePermissions(res, user, datasource) || SessionSite.getAuthoringDisabled())
        {
            res.allowedCapabilities = null;
            return res;
        }
        

        // Create a new fake workbook.
        //
        View view = createFakeViewAndWorkbook(datasource, user);
        res.view = view;
        res.workbook = view.getWorkbook();
        res.workbookOwner = (User)user.getStructuralObject();
        res.views = new ArrayList<View>();
        res.views.add(view);
        // Comes from datasource.getUpdatedAt() through the view's forCacheUpdatedAt, and feeds the
        // sticky session key.
        res.lastUpdatedAt = view.getForCacheUpdatedAt().getTime();
        try
        {
            // The absolute path of this file is returned as workbookFileName.
            File twbFile = File.createTempFile("workbookWithDataSource", ".tmp");
            // wgsession can't be null here, because a non-null user was read from it.
            SheetLocator sheetLocator = m_vqlSessionService.createWorkbookWithDatasource(twbFile, datasource, (User)user.getStructuralObject(), params.wgsession.getSessionId());
            // Replaces the placeholder sheet id with the sheet name found in the written file, so
            // the view matches that sheet.
            view.setName(sheetLocator.Sheetname());
            res.workbookFileName = twbFile.getAbsolutePath();
        }
        catch (Exception e)
        {
            // Any failure is logged with its cause, then rethrown as MissingDataException without
            // the cause attached.
            m_logger.warn("Error creating workbook with data source", e);
            throw new MissingDataException("Failed to create workbook with datasource");
        }

        // The guard skips building the message string when debug logging is off.
        if (m_logger.isDebugEnabled())
        {
            m_logger.debug("Created new DataSource view for DS: " + params.dataSourceRepoUrl + ". Workbook temp file is " + res.workbookFileName);
        }

        return res;
    }
    
    /**
     * Returns true only when the user is non-null, has connect on the datasource, and the filtered
     * view capabilities include web_authoring. allowedCapabilities is filled in as soon as connect
     * passes, even if the method then returns false.
     */
    private boolean validatePermissions(FetchViewResponse ret, IUser user, Datasource datasource)
    {
        int connectCapId = m_authorizationService.getCapability(ICapability.Cap.connect).getId();
        
        if ((user != null) && m_permissionService.userHasCapabilityForDatasource(datasource, user, connectCapId))
        {
            // Obtain the viewing capabilities, filtered by the user's licensing role.
            //
            Set<ICapability.Cap> vizqlCaps = m_authorizationService.getViewCapsIncludingVizqlCaps();
            // The returned set has write removed from it below, so it must be a set that supports
            // removal.
            ret.allowedCapabilities = m_authorizationService.filterCapsByLicensingRole(user.isAdmin(),
                    user.getLicensingRole(), vizqlCaps);

            // Only users with web authoring may author the datasource.
            if (containsAuthoringPermission(ret.allowedCapabilities))
            {
                // Remove write
                //
                ret.allowedCapabilities.remove(ICapability.Cap.write);
                return true;
            }
        }
        
        return false;
    }
    
    private boolean containsAuthoringPermission(Set<ICapability.Cap> perms)
    {
        return perms.contains(ICapability.Cap.web_authoring);
    }
    
    /**
     * The owner must be non-null. Both the workbook and the view take their owner from its
     * structural object, and both get id -1.
     */
    private View createFakeViewAndWorkbook(Datasource datasource, IUser owner)
    {
        Workbook workbook = new Workbook();

        // Set the typical workbook properties.
        //
        workbook.setDisplayTabs(false);
        workbook.setEmbeddedAndAssetKey(datasource.getEmbeddedAndAssetKey());
        workbook.setName(datasource.getName());
        // For example, a datasource URL "Sales" becomes "ds:Sales".
        workbook.setRepositoryUrl("ds:" + datasource.getRepositoryUrl());
        workbook.setSite(datasource.getSite());
        workbook.setProject(datasource.getProject());
        workbook.setOwner((User)owner.getStructuralObject());
        workbook.setId(-1);
        workbook.setShowToolbar(true);
        // A count of 1 matches the single-view list set at the end.
        workbook.setViewCount(1);
        workbook.setEmbeddedAndAssetKey(new EncryptedAttribute(1, ""));
        
        // Create a fake view that doesn't have anything in it.
        View view = new View();
        // A fixed placeholder; buildResponse overwrites the view name with the sheet name from the
        // written file.
        view.setSheetId("Sheet1");
        view.setOwner((User)owner.getStructuralObject());
        view.setSite(datasource.getSite());
        view.setId(-1);
        view.setWorkbook(workbook);
        // buildResponse later reads this value back as lastUpdatedAt.
        view.setForCacheUpdatedAt(datasource.getUpdatedAt());
        
        // The workbook and the view refer to each other; Arrays.asList gives a fixed-size list
        // holding the one view.
        workbook.setViews(Arrays.asList(new View[] { view }));
        return view;
    }
}
