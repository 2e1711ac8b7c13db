/*
 * Finds or saves historical task records and removes the ones no historical event refers to
 * through histTask. Matching uses taskId, type and priority, so a task whose priority changes is
 * stored as a new row.
 */
package com.elverel.model.workgroup.jpa;

import com.elverel.model.workgroup.HistTask;
import com.elverel.model.workgroup.dao.IHistTaskDao;

import org.springframework.stereotype.Repository;

/**
 * The historical task dao JPA implementation
 */
@Repository
public class HistTaskDaoJpa extends HistEntityDaoJpa<HistTask>
       implements IHistTaskDao
{
   /**
    * Constructor
    */
   public HistTaskDaoJpa()
   {
      super( HistTask.class );
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public HistTask findOrCreate( HistTask histTask )
   {
      if ( histTask == null )
      {
         return null;
      }

      Object[][] fieldInfoArray = { { "taskId", histTask.getTaskId() },
                                    { "type", histTask.getType() },
                                    { "priority", histTask.getPriority() },
                                    };

      HistTask h = findMatchByFields( fieldInfoArray );
      if ( h != null )
      {
         return h;
      }

      // Reached only when no row matches all three values.
      return merge( histTask );
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public int deleteOrphanRecords()
   {
      // Passes the HistoricalEvent property name, which the parent places in a JPQL delete after
      // flushing.
      return deleteOrphanRecords( "histTask" );
   }
}
