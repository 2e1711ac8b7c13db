package com.elverel.domain.licensing;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.LockModeType;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.persistence.TypedQuery;

import org.springframework.stereotype.Repository;

/**
 * Provide the DAO implementation for CoreLicense using JPA queries.
 * Note that these are executed directly against the database.
 * 
 */
@Repository
public class CoreLicenseDaoJpa implements ICoreLicenseDao {
    /**
     * Bound to the "workgroup" persistence unit; all queries here run in the caller's transaction.
     */
    @PersistenceContext(unitName = "workgroup")
    protected EntityManager m_entityManager;

    /**
     * normal constructor
     */
    protected CoreLicenseDaoJpa() {
    }

    /**
     * retrieve a CoreLicense entity by machine ip
     * 
     * @param machineIp
     *            IP address (String) of machine with CoreLicense
     * @return CoreLicense object corresponding to machineIp. null if it doesn't
     *         exist.
     */
    @Override
    public CoreLicense findByIp(final String machineIp) {
        final String queryStr = "select cl from CoreLicense cl where cl.machineIp = :ip ";
        final TypedQuery<CoreLicense> query = m_entityManager.createQuery(queryStr, CoreLicense.class);
        query.setParameter("ip", machineIp);
        final List<CoreLicense> result = query.getResultList();

        // The IP is the primary key, so at most one row comes back; an empty list means no row.
        if (result.size() > 0) {
            return result.get(0);
        } else {
            return null;
        }
    }

    /**
     * Return the total number of cluster cores that are currently allocated to
     * machines which run the dataengine
     */
    @Override
    public int findTotalAllocatedCores() {
        // SUM over zero rows yields null, not 0, which is why null is mapped to 0 below. The long
        // total is narrowed to int without a range check.
        final TypedQuery<Long> query = m_entityManager.createQuery("select sum(cl.allocatedCores) from CoreLicense cl", Long.class);
        final Long allocatedCores = query.getSingleResult();
        if (allocatedCores != null) {
            return allocatedCores.intValue();
        } else {
            return 0;
        }
    }

    /**
     * Purge all rows in the core_licenses table
     */
    @Override
    public void purgeAll() {
        // Bulk deletes bypass the persistence context, so pending changes are flushed first, or
        // they would be written after the delete and could recreate rows.
        m_entityManager.flush();
        final Query query = m_entityManager.createQuery("delete from CoreLicense cl");
        // Managed CoreLicense instances already loaded stay in memory after this delete.
        query.executeUpdate();
    }

    /**
     * Make inserted CoreLicense visible to database.
     */
    @Override
    public void persist(final CoreLicense object) {
        m_entityManager.persist(object);
    }

    /**
     * Write object to update table
     */
    @Override
    public CoreLicense merge(final CoreLicense object) {
        return m_entityManager.merge(object);
    }

    /**
     * Delete object from database
     */
    @Override
    public void remove(final CoreLicense object) {
        m_entityManager.remove(object);
    }

    /**
     * Find the allocated cores record and acquire a pessimistic write lock on it.
     * @param machineIp IP address of allocated cores entry to be locked
     * @return CoreLicense object corresponding to machineIp. null if
     *      doesn't exist.
     */
    @Override
    public CoreLicense obtainLock(final String machineIp) {
        final String queryStr = "select cl from CoreLicense cl where cl.machineIp = :ip ";
        final TypedQuery<CoreLicense> query = m_entityManager.createQuery(queryStr, CoreLicense.class);
        query.setParameter("ip", machineIp);
        // The row lock is held until the surrounding transaction ends, so concurrent acquisitions
        // for the same IP wait here.
        query.setLockMode(LockModeType.PESSIMISTIC_WRITE);
        final List<CoreLicense> result = query.getResultList();

        if (result.size() > 0) {
            return result.get(0);
        } else {
            return null;
        }

    }

    /**
     * Remove all rows that have timestamps that are too old (stale row) or set
     * too far in the future (forward row).
     * @param ageLimitDays - the number of days between now and the given time stamp, given as a double.
     */
    @Override
    public void purgeStaleLicenses(final double ageLimitDays) {
        // Flush so pending inserts and timestamp updates are in the table before the native delete
        // evaluates update_ts.
        m_entityManager.flush();

        final StringBuffer queryBuffer = new StringBuffer();
        queryBuffer.append("delete from core_licenses where ");
        // The double is appended as text, e.g. 0.5 gives INTERVAL '0.5 DAY', which is twelve
        // hours.
        queryBuffer.append("(CURRENT_TIMESTAMP - INTERVAL '").append(ageLimitDays).append(" DAY') > update_ts ");
        queryBuffer.append("or (CURRENT_TIMESTAMP + INTERVAL '").append(ageLimitDays).append(" DAY') < update_ts ");
        // AND binds tighter than OR, so the allocated_cores test applies only to the
        // null-timestamp case; rows outside the time window are deleted whatever their allocation.
        queryBuffer.append("or (update_ts IS NULL) AND allocated_cores <> 0");

        // Native SQL is used for the interval arithmetic and names the table and columns directly,
        // so a column rename must be updated here too.
        final Query query = m_entityManager.createNativeQuery(queryBuffer.toString());
        query.executeUpdate();
    }

    /**
     * Remove all rows that have an invalid number of cores: a negative
     * allocation, or a non-zero allocation that differs from the machine cores.
     */
    @Override
    public void purgeInvalidLicenses() {
        m_entityManager.flush();
        // Rows with a zero allocation are kept whatever their machine cores; only a negative count
        // or a partial positive allocation is removed.
        final Query query = m_entityManager.createQuery("delete from CoreLicense cl where cl.allocatedCores < 0 or (cl.allocatedCores > 0 and cl.machineCores <> cl.allocatedCores)");
        query.executeUpdate();
    }

    @Override
    public List<CoreLicense> findAll() {
        final TypedQuery<CoreLicense> query = m_entityManager.createQuery("select cl from CoreLicense cl", CoreLicense.class);
        return query.getResultList();
    }

}
