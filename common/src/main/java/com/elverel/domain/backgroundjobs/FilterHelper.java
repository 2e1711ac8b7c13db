/*
 * Reads EQUALS clauses from FilterParams and turns their string values into the integer ids and
 * scheduled action that callers in this package use to query. Each getter scans the clauses in
 * order. getIdFromFilterParams and getScheduledActionFromFilterParams return the first match,
 * while getFilteredSiteId keeps the last match and replaces it with the user's own site for anyone
 * who is not a system admin. Clauses with any other operator are ignored.
 */
package com.elverel.domain.backgroundjobs;

import com.google.common.collect.ImmutableMap;
import com.elverel.domain.FilterClause;
import com.elverel.domain.FilterParams;
import com.elverel.domain.backgroundjobs.exceptions.errorcodes.SchedulingErrorCode;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.Map;

/**
 * When we {@link FilterClause.Operator#EQUALS} filter, helper class
 * translates filter attributes into integer
 * id to pass to DAO.
 */
public class FilterHelper
{
    /**
     * Only the exact, case-sensitive names "Extract" and "Subscription" are accepted; any other
     * name makes fromScheduledActionName throw InvalidParameterException.
     */
    private static final Map<String, ISchedule.ScheduledAction> STRING_TO_SCHEDULED_ACTION;
    static {
        final ImmutableMap.Builder< String, ISchedule.ScheduledAction > mapBuilder
                = new ImmutableMap.Builder< String, ISchedule.ScheduledAction >();
        mapBuilder.put( "Extract", ISchedule.ScheduledAction.EXTRACT );
        mapBuilder.put( "Subscription", ISchedule.ScheduledAction.SUBSCRIPTION );
        STRING_TO_SCHEDULED_ACTION = mapBuilder.build();
    }

    static Integer getFilteredSiteId( IAuthenticatedUser user, final FilterParams filterParams)
    {
        Integer siteId = null;
        for(final FilterClause clause : filterParams.clauses)
        {
            if ( clause.fieldShortName.equals( "siteId" )
                    && ( clause.operator == FilterClause.Operator.EQUALS ) )
            {
                // A later siteId clause overwrites an earlier one, and a non-numeric value throws
                // NumberFormatException even when the result is replaced for a non-admin.
                siteId = Integer.parseInt( clause.value);
            }
        }
        // System admins get the requested site, or null when none was given; everyone else gets
        // their own site whatever they asked for.
        if (!user.isSystemAdmin())
        {
            // if not sys admin, filter by site id of the user
            siteId = user.getSiteId();
        }

        return siteId;
    }

    static Integer getIdFromFilterParams( final FilterParams filterParams,
                                          final String fieldName )
    {
        for( final FilterClause clause : filterParams.clauses)
        {
            if( clause.fieldShortName.equals( fieldName )
                    && ( clause.operator == FilterClause.Operator.EQUALS ) )
            {
                // The first matching clause wins; a non-numeric value throws
                // NumberFormatException.
                return Integer.parseInt( clause.value);
            }
        }
        // Returns null when no EQUALS clause has this field name.
        return null;
    }

    static ISchedule.ScheduledAction getScheduledActionFromFilterParams( final FilterParams filterParams )
    {
        for( final FilterClause clause : filterParams.clauses)
        {
            if( clause.fieldShortName.equals( "scheduledAction" )
                    && ( clause.operator == FilterClause.Operator.EQUALS ) )
            {
                return fromScheduledActionName( clause.value );
            }
        }
        return null;
    }

    private static ISchedule.ScheduledAction fromScheduledActionName( final String scheduledActionName )
    {
        // A clause whose value is null gives the same result as having no scheduledAction clause.
        if ( scheduledActionName == null )
        {
            return null;
        }

        if ( STRING_TO_SCHEDULED_ACTION.containsKey( scheduledActionName ) )
        {
            return STRING_TO_SCHEDULED_ACTION.get( scheduledActionName );
        }

        throw new InvalidParameterException( SchedulingErrorCode.SCHEDULING_INVALID_SCHEDULED_ACTION,
                "Unexpected value of scheduled action: " + scheduledActionName );
    }
}
