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
        // getTransaction applies to resource-local entity managers only; asking whether the
        // entity manager is joined to the current transaction also works for a container-managed one.
        return m_entityManager.isJoinedToTransaction();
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
