/*
 * Looks up background jobs through IBackgroundJobDao and wraps each entity as a BackgroundJob or
 * ExtractJob. findById enforces access: system and content admins see any job, and other users
 * only refresh or incremental extract jobs whose stored arguments name their own site and user.
 * Extract job arguments form a positional list: parseExtractJob reads the first five as object
 * type, object id, object name, task id and user id, and the owner check reads site and user id at
 * positions 5 and 6. findNotCompletedExtractJobs is limited to service process users and to the
 * caller's site.
 */
package com.elverel.domain.backgroundjobs;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.model.workgroup.dao.IBackgroundJobDao;
import com.elverel.model.workgroup.util.BackgroundJobType;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("VizPortalBackgroundJobService")
public class BackgroundJobService implements IBackgroundJobService
{
    private static final Logger LOGGER = Logger.getLogger( BackgroundJobService.class );
    private final IBackgroundJobDao m_backgroundJobDao;

    @Autowired
    public BackgroundJobService( IBackgroundJobDao backgroundJobDao )
    {
        this.m_backgroundJobDao = backgroundJobDao;
    }

    @Override
    public IBackgroundJob findById( IAuthenticatedUser user, Integer jobId )
    {
        final com.elverel.model.workgroup.BackgroundJob entity =
                m_backgroundJobDao.findById( jobId );

        // Existence is checked before permission, so an unknown id yields not-found even for a
        // user who would otherwise be denied.
        if ( entity == null )
        {
            throw new NotFoundException( CommonErrorCode.BACKGROUND_JOB_NOT_FOUND,
                    "Background job " + jobId + " cannot be found." );
        }

        // Admin checks come first, so the argument inspection in isUserRefreshJobOwner only runs
        // for other users.
        if ( !( user.isSystemAdmin() || user.isContentAdmin() ||
                isUserRefreshJobOwner( user, entity ) ) )
        {
            throw new PermissionDeniedException( CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "The user is not permitted to call this method" );
        }

        return new BackgroundJob( entity );
    }

    @Override
    public IBackgroundJob findMostRecentlyCompletedByType( IAuthenticatedUser user, String jobType )
    {
        final com.elverel.model.workgroup.BackgroundJob entity =
                m_backgroundJobDao.findLastCompletedJobByType( jobType );

        if ( entity == null )
        {
            LOGGER.debug( String.format( "No completed job found for type %s", jobType ) );
            // Returns null instead of throwing, unlike findById, so callers must handle an absent
            // job.
            return null;
        }

        LOGGER.debug( String.format( "Found completed job %s for type %s", entity.getJobName(), jobType ) );
        return new BackgroundJob( entity );
    }

    @Override
    public List<IExtractJob> findNotCompletedExtractJobs( final IAuthenticatedUser user )
    {
        if ( !user.isServiceProcessUser() )
        {
            throw new PermissionDeniedException( CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "Only a service process user can get the list of in progress extract jobs" );
        }

        // Refresh and incremental extract jobs are fetched in one query.
        List< String > jobTypes = Lists.newArrayList( BackgroundJobType.RefreshExtracts.getJobType(),
                BackgroundJobType.IncrementExtracts.getJobType() );
        List< IExtractJob > jobs = new ArrayList< IExtractJob >();
        for ( final com.elverel.model.workgroup.BackgroundJob job :
                m_backgroundJobDao.findNotCompletedJobsByTypeAndSite( jobTypes, user.getSiteId() ) )
        {
            // Each job is parsed with its own type; a job with fewer than five arguments makes
            // parseExtractJob throw, which aborts the whole list.
            final IExtractJob extractJobArgs = parseExtractJob( job.getArgs(), job.getJobType() );
            jobs.add( extractJobArgs );
        }

        return jobs;
    }

    @Override
    public IExtractJob parseExtractJob( List< Object > args, String jobType )
    {
        Preconditions.checkNotNull( args );
        // Only positions 0 to 4 are read, so extra entries such as the site and user id at 5 and 6
        // are ignored; an element of the wrong type throws ClassCastException at its cast.
        Preconditions.checkArgument( args.size() >= 5 );

        return new ExtractJob(
                ( String )args.get( 0 ),
                ( Integer )args.get( 1 ),
                ( String )args.get( 2 ),
                ( Integer )args.get( 3 ),
                ( Integer )args.get( 4 ),
                jobType
        );
    }

    private boolean isUserRefreshJobOwner( IAuthenticatedUser user,
            com.elverel.model.workgroup.BackgroundJob entity )
    {
        // Only the two extract job types carry owner arguments; any other type is never owned by a
        // plain user.
        if ( !( entity.getJobType().equals( BackgroundJobType.RefreshExtracts.getJobType() )
                || entity.getJobType().equals( BackgroundJobType.IncrementExtracts.getJobType() ) ) )
        {
            return false;
        }

        List< Object > args = entity.getArgs();
        // Seven entries are needed so that indices 5 and 6 exist.
        if( ( args == null ) || ( args.size() < 7 ) )
        {
            return false;
        }

        Integer siteId = ( Integer )args.get( 5 );
        Integer userId = ( Integer )args.get( 6 );
        if ( ( siteId == null ) || ( userId == null ) )
        {
            return false;
        }

        // Both ids must match; for example, arguments with site 3 and user 42 grant access only to
        // user 42 in site 3.
        if ( user.getSiteId() == siteId && user.getUserId() == userId )
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
