package com.elverel.model.workgroup.dao;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.domain.user.IUser;
import com.elverel.model.workgroup.View;
import com.elverel.model.workgroup.Workbook;

import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Data access for View rows, keyed by id, luid, name, repository URL or workbook.
 */
public interface IViewDao extends IBaseDao<View> {
    /**
     * Returns the subset of the given view ids that exist in the site.
     */
    List<Integer> getExistingResourceIds(Collection<Integer> viewIds, int siteId);

    View findByName(String name);

    View findByNameAndWorkbook(String name, Workbook workbook);

    /**
     * Finds a view by its name, the name of its workbook and the id of its project.
     */
    View findByNameWorkbookAndProject(String name, String workbookName, Integer projectId);

    View findByRepositoryUrl(String repoUrl, Integer siteId);

    /**
     * Resolves a view from its workbook's repository URL together with its sheet id within one site.
     */
    View findByPath(String workbookRepositoryUrl, String sheetId, int siteId);

    /**
     * Views whose repository data is null.
     */
    List<View> findWhereRepositoryDataIsNull();

    Date getUpdatedAt(View view);

    /**
     * Two timestamps are kept apart: the updated time, and one used to decide cache updates.
     */
    Date getForCacheUpdatedAt(View view);

    View findViewByUserAndId(IUser user, Integer viewId);

    View findViewByWorkbookAndName(Workbook workbook, String viewName);

    List<View> findBySiteIdAndWorkbookIds(int siteId, List<Integer> workbookIds);

    List<View> findByWorkbookIds(Collection<Integer> workbookIds);

    List<View> findViewsByWorkbook(Workbook workbook);

    View findByLuid(String luid, int siteId);

    List<View> findByIds(Collection<Integer> viewIds);

    View findBySheetIdWorkbookIdAndSiteId(String sheetId, Integer workbookId, Integer siteId);

    /**
     * Paging here returns the views with ids above startId, not an offset or a page number.
     */
    List<View> findPaged(int siteId, int startId, int maxItems);

    List<Integer> findIdsByWorkbookIds(Collection<Integer> workbookIds, int startId, int maxResults);

    long getAllViewsCount();

    View findBySiteIdAndId(int siteId, int id);

    /**
     * For each workbook, the view with the lowest index, or the view marked as default.
     */
    List<View> findLowestIndexedViewsByWorkbookIds(Collection<Integer> workbookIds);

    List<View> findDefaultIndexedViewsByWorkbookIds(Collection<Integer> workbookIds);

    void deleteById(int viewId);

    int getCountBySiteId(int siteId);

    /**
     * Invalidates the cache for every view in the projects; returns an int count.
     */
    int invalidateCacheForAllViewsInProjects(Collection<Integer> projectIds);

    /**
     * The views of the workbook that the owner owns, and the workbook's default view.
     */
    List<View> findByWorkbookIdAndOwnerId(View defaultView, int workbookId, int ownerId);

    /**
     * Saves a new view or the changes of a loaded one.
     */
    void saveOrUpdate(View view);

    /**
     * Queries for the rows that refer to views or users, for deleting them one by one: the shared
     * customized views saved from a view, the views a user has statistics for on a site, a user's
     * statistics for a view, the customized views a user created (for removing the users' default
     * links to them, and them), the sheet images generated for a user and the customized views
     * saved from a view.
     */
    org.hibernate.Query getSharedViewsByBaseViewQuery(int viewId);

    org.hibernate.Query getViewsStatsByUserQuery(int siteId, int userId);

    org.hibernate.Query getViewStatsByViewQuery(int viewId, int userId);

    org.hibernate.Query getUserDefaultCustomizedViewsQuery(int userId);

    org.hibernate.Query getCustomViewUserQuery(int userId);

    org.hibernate.Query getSheetImagesByUserQuery(int userId);

    org.hibernate.Query getCustomizedViewsByViewQuery(int viewId);
}
