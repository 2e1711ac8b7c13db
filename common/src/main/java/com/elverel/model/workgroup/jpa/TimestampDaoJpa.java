package com.elverel.model.workgroup.jpa;

import com.elverel.core.util.TimeInterval;
import com.elverel.model.workgroup.dao.ITimestampDao;

import java.util.Date;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

/**
 * This class reads time from the database clock rather than the JVM clock, so servers with
 * different local clocks get the same reference time.
 */
public class TimestampDaoJpa implements ITimestampDao {
    @PersistenceContext(unitName = "workgroup")
    protected EntityManager m_entityManager;

    /**
    * Get current timestamp from database.
    *
    * @return java.util.Date object of current timestamp.
    */
    @Override
    public Date getTimestampCurrent() {
        Query sqlQuery = m_entityManager.createNativeQuery("SELECT CURRENT_TIMESTAMP");
        return (Date) sqlQuery.getSingleResult();
    }

    /**
     * Add specific time to current timestamp at database.
     *
     * @param interval
     *            time to add.
     * @return java.util.Date object of result timestamp.
     */
    @Override
    public Date getTimestampForward(TimeInterval interval) {
        Query sqlQuery = m_entityManager
                .createNativeQuery(new StringBuilder("SELECT CURRENT_TIMESTAMP + ").append(interval.asISO8601())
                        .toString());
        return (Date) sqlQuery.getSingleResult();
    }

    /**
     * Subtract specific time from current timestamp at database.
     *
     * @param interval
     *            time to subtract.
     * @return java.util.Date object of result timestamp.
     */
    @Override
    public Date getTimestampBackward(TimeInterval interval) {
        Query sqlQuery = m_entityManager
                .createNativeQuery(new StringBuilder("SELECT CURRENT_TIMESTAMP - ").append(interval.asISO8601())
                        .toString());
        return (Date) sqlQuery.getSingleResult();
    }
}
