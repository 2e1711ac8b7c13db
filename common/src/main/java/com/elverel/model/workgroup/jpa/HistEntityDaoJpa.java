package com.elverel.model.workgroup.jpa;

import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.model.workgroup.dao.IHistEntityDao;

import java.io.Serializable;

import javax.persistence.Query;

/**
 * Parent class for all historical entity data access classes
 *
 * @param <T>
 *           entity type
 */
public abstract class HistEntityDaoJpa<T extends Serializable> extends BaseDaoJpa<T> implements IHistEntityDao<T>
{
   /**
    * Constructor
    *
    * @param type
    *           class type
    */
   protected HistEntityDaoJpa( Class<T> type )
   {
      super( type );
   }

   /**
    * Deletes the records of this entity type that no historical event refers to
    * through the given property.
    *
    * @param foreignKeyName
    *           property of HistoricalEvent referring to this entity
    * @return number of deleted records
    */
   protected int deleteOrphanRecords( String foreignKeyName )
   {
      // Pending inserts of events must reach the database first; otherwise a snapshot referenced
      // only by an unflushed event would look orphaned and be deleted.
      m_entityManager.flush();

      // Built as JPQL against the entity name. For example, "histTag" gives "he.histTag = t.id".
      // The foreign key name comes from subclasses only and is never passed through from a caller.
      String queryString =
         String.format(" DELETE FROM %s t " +
                       " WHERE NOT EXISTS " +
                       " (SELECT 1 FROM HistoricalEvent he where he.%s = t.id)",
                       m_type.getName(), foreignKeyName);

      Query query = m_entityManager.createQuery( queryString );
      return query.executeUpdate();
    }

    /**
     * Deletes the rows of the given table that no historical event refers to,
     * neither as actor nor as target.
     *
     * @param tableName
     *           table to clean up
     * @param actorKeyName
     *           historical_events column referring to the actor
     * @param targetKeyName
     *           historical_events column referring to the target
     * @return number of deleted rows
     */
    protected int deleteOrphanRecordsWithActor( String tableName, String actorKeyName, String targetKeyName )
    {
      // Flushed for the same reason as above, so that pending event references count before rows
      // are deleted.
      m_entityManager.flush();

      // Native SQL is used because two columns can refer to the row. A row is removed only when
      // both left joins find no event, that is, when it is neither an actor nor a target.
      String queryString =
         String.format(" DELETE FROM %s " +
                       " WHERE id IN " +
                       " (    SELECT hu.id " +
                       "     FROM %s AS hu" +
                       "     LEFT OUTER JOIN historical_events AS he1 ON he1.%s = hu.id " +
                       "     LEFT OUTER JOIN historical_events AS he2 ON he2.%s = hu.id" +
                       "     WHERE he1.id IS NULL AND he2.id is NULL " +
                       " )",
                       tableName, tableName, actorKeyName, targetKeyName);

      Query query = m_entityManager.createNativeQuery( queryString );
      return query.executeUpdate();
    }

   @Override
   public void setLocalWorkMemMB(int workMemMB)
   {
      // SET LOCAL only lasts until the end of the current transaction, so this call has an effect
      // only inside one. The value is an int, so it cannot alter the statement text.
      m_entityManager.createNativeQuery( "SET LOCAL work_mem = '" + workMemMB + "MB'" ).executeUpdate();
   }
}
