/*
 * Implements the session DAO with JPQL on the entity manager field of BaseDaoJpa. Reads use typed
 * queries, and every write is a bulk UPDATE or DELETE run through executeUpdate, which goes
 * straight to the database and skips the persistence context. Each delete therefore flushes
 * pending changes first. Session entities that are already loaded are not refreshed by these
 * statements.
 */
package com.elverel.domain.session;

import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.model.workgroup.Session;

import java.util.Date;
import java.util.List;

import javax.persistence.Query;

import org.springframework.stereotype.Repository;

@Repository
public class SessionDaoJpa extends BaseDaoJpa<Session> implements ISessionDao
{
    public SessionDaoJpa()
    {
        super(Session.class);

    }

    @Override
    public Session findBySessionId(String sessionId) {
        Query nQuery =  m_entityManager.createQuery(" SELECT s FROM Session s "
                                                  + " WHERE s.sessionId = :session", Session.class)
                                       .setParameter("session", sessionId);
        // Returns the first match, or null when there is none. The query has no ORDER BY, so if
        // several rows share the id, which one is returned is not fixed.
        List lstMachine = nQuery.getResultList();
        if(!lstMachine.isEmpty())
          return (Session) lstMachine.get(0);
        else return null;
    }

    @Override
    public List<Session> findAllSystemUserSessions(int systemUserId) {
        Query query = m_entityManager.createQuery(" SELECT s FROM Session s "
                                                + " WHERE s.user.systemUser.id = :systemUserId", Session.class)
                                     .setParameter("systemUserId", systemUserId);
        // getResultList gives an empty list, not null, when the system user has no sessions.
        return (List<Session>)query.getResultList();
    }

    @Override
    public void updateVizqlSessionInformationById(Integer id, String vizqlData)
    {
        // One statement both stores the data and stamps updatedAt with the database time, so the
        // session also counts as recent for deleteSessionsUpdatedBefore.
        Query query = m_entityManager.createQuery(" UPDATE Session s "
                                                 +" SET s.vizqlSharedData = :info, "
                                                 +" s.updatedAt = CURRENT_TIMESTAMP"
                                                 +" WHERE s.id = :id")
                                     .setParameter("info", vizqlData)
                                     .setParameter("id", id);

        query.executeUpdate();
    }

    @Override
    public void deleteAllOtherSessions(Integer sessionId)
    {
        m_entityManager.flush();

        // Keeps only the given session. A null id makes the comparison unknown in SQL, so nothing
        // is deleted.
        Query query = m_entityManager.createQuery(" DELETE FROM Session s "
                                                 +" WHERE s.id !=  :id")
                                     .setParameter("id", sessionId);

        query.executeUpdate();
    }

    @Override
    public void deleteAllSessions()
    {
        m_entityManager.flush();

        // No WHERE clause, so every Session row goes.
        Query query = m_entityManager.createQuery(" DELETE FROM Session s ");

        query.executeUpdate();
    }

    @Override
    public void deleteAllUserSessions(Integer userId)
    {

        // flush pending changes before the bulk delete.
        m_entityManager.flush();

        Query query = m_entityManager.createQuery(" DELETE from Session s "
                                                   + " WHERE s.user.id = :userId ");
        query.setParameter("userId", userId);

        query.executeUpdate();
    }

    @Override
    public void deleteAllSystemUserSessions(int systemUserId) {
        m_entityManager.flush();

        // The subquery finds session ids through the user and system user path, and the outer
        // DELETE removes those rows by plain id.
        Query query = m_entityManager.createQuery("DELETE FROM Session s1 WHERE s1.id IN " +
                                                  "(SELECT s.id FROM Session s WHERE s.user.systemUser.id = :sysUserId)")
                                     .setParameter("sysUserId", systemUserId);
        query.executeUpdate();
    }

    @Override
    public int deleteSessionsUpdatedBefore(Date lastUpdatedDate)
    {
        // flush pending changes before the bulk delete.
        m_entityManager.flush();

        // Rows whose updatedAt is null are kept, because the comparison is not true for null.
        Query nQuery = m_entityManager.createQuery("DELETE FROM Session s WHERE s.updatedAt < :date");

        nQuery.setParameter("date", lastUpdatedDate);

        return nQuery.executeUpdate();
    }

    @Override
    public int deleteSessionsCreatedBefore(Date createdDate)
    {
        // flush pending changes before the bulk delete.
        m_entityManager.flush();

        Query nQuery = m_entityManager.createQuery("DELETE FROM Session s WHERE s.createdAt < :date");

        nQuery.setParameter("date", createdDate);

        return nQuery.executeUpdate();
    }

    @Override
    public void deleteAllSiteSessions(Integer siteId, boolean allowSystemAdminSessions)
    {
        // flush pending changes before the bulk delete.
        m_entityManager.flush();

        // The subquery's closing parenthesis is left open so that the clause appended below can
        // close it.
        final String baseQuery = "DELETE FROM Session s1 WHERE s1.id IN "
                                 +"(SELECT s.id FROM Session s WHERE s.user.site.id = :siteId ";

        StringBuilder queryBuilder = new StringBuilder(baseQuery);

        String excludingSysAdminClause = "AND s.user.systemUser.adminLevel <> 10)";

        // With true, the query ends in ":siteId )" and every session of the site is deleted. With
        // false, it ends in ":siteId AND s.user.systemUser.adminLevel <> 10)", which keeps
        // sessions at level 10. The path join also keeps sessions whose user has no system user.
        queryBuilder.append(allowSystemAdminSessions ? ")" : excludingSysAdminClause);

        Query query = m_entityManager.createQuery(queryBuilder.toString())
                                     .setParameter("siteId", siteId);

        query.executeUpdate();
    }

    @Override
    public void deleteBySessionId(String sessionId)
    {
        // flush pending changes before the bulk delete.
        m_entityManager.flush();

        // Removes every row with this session id, not only the one that findBySessionId would
        // return.
        Query query = m_entityManager.createQuery("DELETE FROM Session s WHERE s.sessionId = :sessionId")
                                     .setParameter("sessionId", sessionId);
        query.executeUpdate();
    }

}
