/*
 * Finds or stores historical site records matched on siteId, name and urlNamespace, and deletes
 * sites that no historical event refers to. The cleanup runs a native SQL query over hist_sites
 * that checks both the hist_actor_site_id and the hist_target_site_id columns of
 * historical_events.
 */
package com.elverel.model.workgroup.jpa;

import com.elverel.model.workgroup.HistSite;
import com.elverel.model.workgroup.dao.IHistSiteDao;

import org.springframework.stereotype.Repository;

/**
 * The historical site dao JPA implementation
 */
@Repository
public class HistSiteDaoJpa extends HistEntityDaoJpa<HistSite> implements IHistSiteDao
{
   /**
    * Constructor
    */
   public HistSiteDaoJpa()
   {
      super( HistSite.class );
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public HistSite findOrCreate( HistSite histSite )
   {
      if ( histSite == null )
      {
         return null;
      }

      Object[][] fieldInfoArray = { { "siteId", histSite.getSiteId() },
                                    { "name", histSite.getName() },
                                    { "urlNamespace", histSite.getUrlNamespace() },
                                    };

      HistSite h = findMatchByFields( fieldInfoArray );
      if ( h != null )
      {
         return h;
      }

      return merge( histSite );
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public int deleteOrphanRecords()
   {
      // A site row is kept if either column refers to it; these are table and column names, not
      // entity properties.
      return deleteOrphanRecordsWithActor( "hist_sites", "hist_actor_site_id", "hist_target_site_id" );
   }
}
