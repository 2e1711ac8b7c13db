/*
 * Looks up or saves historical project records and deletes the ones no historical event refers to.
 * Matching uses projectId and name, so the same project under a new name is stored as a second
 * row.
 */
package com.elverel.model.workgroup.jpa;

import com.elverel.model.workgroup.HistProject;
import com.elverel.model.workgroup.dao.IHistProjectDao;

import org.springframework.stereotype.Repository;

/**
 * The historical project dao JPA implementation
 */
@Repository
public class HistProjectDaoJpa extends HistEntityDaoJpa<HistProject>
       implements IHistProjectDao
{
   /**
    * Constructor
    */
   public HistProjectDaoJpa()
   {
      super( HistProject.class );
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public HistProject findOrCreate( HistProject histProject )
   {
      if ( histProject == null )
      {
         return null;
      }

      Object[][] fieldInfoArray = { { "projectId", histProject.getProjectId() },
                                    { "name", histProject.getName() }
                                    };

      HistProject h = findMatchByFields( fieldInfoArray );
      if ( h != null )
      {
         return h;
      }

      return merge( histProject );
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public int deleteOrphanRecords()
   {
      // The parent flushes before deleting, so rows merged earlier in the same unit of work are
      // seen by the delete query.
      return deleteOrphanRecords( "histProject" );
   }
}
