package com.elverel.model.repository.jpa;

import com.elverel.model.repository.RepositoryData;
import com.elverel.model.repository.RepositoryException;
import com.elverel.model.repository.dao.IRepositoryDataDao;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.hibernate.LobHelper;
import org.hibernate.Session;
import org.hibernate.TypeMismatchException;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * JPA implementation of base repository Dao.
 */
@Repository
public class RepositoryDataDaoJpa implements IRepositoryDataDao {

  /**
   * Bound to the "workgroup" persistence unit, so every query here runs against that unit's
   * database.
   */
  @PersistenceContext(unitName = "workgroup")
  protected EntityManager m_entityManager;

  /**
   * Gets a LobHelper to create Blobs from the underlying Hibernate session.
   *
   * @return the LobHelper
   */
  @Override
  public LobHelper getLobHelper() {
    // Assumes Hibernate is the JPA provider; the cast fails with any other delegate type.
    Session session = (Session) m_entityManager.getDelegate();
    return session.getLobHelper();
  }

  @Override
  public RepositoryData findById(Long id) {
    return m_entityManager.find(RepositoryData.class, id);
  }

  @Override
  public List<Long> getAllIds() throws RepositoryException {
    try {
      // Each result row carries the total row count as well, so the returned id count can be
      // checked against it.
      Query query =
          m_entityManager.createQuery("SELECT o.id, (SELECT COUNT(*) FROM RepositoryData n) FROM RepositoryData o");
      List<Object[]> results = query.getResultList();
      // An empty table returns an empty list before reading a count from row zero.
      if (results.isEmpty()) {
        return new ArrayList<Long>();
      }
      // Every row has the same count, so the first row is enough.
      Long count = (Long) results.get(0)[1];

      // Validate
      if (results.size() != count) {
        throw new Exception("The number of records in postgres doesn't match that returned by JPQL");
      }

      // Manually parse
      List<Long> idList = new ArrayList<Long>();
      for (Object[] result : results) {
        idList.add((Long) result[0]);
      }
      return idList;
    } catch (Exception e) {
      throw new RepositoryException("The data returned by JPQL is broken", e);
    }
  }

  @Override
  public void persist(RepositoryData repositoryData) {
    m_entityManager.persist(repositoryData);
  }

  @Override
  public RepositoryData merge(RepositoryData repositoryData) {
    return m_entityManager.merge(repositoryData);
  }

  @Override
  public void remove(RepositoryData repositoryData) {
    m_entityManager.remove(repositoryData);
  }

  @Override
  public void refresh(RepositoryData repositoryData) {
    m_entityManager.refresh(repositoryData);
  }

  @Override
  public void removeById(Long id) {
    // The bulk delete bypasses the persistence context, so an already loaded entity with this id
    // stays in memory.
    Query query = m_entityManager.createQuery("DELETE FROM RepositoryData rd WHERE rd.id = :id");
    query.setParameter("id", id);
    query.executeUpdate();
  }

  /**
   * Deletes the ids in the id list from the repository_data table.
   *
   * @param idList the list of ids to delete; no-op if set is null/empty
   */
  @Override
  @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
  public void deleteListOfIds(List<Long> idList) {
    // Validate
    if (idList == null || idList.isEmpty()) {
      // Returns before building the query, since an empty IN list is not valid.
      return;
    }

    Query query = m_entityManager.createQuery("DELETE FROM RepositoryData rd WHERE rd.id IN (:idList)");
    query.setParameter("idList", idList);
    query.executeUpdate();
  }

  /**
   * Deletes garbage rows.
   *
   * @param expirationInMinutes Compare the createdAt field of these records with the currenttime,
   *     return only rows older than this amount of time.
   * @return the number of rows that were orphaned and deleted.
   */
  @Override
  public int deleteOrphanedRecords(int expirationInMinutes) {
    // The ids are collected first and then deleted in a separate step, so the count returned is
    // the number found, not the number of rows actually deleted.
    List<Long> orphanedRecords = getOrphanedRecords(expirationInMinutes);
    deleteListOfIds(orphanedRecords);
    return orphanedRecords.size();
  }

  @Override
  public List<Long> getOrphanedRecords(int expirationInMinutes) {
    // Positional parameter ?1 carries the expiration in minutes to the database function.
    Query query = m_entityManager.createNativeQuery("SELECT get_garbage_repository_data(?1)");
    query.setParameter(1, expirationInMinutes);
    List<Long> orphanIds = new ArrayList<Long>();

    // The numeric type returned depends on the JDBC driver and the function, so each value is
    // converted to Long.
    for (Object result : query.getResultList()) {
      // Normalize the numeric result type to Long
      if (Long.class.isInstance(result)) {
        orphanIds.add((Long) result);
      } else if (Integer.class.isInstance(result)) {
        orphanIds.add(Long.valueOf((Integer) result));
      } else if (BigInteger.class.isInstance(result)) {
        orphanIds.add(((BigInteger) result).longValue());
      } else {
        // Any other type, such as a String, stops the whole call instead of skipping that row.
        throw new TypeMismatchException(
            "Expected Long/Integer/BigInteger type from get_garbage_repository_data query, found "
                + result.getClass().getTypeName());
      }
    }
    return orphanIds;
  }

  /**
   * Flushes all changes to rdbs before issuing a SQL command. Will not commit transaction. This
   * method must be called within a transaction to have an effect.
   */
  @Override
  public void flush() {
    m_entityManager.flush();
  }

  /**
   * Gets the ids of entries whose content is still stored in this table.
   *
   * @return the ids of data that has entries with non-null content blobs
   */
  @Override
  public List<Long> getNonMigratedIds() {
    Query query =
        m_entityManager.createQuery("SELECT o.id FROM RepositoryData o WHERE o.content IS NOT NULL");
    // The list holds Long values because the id is mapped as Long.
    return query.getResultList();
  }

  /**
   * Nulls the content value of the entry specified.
   *
   * @param id Nulls the content column of this row.
   */
  @Override
  @Transactional
  public void nullContentValue(Long id) {
    // A bulk update that leaves already loaded entities unchanged in memory; refresh them to see
    // the null content.
    Query query =
        m_entityManager.createQuery("UPDATE RepositoryData o SET o.content = NULL WHERE o.id = :id");
    query.setParameter("id", id);
    query.executeUpdate();
  }
}
