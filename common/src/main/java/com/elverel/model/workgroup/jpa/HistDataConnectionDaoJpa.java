/*
 * Finds or stores historical data connection records and deletes the ones no historical event
 * points to. findOrCreate looks for a stored row whose five listed properties all equal the given
 * object's and returns it, calling merge only when none matches, so repeated calls with equal
 * values share one row. deleteOrphanRecords hands the HistoricalEvent property name to the parent
 * delete, which flushes pending changes before it runs.
 */
package com.elverel.model.workgroup.jpa;

import com.elverel.model.workgroup.HistDataConnection;
import com.elverel.model.workgroup.dao.IHistDataConnectionDao;

import org.springframework.stereotype.Repository;

/**
 * The historical data connection dao JPA implementation
 */
@Repository
public class HistDataConnectionDaoJpa extends HistEntityDaoJpa<HistDataConnection>
       implements IHistDataConnectionDao
{
   /**
    * Constructor
    */
   public HistDataConnectionDaoJpa()
   {
      // Binds the parent to this entity class, whose name the parent places in its JPQL delete.
      super( HistDataConnection.class );
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public HistDataConnection findOrCreate( HistDataConnection histDataConnection )
   {
      if ( histDataConnection == null )
      {
         return null;
      }

      // Each pair is a property name and the value a stored row must have in that property.
      Object[][] fieldInfoArray = { { "dataConnection", histDataConnection.getDataConnection() },
                                    { "server", histDataConnection.getServer() },
                                    { "name", histDataConnection.getName() },
                                    { "dbname", histDataConnection.getDbname() },
                                    { "tableName", histDataConnection.getTableName() } };

      HistDataConnection h = findMatchByFields( fieldInfoArray );
      if ( h != null )
      {
         return h;
      }

      // Reached only when no stored row matched; the result of merge is returned in place of the
      // argument.
      return merge( histDataConnection );
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public int deleteOrphanRecords()
   {
      return deleteOrphanRecords( "histDataConnection" );
   }
}
