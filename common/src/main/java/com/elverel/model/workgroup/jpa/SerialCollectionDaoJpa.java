/*
 * Persists and removes serial collections through the inherited entity manager. JPA's remove
 * accepts only a managed instance and throws IllegalArgumentException for a detached one.
 */
package com.elverel.model.workgroup.jpa;

import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.model.workgroup.SerialCollection;
import com.elverel.model.workgroup.dao.ISerialCollectionDao;

import org.springframework.stereotype.Repository;

/**
 * JPA implementation of our serialCollections DAO.
 */
@Repository
public class SerialCollectionDaoJpa extends BaseDaoJpa<SerialCollection> implements ISerialCollectionDao {

    protected SerialCollectionDaoJpa() {
        super(SerialCollection.class);
    }

    @Override
    public void remove(SerialCollection serialCollection) {
        m_entityManager.remove(serialCollection);
    }

}
