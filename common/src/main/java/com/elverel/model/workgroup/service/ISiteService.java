package com.elverel.model.workgroup.service;

import com.elverel.core.localization.LanguageCode;
import com.elverel.domain.exception.StorageQuotaException;
import com.elverel.model.workgroup.Site;

import java.util.List;

/**
 * Operations on a Site. Includes general default methods for sites
 */
public interface ISiteService {
  /**
   * Return the site with the given site id.
   */
  public Site findSiteById(Integer siteId);

  /**
   * Find and return the site that has the given namespace or null if it doesn't exist. 
   */
  public Site findSiteByNamespace(String namespace);

  /**
   * Parse the site namespace from a full URL path.
   * 
   * @return The site namespace specified in the URL or the default site namespace if
   * it's not specified in the given url.
   */
  public String parseSiteNamespace(String urlPath);

  /**
   * Prefix resource path with the site's URL namespace, if the site has one.
   */
  public String prefix(Site site, String path);

  /**
   * Verify that we're below the storage quota, if we are, return.  If we are not, generate
   * a StorageQuotaException.
   * @param newSize - The number of bytes we want to use or verify
   * @param existingSize - The size of the item being replaced, which is freed again; null if none
   * @param site - The site where you want to verify this information
   * @param languageCode - The language to notify the user in
   */
  public void verifyStorageQuota(long newSize, Long existingSize, com.elverel.model.workgroup.Site site, LanguageCode languageCode) throws StorageQuotaException;

  /**
   * Prefix resource path with the given site namespace.
   */
  public String prefix(String namespace, String path);

  /**
   * Find the site by LUID
   * @param luid Site LUID
   * @return Site
   */
  public Site findSiteByLuid(String luid);

  /**
   * Finds all the sites.
   * 
   * @return List of all sites.
   */
  public List<Site> findAll();
}
