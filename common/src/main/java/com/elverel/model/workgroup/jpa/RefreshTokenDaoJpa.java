/*
 * Reads, writes and deletes refresh-token rows for the workgroup persistence unit, using JPQL,
 * native SQL and base-class helpers. Lookups by guid, session id or user plus client run a list
 * query and return its first element or null, so a miss never raises an exception. findAllExpired
 * and getValidRefreshTokenCountForSystemUser share one rule. A token is invalid when its fixed
 * expiry has passed, or, with a non-negative idle limit, when it has gone unused for longer than
 * that limit. Bulk deletes run straight against the database and do not touch entity objects
 * already loaded.
 */
package com.elverel.model.workgroup.jpa;

import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.model.workgroup.RefreshToken;
import com.elverel.model.workgroup.dao.IRefreshTokenDao;

import java.math.BigInteger;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.persistence.TypedQuery;

import org.springframework.stereotype.Repository;

@Repository
public class RefreshTokenDaoJpa extends BaseDaoJpa<RefreshToken> implements IRefreshTokenDao {

    /**
     * The hand-written queries below use this injected entity manager, while findAll and
     * getTotalRefreshTokenCount go through base-class helpers instead.
     */
    @PersistenceContext(unitName="workgroup")
    protected EntityManager m_entityManager;

    public RefreshTokenDaoJpa() {
        super(RefreshToken.class);
    }

    @Override
    public RefreshToken findByGuid(UUID guid) {
        // getResultList is used instead of getSingleResult, so no match gives null. Duplicate
        // guids give whichever row comes first, because no order is set.
        TypedQuery<RefreshToken> query = m_entityManager.createQuery(
                "select rt from RefreshToken rt where rt.guid = :guid",
                RefreshToken.class);
        query.setParameter("guid", guid);
        List<RefreshToken> result = query.getResultList();
        if (result.size() > 0) {
            return result.get(0);
        }
        return null;
    }

    @Override
    public void persist(RefreshToken object) {
        m_entityManager.persist(object);

    }

    @Override
    public void deleteBySystemUserIdAndClientId(int systemUserId, String clientId) {
        // Flushing first writes pending changes so the bulk DELETE sees them. The DELETE itself
        // leaves any loaded RefreshToken objects in memory unchanged.
        m_entityManager.flush();
        m_entityManager.createQuery("DELETE FROM RefreshToken rt WHERE rt.systemUserId = :systemUserId AND rt.clientId = :clientId")
        .setParameter("systemUserId", systemUserId)
        .setParameter("clientId", clientId)
        .executeUpdate();

    }

    @Override
    public RefreshToken findBySessionId(String sessionId) {
        TypedQuery<RefreshToken> query = m_entityManager.createQuery(
                "select rt from RefreshToken rt where rt.sessionId = :sessionId",
                RefreshToken.class);
        query.setParameter("sessionId", sessionId);
        List<RefreshToken> result = query.getResultList();
        if (result.size() > 0) {
            return result.get(0);
        }
        return null;
    }

    @Override
    public RefreshToken findBySystemUserIdAndClientId(int systemUserId, String clientId) {
        // If a user has several tokens for one client, an arbitrary one of them is returned.
        TypedQuery<RefreshToken> query = m_entityManager.createQuery(
                "select rt from RefreshToken rt where rt.systemUserId = :systemUserId and rt.clientId = :clientId",
                RefreshToken.class);
        query.setParameter("systemUserId", systemUserId);
        query.setParameter("clientId", clientId);
        List<RefreshToken> result = query.getResultList();
        if (result.size() > 0) {
            return result.get(0);
        }
        return null;
    }

    @Override
    public List<RefreshToken> findBySystemUserId(int systemUserId) {
        // Returns every token of the user, expired or not, and an empty list when there are none.
        TypedQuery<RefreshToken> query = m_entityManager.createQuery(
                "select rt from RefreshToken rt where rt.systemUserId = :systemUserId ",
                RefreshToken.class);
        query.setParameter("systemUserId", systemUserId);
        return query.getResultList();
    }

  @Override
  public List<RefreshToken> findAll(int startIndex, int maxItems) {
    // No ORDER BY is given, so the order of rows across pages is left to the database.
    return queryForMultipleResultsPaged(startIndex, maxItems, "SELECT rt from RefreshToken rt");
  }

  @Override
  public int deleteAllByIds(List<Integer> ids) {
      // An empty IN list would make an invalid statement, so nothing is run and 0 is reported.
      // Otherwise the result is the number of rows the database removed.
      if (ids.isEmpty()) {
          return 0;
      }
      Query query = m_entityManager.createQuery("DELETE from RefreshToken rt WHERE rt.id IN :ids");
      query.setParameter("ids", ids);
      return query.executeUpdate();
  }

  @Override
  public List<RefreshToken> findAllExpired(Date now, int idleTimeInSecs, int startIndex, int maxItems) {
      // Native SQL mapped to RefreshToken entities. Example: with now at 12:00, idleTimeInSecs
      // 3600 and last_used_at 10:00, the age is two hours, which exceeds 3600 s, so the token is
      // selected even if expires_at is null or in the future. An idleTimeInSecs of -1 turns the
      // idle test off, leaving only expires_at.
      Query q = m_entityManager.createNativeQuery(""
              + "SELECT * FROM refresh_tokens "
              + "WHERE (expires_at IS NOT NULL        "
                    + "AND expires_at < :now) "
              + "OR    (:idleTimeInSecs >= 0         "
                    + "AND age(:now, last_used_at) > (:idleTimeInSecs * interval '1' second))", RefreshToken.class);

      q.setParameter("now", now);
      q.setParameter("idleTimeInSecs", idleTimeInSecs);

      // Paging is applied to the native query, which has no ORDER BY.
      q.setFirstResult(startIndex);
      q.setMaxResults(maxItems);
      return q.getResultList();
  }

  @Override
  public long getTotalRefreshTokenCount() {
      return queryForCount("SELECT COUNT(rt) FROM RefreshToken rt");
  }

  @Override
  public int getValidRefreshTokenCountForSystemUser(int systemUserId, Date now, int idleTimeInSecs) {
      // Counts the user's tokens that pass both tests of findAllExpired, written as NOT of the
      // same condition and limited to one user.
      Query q = m_entityManager.createNativeQuery(""
      + "SELECT count(*) FROM refresh_tokens "
      + "WHERE system_user_id = :systemUserId "
      +   "AND NOT (  " // where token is not valid
              + "(expires_at IS NOT NULL "
                + "AND expires_at < :now)       "
              + "OR          "
              + "(:idleTimeInSecs >= 0         "
               + "AND age(:now, last_used_at) > (:idleTimeInSecs * interval '1' second))"
              + ")");
      q.setParameter("now", now);
      q.setParameter("systemUserId", systemUserId);
      q.setParameter("idleTimeInSecs", idleTimeInSecs);
      // The native count(*) result is cast to BigInteger and narrowed to int.
      return ((BigInteger)q.getSingleResult()).intValue();
  }

    @Override
    public List<RefreshToken> findAllByDeviceId(int refreshTokenDeviceId) {
        // Matches tokens on the device row's numeric id, not on the device's string identifier.
        TypedQuery<RefreshToken> query = m_entityManager.createQuery(
                "select rt from RefreshToken rt where rt.refreshTokenDeviceId = :refreshTokenDeviceId ",
                RefreshToken.class);
        query.setParameter("refreshTokenDeviceId", refreshTokenDeviceId);
        return query.getResultList();
    }
}
