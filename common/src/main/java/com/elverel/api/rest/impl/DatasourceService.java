package com.elverel.api.rest.impl;

import com.elverel.api.rest.IDatasourceService;
import com.elverel.api.rest.util.FileCheckUtils;
import com.elverel.api.rest.util.RestApiErrorCode;
import com.elverel.api.rest.viewmodels.DatasourceViewModel;
import com.elverel.core.util.BooleanUtils;
import com.elverel.domain.asyncjobs.IJobProgressHandler;
import com.elverel.domain.content.DatasourceFileData;
import com.elverel.domain.content.IDataConnection;
import com.elverel.domain.content.IDataConnectionService;
import com.elverel.domain.content.IDatasource;
import com.elverel.domain.content.IProject;
import com.elverel.domain.content.IProjectService;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserService;

import java.util.ArrayList;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This class provides the implementation of the REST Datasources Service.
 *
 */
@Component("RestApiDatasourceService")
public class DatasourceService implements IDatasourceService {

    /**
     * Instantiates DatasourceService
     *
     * @param userService The interface that allows operations on IUser objects
     * @param datasourceService The interface to Datasource, allows operations on IDatasource objects.
     * @param dataconnectionService The interface to data connections, allows operations on IDataConnection objects.
     * @param projectService The interface to Project, allows operations on IProject objects.
     */
    @Autowired
    public DatasourceService(IUserService userService,
                             com.elverel.domain.content.IDatasourceService datasourceService,
                             IDataConnectionService dataconnectionService,
                             IProjectService projectService) {
        m_userService = userService;
        m_datasourceService = datasourceService;
        m_dataConnectionService=dataconnectionService;
        m_projectService = projectService;
    }

    /**
     * Updates an datasource, changing its owner and/or project.
     *
     * @param authenticatedUser The authenticatedUser object of the administrator making this request.
     * @param datasourceLuid The luid of the datasourceLuid.
     * @param projectLuid The luid of the new project the datasourceLuid will be moved to.
     * @param ownerLuid The luid of the new owner of the datasourceLuid.
     * @return The datasource view model for the updated datasourceLuid.
     * @throws NotFoundException if the principle user could not be found
     */
    @Override
    public DatasourceViewModel updateDatasource(IAuthenticatedUser authenticatedUser,
                                                String datasourceLuid,
                                                String projectLuid,
                                                String ownerLuid
    ) throws NotFoundException {
        IDatasource existingDatasource = m_datasourceService.getDatasourceByLuid(authenticatedUser, datasourceLuid);

        IUser newOwner = null;

        if (ownerLuid != null) {
            m_logger.debug("New owner luid is '" + ownerLuid + "'. Searching for user with that luid.");
            // A given owner luid is looked up only within the caller's site, so a user from
            // another site is reported as not found.
            newOwner = m_userService.getUserForLuid(ownerLuid, authenticatedUser.getSite());
            if (newOwner == null) {
                throw new NotFoundException(CommonErrorCode.SITE_USER_NOT_FOUND);
            }
        } else {
            m_logger.debug("Owner luid not passed in. Owner will not be updated.");
            // With no owner luid the current owner is reloaded, because
            // updateDatasourceInformation always takes both an owner and a project id.
            newOwner = m_userService.getUserForId(existingDatasource.getOwnerId());
        }

        IProject newProject = null;

        if (projectLuid != null) {
            try {
                m_logger.debug("New project luid is '" + projectLuid+ "'. Searching for project with that luid.");
                // The project is looked up in the caller's own site.
                newProject = m_projectService.getProjectBySiteIdAndLuid(authenticatedUser,
                        authenticatedUser.getSiteId(),
                        projectLuid);

            } catch (PermissionDeniedException e) {
                // The permission error is rethrown with a REST-specific code and a message naming
                // the user and the project.
                throw new PermissionDeniedException(RestApiErrorCode.INSUFFICIENT_PROJECT_PERMISSIONS,
                        "User " + authenticatedUser.getUserId() + " does not have 'view' permissions for project "
                                + projectLuid);
            }
        } else {
            m_logger.debug("Project luid not passed in. Project will not be updated.");
            // With no project luid the current project is reloaded for the same reason as the
            // owner.
            newProject = m_projectService.getProject(authenticatedUser, existingDatasource.getProjectId());
        }

        m_datasourceService.updateDatasourceInformation(
                null,
                authenticatedUser,
                existingDatasource.getId(),
                newOwner.getId(),
                newProject.getId()
        );
        // The datasource is fetched again after the update so the view model reflects the stored
        // values.
        final IDatasource updatedDatasource = m_datasourceService.getDatasourceByLuid(authenticatedUser, datasourceLuid);
        return  new DatasourceViewModel(updatedDatasource, newProject, newOwner);
    }

