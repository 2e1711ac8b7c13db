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
   public List<MostRecentRefresh> getWorkbookRefreshFailures(ISite site, int observableDays, Integer limit);

   /**
    * Find workbook failure refresh events for a list of workbook ids
    *
    * @param ids
    * @param observableDays
    * @param limit limit the number of returned results
    * @return
    */
   public List<MostRecentRefresh> getWorkbookRefreshFailures(Collection<Integer> ids, int observableDays, Integer limit);

   /**
    * Get success events for a list of events
    *
    * @param events
    * @return
    */
   public List<MostRecentRefresh> getDatasourceRefreshSuccesses(Collection<MostRecentRefresh> events);

   /**
    * Get success events for a list of events, within a certain number of days
    *
    * @param events
    * @param observableDays
    * @return
    */
   public List<MostRecentRefresh> getDatasourceRefreshSuccesses(Collection<MostRecentRefresh> events, int observableDays);

   /**
    * Get the most recent personal and site-name datasource failure refresh events for a user and site
    *
    * PERF TODO:  Alter this to look for only specific event ids.
    *
    * @param site
    * @param observableDays
    * @param limit limit the number of returned results
    * @return
    */
   public List<MostRecentRefresh> getDatasourceRefreshFailures(ISite site, int observableDays, Integer limit);

   /**
    * Get the most recent personal and site-name datasource failure refresh events for the datasources of an owner
    *
    * PERF TODO:  Alter this to look for only specific event ids.
    *
    * @param owner
    * @param observableDays
    * @param limit limit the number of returned results
    * @return
    */
   public List<MostRecentRefresh> getDatasourceRefreshFailures(IUser owner, int observableDays, Integer limit);

   /**
    * Get datasource failure refresh events for a list of ids
    *
    * @param ids
    * @param observableDays
    * @param limit limit the number of returned results
    * @return
    */
   public List<MostRecentRefresh> getDatasourceRefreshFailures(Collection<Integer> ids, int observableDays, Integer limit);

   /**
    * Get datasource failure refresh events for a list of ids, except those of datasources that excludedOwner owns
    *
    * @param ids
    * @param observableDays
    * @param limit limit the number of returned results
    * @param excludedOwner (must not be null)
    *
    * @return list of failed datasource events
    */
   public List<MostRecentRefresh> getDatasourceRefreshFailures(Collection<Integer> ids, int observableDays, Integer limit, IUser excludedOwner);

   //
   // Query methods adapted to work on MostRecentRefresh
   //

   /**
    * Retrieves the most recent workbook success or failure refresh event for the specified
    * workbook. Note that this is a version for admin use, where the specific site is not
    * needed for locating the workbook.
    *
    * @param workbookId
    * @param isFailure if true, find a failure; if false, find a success
    * @return
    */
   MostRecentRefresh getWorkbookEvent(int workbookId, boolean isFailure);

   /**
    * Retrieves the most recent workbook success or failure refresh event for the specified
    * workbook and data connection. A null dataConnectionId finds only an event that has no data
    * connection.
    *
    * @param workbookId
    * @param dataConnectionId
    * @param isFailure if true, find a failure; if false, find a success
    * @return
    */
   MostRecentRefresh getWorkbookEvent(int workbookId, Integer dataConnectionId, boolean isFailure);

   /**
    * Retrieves the most recent datasource success or failure refresh event for the specified
    * datasource. Note that this is a version for admin use, where the specific site is not
    * needed for locating the datasource.
    *
    * @param datasourceId
    * @param isFailure if true, find a failure; if false, find a success
    * @return
    */
   MostRecentRefresh getDatasourceEvent(int datasourceId, boolean isFailure);

   /**
    * Retrieves the most recent datasource success or failure refresh event for the specified
    * datasource. If the datasource has a different owner then null is returned.
    *
    * @param datasourceId
    * @param ownerId
    * @param isFailure if true, find a failure; if false, find a success
    * @return
    */
   MostRecentRefresh getDatasourceEvent(int datasourceId, Integer ownerId, boolean isFailure);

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
