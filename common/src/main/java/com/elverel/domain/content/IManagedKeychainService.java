package com.elverel.domain.content;

import com.elverel.domain.user.IAuthenticatedUser;

/**
 * The managed keychains of sites, which hold credentials the server keeps for a site.
 */
public interface IManagedKeychainService {

    void deleteManagedKeychainsBySite(IAuthenticatedUser authenticatedUser, int siteId);

    /**
     * Same re-encryption signature as the datasource and workbook services. It takes no user.
     */
    int reencryptEncryptedKeychains(int batchSize, IEncryptionProperty assetKeyIdToEncryptTo);
}
