/*
 * Reuses or stores historical user records and deletes the ones no historical event refers to.
 * findOrCreate compares nine properties, including the linked licensing role, so a change in
 * email, admin level or role gives a new row. The cleanup runs native SQL over hist_users and
 * keeps any user that is referred to as either actor or target.
 */
package com.elverel.model.workgroup.jpa;

import com.elverel.model.workgroup.HistUser;
import com.elverel.model.workgroup.dao.IHistUserDao;

import org.springframework.stereotype.Repository;

/**
 * The historical user dao JPA implementation
 */
@Repository
public class HistUserDaoJpa extends HistEntityDaoJpa<HistUser>
       implements IHistUserDao
{
   /**
    * Constructor
    */
   public HistUserDaoJpa()
   {
      super( HistUser.class );
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public HistUser findOrCreate( HistUser histUser )
   {
      if ( histUser == null )
      {
         return null;
      }

      // histLicensingRole is matched against the role object itself, not against a scalar value.
      Object[][] fieldInfoArray = { { "userId", histUser.getUserId() },
                                    { "name", histUser.getName() },
                                    { "domainName", histUser.getDomainName() },
                                    { "email", histUser.getEmail() },
                                    { "systemUserId", histUser.getSystemUserId() },
                                    { "systemAdminLevel", histUser.getSystemAdminLevel() },
                                    { "histLicensingRole", histUser.getHistLicensingRole() },
                                    { "siteAdminLevel", histUser.getSiteAdminLevel() },
                                    { "publisherTristate", histUser.getPublisherTristate() }
   };

      HistUser h = findMatchByFields( fieldInfoArray );
      if ( h != null )
      {
         return h;
      }

      return merge( histUser );
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public int deleteOrphanRecords()
   {
      // These are table and column names, not entity properties, because this path builds native
      // SQL.
      return deleteOrphanRecordsWithActor( "hist_users", "hist_actor_user_id", "hist_target_user_id" );
   }
}
