/*
 * Finds or stores historical view records, matching on viewId, name, repositoryUrl and revision,
 * and deletes rows that no historical event refers to through histView. Each new revision of a
 * view therefore becomes its own row, while a repeat of a known revision reuses the stored one.
 */
package com.elverel.model.workgroup.jpa;

import com.elverel.model.workgroup.HistView;
import com.elverel.model.workgroup.dao.IHistViewDao;

import org.springframework.stereotype.Repository;

/**
 * The historical view dao JPA implementation
 */
@Repository
public class HistViewDaoJpa extends HistEntityDaoJpa<HistView>
       implements IHistViewDao
{
   /**
    * Constructor
    */
   public HistViewDaoJpa()
   {
      super( HistView.class );
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public HistView findOrCreate( HistView histView )
   {
      // Returns null at once; no lookup or insert happens for a null view.
      if ( histView == null )
      {
         return null;
      }

      Object[][] fieldInfoArray = { { "viewId", histView.getViewId() },
                                    { "name", histView.getName() },
                                    { "repositoryUrl", histView.getRepositoryUrl() },
                                    { "revision", histView.getRevision() },
                                    };

      HistView h = findMatchByFields( fieldInfoArray );
      if ( h != null )
      {
         return h;
      }

      return merge( histView );
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public int deleteOrphanRecords()
   {
      return deleteOrphanRecords( "histView" );
   }
}
