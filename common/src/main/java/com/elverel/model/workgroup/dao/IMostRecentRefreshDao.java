package com.elverel.model.workgroup.dao;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.domain.site.ISite;
import com.elverel.domain.user.IUser;
import com.elverel.model.workgroup.MostRecentRefresh;

import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Same queries as the historical event DAO but run on the most recent refresh rows, plus lookups
 * and cleanup of that table.
 */
public interface IMostRecentRefreshDao extends IBaseDao<MostRecentRefresh>
{

   /**
    * Find workbook success events for a list of events
    *
    * @param events order to find associated workbook events
    * @return
    */
   public List<MostRecentRefresh> getWorkbookRefreshSuccesses(Collection<MostRecentRefresh> events);

   /**
    * Return the most recent default and site-name workbook failure refresh events
    *
    * PERF TODO:  Alter this to look for only specific event ids.
    */
   public List<MostRecentRefresh> getWorkbookRefreshFailures(ISite site, int minutesInPast, Integer limit);

   /**
    * Find workbook failure refresh events for a list of workbook ids
    *
    * @param ids
    * @param minutesInPast
    * @param limit limit the number of returned results
    * @return
    */
   public List<MostRecentRefresh> getWorkbookRefreshFailures(Collection<Integer> ids, int minutesInPast, Integer limit);

   /**
    * Get success events for a list of events
    *
    * @param events
    * @return
    */
   public List<MostRecentRefresh> getDatasourceRefreshSuccesses(Collection<MostRecentRefresh> events);

   /**
    * Get success events for a list of events, within a certain range of minutes
    *
    * @param events
    * @param minutesInPast
    * @return
    */
   public List<MostRecentRefresh> getDatasourceRefreshSuccesses(Collection<MostRecentRefresh> events, int minutesInPast);

   /**
    * Get the most recent personal and site-name datasource failure refresh events for a user and site
    *
    * PERF TODO:  Alter this to look for only specific event ids.
    *
    * @param site
    * @param minutesInPast
    * @param limit limit the number of returned results
    * @return
    */
   public List<MostRecentRefresh> getDatasourceRefreshFailures(ISite site, int minutesInPast, Integer limit);

   /**
    * Get the most recent personal and site-name datasource failure refresh events for a user
    *
    * PERF TODO:  Alter this to look for only specific event ids.
    *
    * @param user
    * @param minutesInPast
    * @param limit limit the number of returned results
    * @return
    */
   public List<MostRecentRefresh> getDatasourceRefreshFailures(IUser user, int minutesInPast, Integer limit);

   /**
    * Get datasource failure refresh events for a list of ids
    *
    * @param ids
    * @param minutesInPast
    * @param limit limit the number of returned results
    * @return
    */
   public List<MostRecentRefresh> getDatasourceRefreshFailures(Collection<Integer> ids, int minutesInPast, Integer limit);

   /**
    * Get datasource failure refresh events for a list of ids and for a user
    *
    * @param ids
    * @param minutesInPast
    * @param limit limit the number of returned results
    * @param user (must not be null)
    *
    * @return list of failed datasource events
    */
   public List<MostRecentRefresh> getDatasourceRefreshFailures(Collection<Integer> ids, int minutesInPast, Integer limit, IUser user);

   //
   // Query methods adapted to work on MostRecentRefresh
   //

   /**
    * Retrieves the most recent workbook success or failure refresh event for the specified
    * workbook. Note that this is a version for admin use, where the specific site is not
    * needed for locating the workbook.
    *
    * @param workbookId
    * @param isSuccess if true, find a success; if false, find a failure
    * @return
    */
   MostRecentRefresh getWorkbookEvent(int workbookId, boolean isSuccess);

   /**
    * Retrieves the most recent workbook success or failure refresh event for the specified
    * workbook. If the workbook cannot be found for the given site (it's owner belongs to a
    * different site) then null is returned.
    *
    * @param workbookId
    * @param siteId
    * @param isSuccess if true, find a success; if false, find a failure
    * @return
    */
   MostRecentRefresh getWorkbookEvent(int workbookId, Integer siteId, boolean isSuccess);

   /**
    * Retrieves the most recent datasource success or failure refresh event for the specified
    * datasource. Note that this is a version for admin use, where the specific site is not
    * needed for locating the datasource.
    *
    * @param datasourceId
    * @param isSuccess if true, find a success; if false, find a failure
    * @return
    */
   MostRecentRefresh getDatasourceEvent(int datasourceId, boolean isSuccess);

   /**
    * Retrieves the most recent datasource success or failure refresh event for the specified
    * datasource. If the datasource cannot be found for the given site (it's owner belongs to a
    * different site) then null is returned.
    *
    * @param datasourceId
    * @param siteId
    * @param isSuccess if true, find a success; if false, find a failure
    * @return
    */
   MostRecentRefresh getDatasourceEvent(int datasourceId, Integer siteId, boolean isSuccess);

   /**
    * Delete historical events occurring before the given timestamp.
    *
    * @param cutoff
    * @return the number of historic events deleted
    */
   int deleteEventsCreatedBefore(Date cutoff);

   /**
    * Cleans up most_recent_refreshes data when there is no workbook associated to it.
    *
    * @return the number of events removed
    */
   int deleteOrphanWorkbookEvents();

   /**
    * Cleans up most_recent_refreshes data when there is no datasource associated to it.
    *
    * @return the number of events removed
    */
   int deleteOrphanDatasourceEvents();
}
