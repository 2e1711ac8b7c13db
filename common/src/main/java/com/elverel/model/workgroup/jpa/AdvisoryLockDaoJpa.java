/*
 * Runs native PostgreSQL queries through the "workgroup" persistence context: transaction-scoped
 * advisory locks keyed by a long, plus a database-side lowercase. Locks taken with the xact
 * variants are released automatically when the current transaction commits or rolls back; there is
 * no explicit unlock.
 */
package com.elverel.model.workgroup.jpa;

import com.elverel.model.workgroup.dao.IAdvisoryLockDao;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.springframework.stereotype.Repository;

@Repository
public class AdvisoryLockDaoJpa implements IAdvisoryLockDao {
    @PersistenceContext(unitName = "workgroup")
    protected EntityManager m_entityManager;

    /**
     * Tries to acquire an exclusive advisory lock for the rest of the current transaction
     */
    @Override
    public Boolean tryAdvisoryXactLock(Long key) {

        // Returns at once with true if the lock was taken and false if another session holds it;
        // it never waits.
        final String queryString = "SELECT pg_try_advisory_xact_lock(?);";
        Query sqlQuery = m_entityManager.createNativeQuery(queryString);
        sqlQuery.setParameter(1, key);

        return (Boolean)sqlQuery.getSingleResult();
    }

    @Override
    public void advisoryXactLock(Long key) {

        // pg_advisory_xact_lock blocks until the lock is free and returns void, so it is wrapped
        // in count(*) to give the single row that getSingleResult expects.
        final String queryString = "SELECT count(*) FROM pg_advisory_xact_lock(?);";
        Query sqlQuery = m_entityManager.createNativeQuery(queryString);
        sqlQuery.setParameter(1, key);

        sqlQuery.getSingleResult();
    }

    /**
     * Helper to run a database lower on the postgres database
     */
    @Override
    public String dbLower(String stringToLowerCase) {

        // Lowercasing is done by the database, so the result follows the database's own rules.
        final String queryString = "SELECT LOWER(?);";
        Query sqlQuery = m_entityManager.createNativeQuery(queryString);
        sqlQuery.setParameter(1, stringToLowerCase);

        return (String)sqlQuery.getSingleResult();
    }
}
