package com.elverel.model.workgroup.dao;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.domain.site.ISite;
import com.elverel.domain.user.IUser;
import com.elverel.model.workgroup.HistoricalEvent;

import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Find HistoricalEvents
 *
 */
public interface IHistoricalEventDao extends IBaseDao<HistoricalEvent>
{
   /**
    * Find workbook success events for a list of failure events
    *
    * @param failures order to find associated workbook events
    * @return
    */
   public List<HistoricalEvent> getWorkbookRefreshSuccesses(Collection<HistoricalEvent> failures);

   /**
    * Return the most recent default and site-name workbook failure refresh events
    *
    * PERF TODO:  Alter this to look for only specific event ids.
    */
   public List<HistoricalEvent> getWorkbookRefreshFailures(ISite site, int observableDays, Integer limit);

   /**
    * Find workbook failure refresh events for a list of workbook ids
    *
    * @param ids
    * @param observableDays
    * @param limit limit the number of returned results
    * @return
    */
   public List<HistoricalEvent> getWorkbookRefreshFailures(Collection<Integer> ids, int observableDays, Integer limit);

   /**
    * Get success events for a list of failure events
    *
    * @param failures
    * @return
    */
   public List<HistoricalEvent> getDatasourceRefreshSuccesses(Collection<HistoricalEvent> failures);

   /**
    * Get success events for a list of failure events, within a certain range of days
    *
    * @param failures
    * @param observableDays
    * @return
    */
   public List<HistoricalEvent> getDatasourceRefreshSuccesses(Collection<HistoricalEvent> failures, int observableDays);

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
   public List<HistoricalEvent> getDatasourceRefreshFailures(ISite site, int observableDays, Integer limit);

   /**
    * Get the most recent personal and site-name datasource failure refresh events for a datasource owner
    *
    * PERF TODO:  Alter this to look for only specific event ids.
    *
    * @param owner
    * @param observableDays
    * @param limit limit the number of returned results
    * @return
    */
   public List<HistoricalEvent> getDatasourceRefreshFailures(IUser owner, int observableDays, Integer limit);

   /**
    * Get datasource failure refresh events for a list of ids
    *
    * @param ids
    * @param observableDays
    * @param limit limit the number of returned results
    * @return
    */
   public List<HistoricalEvent> getDatasourceRefreshFailures(Collection<Integer> ids, int observableDays, Integer limit);

   /**
    * Get datasource failure refresh events for a list of ids, except datasources owned by excludedOwner
    *
    * @param ids
    * @param observableDays
    * @param limit limit the number of returned results
    * @param excludedOwner (must not be null)
    *
    * @return list of failed datasource events
    */
   public List<HistoricalEvent> getDatasourceRefreshFailures(Collection<Integer> ids, int observableDays, Integer limit, IUser excludedOwner);

   /**
    * Delete historical events occurring before the given timestamp.
    *
    * @param cutoff
    * @return the number of historic events deleted
    */
   public int deleteEventsCreatedBefore(Date cutoff);

   /**
    * Finds COUNT(*) events of type 'Access Viewer Sheet' and 'Access Viewer Sheet Image' for the
    * given view ids present in the hist_views table. Note that the view ids come from the view_id
    * column of the hist_views table.
    *
    * @param histViewIds are ids from the view_id column of the hist_views table
    * @return total hits value
    */
   public long getAggregatedTotalHitsForViews(Collection<Integer> histViewIds);

   /**
    * Finds COUNT(*) events of type 'Access Viewer Sheet' and 'Access Viewer Sheet Image' for the
    * given view ids present in the hist_views table. Note that the view ids come from the view_id
    * column of the hist_views table.
    *
    * @param histViewIds are ids from the view_id column of the hist_views table
    * @param observableDays number of days from now whose historic events are included in the count
    * @return total hits value
    */
   public long getAggregatedTotalHitsForViews(Collection<Integer> histViewIds, int observableDays);

   /**
    * Returns the set of values suitable for building a time series for the total hits numbers for a distinct
    * set of historic views.  The final count is a per-day stack (histogram) of the historic views.  See tableau_internal.hitsTimeSeries function
    * within the db.
    *
    * @param histViewIds
    * @param daysPerPeriod
    * @param periods
    * @return
    */
   public List<Integer> getHitsTimeSeries(List<Integer> histViewIds, int daysPerPeriod, int periods);

}
