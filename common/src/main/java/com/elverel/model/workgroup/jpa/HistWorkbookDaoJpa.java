/*
 * Deduplicates historical workbook records and removes the ones no historical event refers to
 * through histWorkbook. findOrCreate needs workbookId, name, repositoryUrl, size and revision all
 * to match. For example, the same workbook republished with a larger size gives a second row.
 */
package com.elverel.model.workgroup.jpa;

import com.elverel.model.workgroup.HistWorkbook;
import com.elverel.model.workgroup.dao.IHistWorkbookDao;

import org.springframework.stereotype.Repository;

/**
 * The historical workbook dao JPA implementation
 */
@Repository
public class HistWorkbookDaoJpa extends HistEntityDaoJpa<HistWorkbook>
       implements IHistWorkbookDao
{
   /**
    * Constructor
    */
   public HistWorkbookDaoJpa()
   {
      super( HistWorkbook.class );
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public HistWorkbook findOrCreate( HistWorkbook histWorkbook )
   {
      if ( histWorkbook == null )
      {
         return null;
      }

      Object[][] fieldInfoArray = { { "workbookId", histWorkbook.getWorkbookId() },
                                    { "name", histWorkbook.getName() },
                                    { "repositoryUrl", histWorkbook.getRepositoryUrl() },
                                    { "size", histWorkbook.getSize() },
                                    { "revision", histWorkbook.getRevision() },
                                    };

      // Non-null means a stored workbook already has all five values, and that row is reused.
      HistWorkbook h = findMatchByFields( fieldInfoArray );
      if ( h != null )
      {
         return h;
      }

      // Stores the given workbook only after the property lookup found nothing, and returns what
      // merge returns.
      return merge( histWorkbook );
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public int deleteOrphanRecords()
   {
      return deleteOrphanRecords( "histWorkbook" );
   }
}
