/*
 * Reuses or stores historical group records and deletes the ones no historical event refers to. A
 * stored group matches only when groupId, name and domainName all equal the given object's, so a
 * renamed group gives a new row.
 */
package com.elverel.model.workgroup.jpa;

import com.elverel.model.workgroup.HistGroup;
import com.elverel.model.workgroup.dao.IHistGroupDao;

import org.springframework.stereotype.Repository;

/**
 * The historical group dao JPA implementation
 */
@Repository
public class HistGroupDaoJpa extends HistEntityDaoJpa<HistGroup> implements IHistGroupDao
{
   /**
    * Constructor
    */
   public HistGroupDaoJpa()
   {
      super( HistGroup.class );
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public HistGroup findOrCreate( HistGroup histGroup )
   {
      if ( histGroup == null )
      {
         return null;
      }

      Object[][] fieldInfoArray = { { "groupId", histGroup.getGroupId() },
                                    { "name", histGroup.getName() },
                                    { "domainName", histGroup.getDomainName() },
                                    };

      HistGroup h = findMatchByFields( fieldInfoArray );
      if ( h != null )
      {
         return h;
      }

      return merge( histGroup );
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public int deleteOrphanRecords()
   {
      // The string must be the HistoricalEvent property name, because the parent places it into
      // the JPQL as he.histGroup.
      return deleteOrphanRecords( "histGroup" );
   }
}
