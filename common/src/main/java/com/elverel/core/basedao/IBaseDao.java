package com.elverel.core.basedao;

import javax.persistence.LockModeType;

/**
 * The operations that every DAO offers on its entity type T.
 *
 * @param <T> the entity type
 */
public interface IBaseDao<T> {

    /**
     * @return the entity with this id, or null
     */
    T findById(Object id);

    /**
     * @return the entity with this id, locked with lockMode, or null
     */
    T findById(Object id, LockModeType lockMode);

    /**
     * Makes a new entity managed; it is written to the database at flush or commit.
     */
    void persist(T entity);

    /**
     * Returns the managed copy; the entity passed in stays detached.
     */
    T merge(T entity);

    /**
     * Removes the entity, which may be of another type than T.
     */
    void remove(Object entity);

    void refresh(T entity);

    void flush();
}
