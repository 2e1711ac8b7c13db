/*
 * Finds or stores historical licensing role records, matching on licensingRoleId and name
 * together, and deletes rows that no historical event refers to through histLicensingRole. A null
 * argument returns null without running a query.
 */
package com.elverel.model.workgroup.jpa;

import com.elverel.model.workgroup.HistLicensingRole;
import com.elverel.model.workgroup.dao.IHistLicensingRoleDao;

import org.springframework.stereotype.Repository;

/**
 * The historical licensing role dao JPA implementation
 */
@Repository
public class HistLicensingRoleDaoJpa extends HistEntityDaoJpa<HistLicensingRole>
       implements IHistLicensingRoleDao
{
   /**
    * Constructor
    */
   public HistLicensingRoleDaoJpa()
   {
      super( HistLicensingRole.class );
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public HistLicensingRole findOrCreate( HistLicensingRole histLicensingRole )
   {
      if ( histLicensingRole == null )
      {
         return null;
      }

      Object[][] fieldInfoArray = { { "licensingRoleId", histLicensingRole.getLicensingRoleId() },
                                    { "name", histLicensingRole.getName() } };

      // A found row is returned as it is, and the argument is then not merged.
      HistLicensingRole h = findMatchByFields( fieldInfoArray );
      if ( h != null )
      {
         return h;
      }

      // Reached only when no row has both the same id and the same name.
      return merge( histLicensingRole );
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public int deleteOrphanRecords()
   {
      return deleteOrphanRecords( "histLicensingRole" );
   }
}
