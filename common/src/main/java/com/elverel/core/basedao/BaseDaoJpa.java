package com.elverel.core.basedao;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.LockModeType;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

/**
 * The JPA side of {@link IBaseDao}: the shared entity manager of the "workgroup" unit, and the
 * query helpers that the DAOs build on. Query parameters are positional, the first value for ?1.
 *
 * @param <T> the entity type
 */
@SuppressWarnings("unchecked")
public abstract class BaseDaoJpa<T> implements IBaseDao<T> {

    /**
     * Injected by the container; every DAO built on this class uses the entity manager of the
     * "workgroup" unit.
     */
    @PersistenceContext(unitName = "workgroup")
    protected EntityManager m_entityManager;

    /**
     * Given by the subclass because T is erased at run time; find, native queries and
     * findMatchByFields all need the class.
     */
    protected final Class<T> m_type;

    protected BaseDaoJpa(Class<T> type) {
        m_type = type;
    }

    @Override
    public T findById(Object id) {
        // find returns null when no row has this id.
        return m_entityManager.find(m_type, id);
    }

    @Override
    public T findById(Object id, LockModeType lockMode) {
        return m_entityManager.find(m_type, id, lockMode);
    }

    @Override
    public void persist(T entity) {
        m_entityManager.persist(entity);
    }

    @Override
    public T merge(T entity) {
        return m_entityManager.merge(entity);
    }

    @Override
    public void remove(Object entity) {
        m_entityManager.remove(entity);
    }

    @Override
    public void refresh(T entity) {
        m_entityManager.refresh(entity);
    }

    @Override
    public void flush() {
        m_entityManager.flush();
    }

    /**
     * @return the one entity that the query selects, or null when it selects none
     * @throws javax.persistence.NonUniqueResultException when it selects more than one
     */
    protected T queryForSingleResult(String queryString, Object... params) {
        try {
            // T is erased, so this cast checks nothing; a query selecting another type fails only
            // where the caller uses the result.
            return (T) createQuery(queryString, params).getSingleResult();
        } catch (NoResultException e) {
            return null;
        }
    }

    protected List<T> queryForMultipleResults(String queryString, Object... params) {
        return createQuery(queryString, params).getResultList();
    }

    /**
     * @return at most maxItems entities, starting at startIndex (0 is the first)
     */
    protected List<T> queryForMultipleResultsPaged(int startIndex, int maxItems, String queryString,
            Object... params) {
        // For example, startIndex 20 and maxItems 10 give the 21st to the 30th entity.
        return createQuery(queryString, params).setFirstResult(startIndex).setMaxResults(maxItems).getResultList();
    }

    /**
     * @return the first n entities, all of them when n is null
     */
    protected List<T> queryForNResults(String queryString, Integer n, Object... params) {
        Query query = createQuery(queryString, params);
        if (n != null) {
            query.setMaxResults(n);
        }
        return query.getResultList();
    }

    /**
     * @return the number that a COUNT or SUM query selects; null when a SUM has no rows
     */
    protected Long queryForCount(String queryString, Object... params) {
        // COUNT gives a Long, while SUM may give a decimal type, which longValue truncates, so 2.7
        // gives 2.
        Number result = (Number) createQuery(queryString, params).getSingleResult();
        return result == null ? null : result.longValue();
    }

    /**
     * @return the first entity that the query selects, or null when it selects none
     */
    protected T queryForTop1Result(String queryString, Object... params) {
        // Limits the query to one row in the database instead of fetching every result.
        List<T> result = queryForNResults(queryString, 1, params);
        return result.isEmpty() ? null : result.get(0);
    }

    /**
     * @return the entities of a native SQL query that selects whole rows of T's table
     */
    protected List<T> queryForMultipleResultsNative(String sqlString, Object... params) {
        return queryForNResultsNative(sqlString, null, params);
    }

    /**
     * @return the first n entities of a native SQL query that selects whole rows of T's table, all
     *         of them when n is null
     */
    protected List<T> queryForNResultsNative(String sqlString, Integer n, Object... params) {
        Query query = m_entityManager.createNativeQuery(sqlString, m_type);
        setParameters(query, params);
        if (n != null) {
            query.setMaxResults(n);
        }
        return query.getResultList();
    }

    /**
     * Finds an entity whose fields have the given values; a null value matches a null field.
     *
     * @param fields pairs of field name and value
     * @return the first such entity, or null
     */
    protected T findMatchByFields(Object[][] fields) {
        // The entity is named by the class's full name; field names go into the text unbound, so
        // they must come from code.
        StringBuilder queryString = new StringBuilder("SELECT e FROM ").append(m_type.getName()).append(" e");
        List<Object> values = new ArrayList<>();
        // An empty array adds no WHERE, so any one entity of type T is returned.
        for (int i = 0; i < fields.length; i++) {
            // For example, {{"name", "a"}, {"owner", null}} gives "WHERE e.name = ?1 AND e.owner
            // IS NULL" with the values ["a"].
            queryString.append(i == 0 ? " WHERE " : " AND ").append("e.").append(fields[i][0]);
            if (fields[i][1] == null) {
                queryString.append(" IS NULL");
            } else {
                values.add(fields[i][1]);
                // A null value binds no parameter, so positions count only the bound values.
                queryString.append(" = ?").append(values.size());
            }
        }
        return queryForTop1Result(queryString.toString(), values.toArray());
    }

    private Query createQuery(String queryString, Object... params) {
        Query query = m_entityManager.createQuery(queryString);
        setParameters(query, params);
        return query;
    }

    private static void setParameters(Query query, Object... params) {
        // A null params array binds nothing.
        if (params != null) {
            for (int i = 0; i < params.length; i++) {
                // JPA positions start at 1, so params[0] binds to ?1.
                query.setParameter(i + 1, params[i]);
            }
        }
    }
}
