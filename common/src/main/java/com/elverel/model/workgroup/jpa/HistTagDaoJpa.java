/*
 * Reuses or stores historical tag records, matching on tagId and name, and deletes the ones no
 * historical event refers to through histTag.
 */
package com.elverel.model.workgroup.jpa;

import com.elverel.model.workgroup.HistTag;
import com.elverel.model.workgroup.dao.IHistTagDao;

import org.springframework.stereotype.Repository;

/**
 * The historical tag dao JPA implementation
 */
@Repository
public class HistTagDaoJpa extends HistEntityDaoJpa<HistTag>
       implements IHistTagDao
{
   /**
    * Constructor
    */
   public HistTagDaoJpa()
   {
      super( HistTag.class );
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public HistTag findOrCreate( HistTag histTag )
   {
      // A null argument gives null without any query, so callers must handle a missing tag
      // themselves.
      if ( histTag == null )
      {
         return null;
      }

      Object[][] fieldInfoArray = { { "tagId", histTag.getTagId() },
                                    { "name", histTag.getName() }
                                  };

      HistTag h = findMatchByFields( fieldInfoArray );
      if ( h != null )
      {
         return h;
      }

      // No stored tag had both values, so the given tag is merged and the result of merge is
      // returned.
      return merge( histTag );
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public int deleteOrphanRecords()
   {
      return deleteOrphanRecords( "histTag" );
   }
}
