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
    * Lists up to batchSize rows, with ids above nonInclusiveMinId, whose asset key id differs from the given one.
    */
   public List<ManagedKeychain> findNonMatchingRowsOfAssetKeyID(Integer assetKeyId, Integer batchSize, Integer nonInclusiveMinId);

   /**
    * Returns the number of rows changed.
    */
   public int updateKeychain(EncryptedAttribute newEncryptedAttribute, EncryptedAttribute oldEncryptedAttribute, Integer managedKeychainId);
}
