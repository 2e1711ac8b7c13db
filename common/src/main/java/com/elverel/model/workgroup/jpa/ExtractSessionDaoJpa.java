/*
 * Data-access object for ExtractSession rows. It offers one lookup by session GUID, worker name
 * and session type. Three deletes use PostgreSQL-specific native SQL: each flushes pending entity
 * changes first and returns the number of rows removed.
 */
package com.elverel.model.workgroup.jpa;

import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.model.workgroup.ExtractSession;
import com.elverel.model.workgroup.dao.IExtractSessionDao;

import java.util.List;

import javax.persistence.Query;

import org.springframework.stereotype.Repository;

@Repository
public class ExtractSessionDaoJpa extends BaseDaoJpa<ExtractSession> implements IExtractSessionDao
{
    protected ExtractSessionDaoJpa()
    {
        super(ExtractSession.class);
    }

    @Override
    public ExtractSession findBySession(String sessionGuid,
                                        String workerName,
                                        ExtractSession.SessionType sessionType)
    {
        // Positional parameters follow the argument order here, so ?2 is the session type and ?3
        // the worker name, which is the reverse of the method signature.
        return queryForSingleResult(
            "SELECT es FROM ExtractSession es " +
            "WHERE es.sessionGuid = ?1 AND es.sessionType = ?2 AND es.workerName = ?3",
            sessionGuid, sessionType, workerName);
    }

    @Override
    public int deleteBySessionGuidSuffix(String sessionGuidSuffix,
                                         String workerName,
                                         ExtractSession.SessionType sessionType)
    {
        m_entityManager.flush();

        // PostgreSQL's SUBSTRING(... FROM pattern) returns the part of the GUID matching '-.*',
        // i.e. from the first hyphen to the end: 'abc-def-1' yields '-def-1', so sessionGuidSuffix
        // must include its leading hyphen to match.
        Query query = m_entityManager.createNativeQuery(
            "DELETE FROM extract_sessions " +
            "WHERE session_type = :sessionType " +
            "AND worker_name = :workerName " +
            "AND SUBSTRING(session_guid FROM '-.*') = :sessionGuidSuffix");

        // The enum is bound as its string form because native SQL compares it against a text
        // column.
        query.setParameter("sessionType", sessionType.toString());
        query.setParameter("workerName", workerName);
        query.setParameter("sessionGuidSuffix", sessionGuidSuffix);
        return query.executeUpdate();

    }

    @Override
    public int deleteBySessionGuidSuffixExceptionList(List<String> sessionGuids,
                                                      String sessionGuidSuffix,
                                                      String workerName,
                                                      ExtractSession.SessionType sessionType)
    {
        m_entityManager.flush();

        // Same suffix match as deleteBySessionGuidSuffix, but keeps any session whose full GUID is
        // in the given list.
        Query query = m_entityManager.createNativeQuery(
            "DELETE FROM extract_sessions " +
            "WHERE session_type = :sessionType " +
            "AND worker_name = :workerName " +
            "AND session_guid NOT IN (:sessionGuids) " +
            "AND SUBSTRING(session_guid FROM '-.*') = :sessionGuidSuffix");

        query.setParameter("sessionType", sessionType.toString());
        query.setParameter("workerName", workerName);
        query.setParameter("sessionGuids", sessionGuids);
        query.setParameter("sessionGuidSuffix", sessionGuidSuffix);
        return query.executeUpdate();

    }

    @Override
    public int deleteAllCreatedBeforeDBStart()
    {
        m_entityManager.flush();

        // pg_postmaster_start_time() is when the PostgreSQL server last started; AT TIME ZONE
        // 'UTC' turns it into a UTC timestamp without zone, so the comparison treats created_at as
        // UTC wall-clock time.
        Query query = m_entityManager.createNativeQuery(
            "DELETE FROM extract_sessions " +
            "WHERE created_at < pg_postmaster_start_time() AT TIME ZONE 'UTC'");
        return query.executeUpdate();

    }
}