    /**
     * update connection information for a datasourceLuid
     *
     * @param user The authenticatedUser object of the administrator making this request.
     * @param datasourceLuid datasourceLuid Luid for which to update connection information.
     * @param params Connection information to be updated.
     * @return The connection info.
     */

    @Override
    public IDataConnection updateDatasourceConnection(IAuthenticatedUser user,String datasourceLuid,Map<String,String> params) {

        IDatasource ds = m_datasourceService.getDatasourceByLuid(user, datasourceLuid);
        // Only the datasource's single data connection is updated, wrapped in a one-element list.
        IDataConnection dc = m_datasourceService.getDataConnectionForDatasource(user, ds.getId());
        ArrayList<Integer> listOfDcs = new ArrayList<Integer>();
        listOfDcs.add(dc.getId());

        // Each setting keeps the connection's current value unless its key is present; a key
        // present with a null value passes null on.
        String server = params.containsKey("serverAddress") ? params.get("serverAddress") : dc.getServer();
        // The port is stored as an Integer and sent on as a String; a null port stays null.
        String serverPort = params.containsKey("serverPort") ? params.get("serverPort") : (dc.getPort()==null?null:Integer.toString(dc.getPort()));
        String userName = params.containsKey("userName") ? params.get("userName") : dc.getUsername();
        // The password is never read back from the connection, so leaving it out sends null.
        String password = params.containsKey("password") ? params.get("password") : null;
        // embedPassword defaults to true when the parameter is missing.
        Boolean embedPassword = BooleanUtils.toBool(params.get("embedPassword"), Boolean.TRUE);

        // This handler discards all progress, since the update runs inline rather than as a
        // background job.
        IJobProgressHandler jobHandler = new IJobProgressHandler() {
            public void setProgress(int progress) {
            }
            public void setNotes(String format, Object... args) {
            }
            public void setDetailedStatus(String statusJSONstring) {
            }
            public void addNote(String note, Object... params) {
            }
        };

        m_dataConnectionService.updateConnections(jobHandler, user, listOfDcs, server, serverPort, userName, embedPassword, password, false);

        // The connection is read again so the caller sees the values as saved.
        return m_datasourceService.getDataConnectionForDatasource(user, ds.getId());

    }

    /**
     * Delete Datasource
     *
     * @param user The authenticatedUser object of the administrator making this request.
     * @param datasourceLuid datasourceLuid Luid to be deleted.
     */

    @Override
    public void deleteDatasource(IAuthenticatedUser user, String datasourceLuid) {
        IDatasource ds = m_datasourceService.getDatasourceByLuid(user, datasourceLuid);

        // Deleted directly, without a background job handler.
        m_datasourceService.deleteDatasource(null,user,ds.getId());
    }

    /**
     * Get the datasource file.
     *
     * @param authenticatedUser The authenticated user.
     * @param siteId The siteId of a site.
     * @param datasourceLuid The unique luid of the datasource, assigned by system to identify datasources.
     * @return The datasourceLuid file
     * @throws Exception if the datasourceLuid file could not be retrived
     */
    @Override
    public DatasourceFileData getDatasourceFile(IAuthenticatedUser authenticatedUser,  int siteId, String datasourceLuid, String requestUrl)
            throws Exception {
        final IDatasource datasource = m_datasourceService.getDatasourceByLuid(authenticatedUser, datasourceLuid);
            final DatasourceFileData dsfile = m_datasourceService.getDatasourceFile(authenticatedUser, datasource.getRepositoryUrl(), true, requestUrl);
            // The file's content, not its stored name, decides the extension: XML content gets
            // .tds, anything else .tdsx.
            if (FileCheckUtils.isXMLFile(dsfile.getFile())) {
                m_logger.debug("Downloading datasource:" + datasourceLuid + " has XML signature.");
                  dsfile.setFilename(dsfile.getDatasource().getName() + ".tds");
            } else {
                m_logger.debug("Downloading datasource:" + datasourceLuid + " is in binary format.");
                    dsfile.setFilename(dsfile.getDatasource().getName() + ".tdsx");
            }
            return dsfile;
    }

    private final IUserService m_userService;
    private final com.elverel.domain.content.IDatasourceService m_datasourceService;
    private final IDataConnectionService m_dataConnectionService;
    private final Logger m_logger = Logger.getLogger(this.getClass());
    private final IProjectService m_projectService;
}
