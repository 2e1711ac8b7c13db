package com.elverel.model.workgroup.jpa;

import com.elverel.model.workgroup.dao.IPersistenceContextDao;

import javax.persistence.EntityManager;
import javax.persistence.EntityTransaction;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.springframework.stereotype.Repository;

/**
 * Provides direct access to the "workgroup" persistence unit's EntityManager.
 */
@Repository
public class PersistenceContextDaoJpa implements IPersistenceContextDao {

    @PersistenceContext(unitName="workgroup")
    private EntityManager m_entityManager;

    @Override
    public boolean isInTransaction() {
        // getTransaction applies to resource-local entity managers; with a container-managed one
        // this call may throw instead of returning.
        final EntityTransaction et = m_entityManager.getTransaction();
        return et.isActive();
    }

    @Override
    public void flush() {
        m_entityManager.flush();
    }
    /**
     * Postpones deferrable constraint checks until commit for the current transaction, so rows can
     * be changed in an order that is briefly inconsistent.
     */
    @Override
    public void deferConstraints() {
        // Constraints not declared deferrable are still checked immediately.
        final Query query = m_entityManager.createNativeQuery("SET CONSTRAINTS ALL DEFERRED;");
        query.executeUpdate();
    }
}
