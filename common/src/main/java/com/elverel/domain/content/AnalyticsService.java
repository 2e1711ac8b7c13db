/*
 * Serves view hit statistics only to the service process user and checks which statistic types a
 * workbook or view supports. Each data method first calls verifyServiceProcessUser, which throws
 * PermissionDeniedException for any other caller, and then passes the query to
 * IHistoricalEventDao. The two hit-total methods also log the count at debug level.
 * verifyStatTypesSupported picks a fixed set of allowed StatType values for the resource type and
 * rejects the first requested type outside that set with InvalidParameterException.
 */
package com.elverel.domain.content;

import com.google.common.collect.Sets;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.model.workgroup.dao.IHistoricalEventDao;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Analytics related operations service
 */
@Service
public class AnalyticsService implements IAnalyticsService
{
  private final IAuthorizationService    m_authorizationService;
  private final IHistoricalEventDao      m_historicalEventDao;

  /**
   * Views allow two statistic types, and HITS_LAST_TWO_WEEKS_TOTAL is allowed only for workbooks;
   * both sets are wrapped as unmodifiable so the shared static values cannot change.
   */
  private static final Set<StatType> VIEW_SUPPORTED_STAT_TYPES =
      Collections.unmodifiableSet( Sets.newHashSet( StatType.HITS_TOTAL,
                                                    StatType.FAVORITES_TOTAL ) );

  private static final Set<StatType> WORKBOOK_SUPPORTED_STAT_TYPES =
      Collections.unmodifiableSet( Sets.newHashSet( StatType.HITS_TOTAL,
                                                    StatType.HITS_LAST_TWO_WEEKS_TOTAL,
                                                    StatType.FAVORITES_TOTAL ) );

  private final Log                      m_logger = LogFactory.getLog( getClass( ) );

  
  @Autowired
  public AnalyticsService(IAuthorizationService authorizationService,
                          IHistoricalEventDao historicalEventDao)
  {
    m_authorizationService = authorizationService;
    m_historicalEventDao = historicalEventDao;
  }
  
  @Override
  public long getTotalHitsForView( IAuthenticatedUser caller, int viewId )
  {
    // Wraps the single id in a one-element list so it goes through the same permission check,
    // query and logging as the aggregated method.
    return getAggregatedTotalHitsForViews( caller, Collections.singletonList( viewId ) );
  }

  @Override
  public long getAggregatedTotalHitsForViews( IAuthenticatedUser caller, Collection<Integer> viewIds )
  {
    // Permission is checked before any query, so an unauthorized caller never reaches the DAO.
    verifyServiceProcessUser( caller );

    long totalHits = m_historicalEventDao.getAggregatedTotalHitsForViews( viewIds );

    logViewHitsFound( totalHits, viewIds );

    return totalHits;
  }

  @Override
  public long getLastTwoWeeksAggregatedTotalHitsForViews(IAuthenticatedUser caller,
                                                         Collection<Integer> viewIds)
  {
    verifyServiceProcessUser( caller );

    // The window is fixed at 14 days and passed to the DAO overload that takes a day count.
    int totalDays = 14;
    long totalHits = m_historicalEventDao.getAggregatedTotalHitsForViews( viewIds, totalDays );

    logViewHitsFound( totalHits, viewIds );

    return totalHits;
  }

  @Override
  public List<Integer> getHitsTimeSeries(IAuthenticatedUser caller,
                                         List<Integer> viewIds,
                                         int daysPerPeriod,
                                         int periods)
  {
    verifyServiceProcessUser( caller );

    // Both values must be at least 1, so daysPerPeriod 7 with periods 0 throws; this check runs
    // only after permission passes, and viewIds is passed on unchecked.
    if ( daysPerPeriod <= 0 || periods <= 0 )
    {
      throw new InvalidParameterException( CommonErrorCode.UNEXPECTED_PARAMETER_VALUE,
                                           "Parameters 'daysPerPeriod' and 'periods' must be positive integers." );
    }

    return m_historicalEventDao.getHitsTimeSeries( viewIds, daysPerPeriod, periods );
  }


  @Override
  public void verifyStatTypesSupported(IResource.Type resourceType,
                                       Collection<StatType> statTypes)
  {
    // Only WORKBOOK and VIEW have supported sets, so any other type throws even when statTypes is
    // empty; a null resourceType makes the switch throw NullPointerException.
    switch ( resourceType )
    {
    case WORKBOOK:
      verifyContentSupportsStats( resourceType, WORKBOOK_SUPPORTED_STAT_TYPES, statTypes );
      break;
    case VIEW:
      verifyContentSupportsStats( resourceType, VIEW_SUPPORTED_STAT_TYPES, statTypes );
      break;
    default:
      throw new InvalidParameterException( CommonErrorCode.UNEXPECTED_PARAMETER_VALUE,
                                           resourceType + " does not support analytics statistics" );
    }
  }

  private void
      verifyContentSupportsStats(IResource.Type contentType,
                                 Set<StatType> supportedStatTypes,
                                 Collection<StatType> statTypes)
  {
    // An empty collection passes; otherwise the loop stops at the first unsupported type, so VIEW
    // with [FAVORITES_TOTAL, HITS_LAST_TWO_WEEKS_TOTAL] throws naming HITS_LAST_TWO_WEEKS_TOTAL.
    for ( StatType statType : statTypes )
    {
      if ( !supportedStatTypes.contains( statType ) )
      {
        throw new InvalidParameterException( CommonErrorCode.UNEXPECTED_PARAMETER_VALUE,
                                             contentType + " does not support " + statType
                                                 + " statistic type" );
      }
    }
  }

  private void verifyServiceProcessUser(IAuthenticatedUser caller)
  {
    if ( !m_authorizationService.isAuthenticatedServiceProcessUser( caller ) )
    {
      throw new PermissionDeniedException( CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                                           "Only the Service Process User is allowed to access this data." );
    }
  }
  
  private void logViewHitsFound( long hitCount, Collection<Integer> viewIds )
  {
    // Adds "s" only when more than one id is given, so a single view 3 with 10 hits logs "Found 10
    // hits for view [3]".
    m_logger.debug( String.format( "Found %d hits for view%s %s",
                                   hitCount,
                                   ( viewIds.size( ) > 1) ? "s" : "" ,
                                   viewIds ) );
  }
}
