package com.elverel.model.workgroup.dao;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.domain.user.auth.EncryptedAttribute;
import com.elverel.model.workgroup.ManagedKeychain;

import java.util.List;

/**
 * Keychain rows are held per site, with one found by findBySite.
 */
public interface IManagedKeychainDao extends IBaseDao<ManagedKeychain>
{
   public ManagedKeychain findBySite(Integer siteId);
   /**
    * Returns the number of rows removed.
    */
   public int deleteAll();

   public void deleteBySite(int siteId);

   /**
    * Lists rows in the site whose asset key id differs from the given one.
    */
   public List<ManagedKeychain> findNonMatchingRowsOfAssetKeyID(Integer siteId, Integer assetKeyId, Integer keychainId);

   /**
    * Returns the number of rows changed.
    */
   public int updateKeychain(EncryptedAttribute encryptedKeychain, EncryptedAttribute clearKeychain, Integer assetKeyId);
}
