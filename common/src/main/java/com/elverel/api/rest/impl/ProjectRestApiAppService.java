/*
 * Connects the REST layer to the project service for three tasks: checking whether a project
 * exists on a site, fetching one project by name for a caller, and listing a page of the caller's
 * site projects. Lookup failures are logged and turned into false or null instead of being thrown.
 * Listing wraps each project of the page in a view model together with the page's total count.
 */
package com.elverel.api.rest.impl;

import com.elverel.api.rest.IProjectRestApiAppService;
import com.elverel.api.rest.viewmodels.ProjectListViewModel;
import com.elverel.api.rest.viewmodels.ProjectViewModel;
import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.content.IProject;
import com.elverel.domain.content.IProjectService;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * REST API project app service implementation
 */
@Component("RestApiProjectAppService")
public class ProjectRestApiAppService implements IProjectRestApiAppService
{
    private final IAuthorizationService m_authorizationService;
    private final IProjectService m_projectService;

    final Logger m_logger = Logger.getLogger(getClass());

    /**
     * Construct ProjectRestApiAppService
     */
    @Autowired
    public ProjectRestApiAppService(
            final IAuthorizationService authorizationService,
            final IProjectService projectService)
    {
        m_authorizationService = authorizationService;
        m_projectService = projectService;
    }

    /**
     * Runs the lookup as the site's service-process user from the authorization service, so the
     * answer does not depend on any caller's rights. A null project gives false without logging. A
     * NotFoundException gives false and is logged as an error.
     */
    @Override
    public boolean doesProjectExistOnSite(int siteId, String projectName)
    {
        final IAuthenticatedUser serviceUser = m_authorizationService.getAuthenticatedServiceProcessUser(siteId);
        try
        {
            final IProject project = m_projectService.getProjectByName(serviceUser, projectName);
            if (project != null)
                return true;
            else
                return false;
        }
        catch (NotFoundException ex)
        {
            m_logger.error(String.format("The project '%s' could not be found on site '%d'", projectName, siteId));
            return false;
        }
    }

    /**
     * Both NotFoundException and PermissionDeniedException give null, so callers must check for
     * null and cannot tell the two causes apart. The site id from the user is used only in the log
     * message.
     */
    @Override
    public ProjectViewModel getProjectByName(IAuthenticatedUser user, String projectName) {

        IProject project = null;
        try
        {
            project = m_projectService.getProjectByName(user, projectName);
        }
        catch (NotFoundException | PermissionDeniedException ex)
        {
            m_logger.error(String.format("The project '%s' could not be found on site '%d' due to: '%s'", projectName, user.getSiteId(), ex.getMessage()));
            return null;
        }
        return new ProjectViewModel(project);
    }

    /**
     * Get all the projects for a site
     * @param user - The currently logged in user
     * @return ProjectListViewModel with the total count and the projects of the requested page
     */
    @Override
    public ProjectListViewModel getProjectsBySite(IAuthenticatedUser user, PagingParams pagingParams)
    {
        List<ProjectViewModel> projects = new ArrayList<ProjectViewModel>();
        FilterParams filterParams = new FilterParams(true, new ArrayList<>());
        // Fresh empty lists go in for the filter list and the third argument. The paging
        // parameters are passed through unchanged.
        PageOfItems<IProject> pageOfItems = m_projectService.getProjectsForUserSite(user, filterParams, new ArrayList<>(),  pagingParams);
        for(IProject project : pageOfItems.itemsInPage)
        {
            projects.add(new ProjectViewModel(project));
        }
        // totalCount comes from the page result, while the list holds only the converted items of
        // this page, in page order.
        return new ProjectListViewModel(pageOfItems.totalCount, projects);
    }

}
