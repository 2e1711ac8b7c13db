/*
 * Deduplicates historical datasource records and removes the ones left without references.
 * findOrCreate matches on datasource, name, repository URL, size and revision. A change in any one
 * of them, such as a new revision, gives a separate row, while an exact repeat reuses the stored
 * one. deleteOrphanRecords deletes rows that no HistoricalEvent reaches through its histDatasource
 * property.
 */
package com.elverel.model.workgroup.jpa;

import com.elverel.model.workgroup.HistDatasource;
import com.elverel.model.workgroup.dao.IHistDatasourceDao;

import org.springframework.stereotype.Repository;

/**
 * The historical datasource dao JPA implementation
 */
@Repository
public class HistDatasourceDaoJpa extends HistEntityDaoJpa<HistDatasource>
       implements IHistDatasourceDao
{
   /**
    * Constructor
    */
   public HistDatasourceDaoJpa()
   {
      super( HistDatasource.class );
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public HistDatasource findOrCreate( HistDatasource histDatasource )
   {
      if ( histDatasource == null )
      {
         return null;
      }

      // Each pair is a property name and the value a stored row must match.
      Object[][] fieldInfoArray = { { "datasource", histDatasource.getDatasource() },
                                    { "name", histDatasource.getName() },
                                    { "repositoryUrl", histDatasource.getRepositoryUrl() },
                                    { "size", histDatasource.getSize() },
                                    { "revision", histDatasource.getRevision() },
                                    };

      HistDatasource h = findMatchByFields( fieldInfoArray );
      if ( h != null )
      {
         return h;
      }

      return merge( histDatasource );
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public int deleteOrphanRecords()
   {
      return deleteOrphanRecords( "histDatasource" );
   }
}
