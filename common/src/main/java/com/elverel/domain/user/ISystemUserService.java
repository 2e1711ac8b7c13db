/*
 * Contract for finding, changing, counting and deleting system users, and also for license
 * deactivation, reindexing of system admins and batched re-encryption of keychains. Lookups by
 * domain and name, by auth user id or by id return an ISystemUser. The list methods return ids, or
 * return users paged by start id and maximum count.
 */
package com.elverel.domain.user;

import com.elverel.domain.LocalizationInfo;
import com.elverel.domain.content.IEncryptionProperty;
import com.elverel.domain.search.IPendingItemsTracker;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * Finds and keeps the users of the server.
 */
public interface ISystemUserService {

    ISystemUser findSystemUserByDomainAndName(String domain, String name);

    ISystemUser findSystemUserByAuthUserId(String authUserId);

    int deleteAllAuthUserIds();

    int updateSystemUserAuthId(Integer id, String authUserId);

    List<Integer> getHiddenUserIds();

    void deactivateLicense(ISystemUser systemUser, IUser remover);

    List<Integer> orderedSystemUserIds(int licensingRoleRank, int limit);

    ISystemUser findSystemUserById(Integer id);

    Collection<ISystemUser> getSystemUsersForIds(IAuthenticatedUser user, Collection<Integer> systemUserIds);

    void deleteBySystemUserId(IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser serviceProcessUser, int systemUserId);

    /**
     * Takes the browser's locales as an ordered list alongside the system user id.
     */
    LocalizationInfo getEffectiveLocalizationInfoForSystemUser(int systemUserId, List<Locale> browserLocales);

    long getAllSystemUsersCount(IAuthenticatedUser user);

    List<Integer> getExistingSystemUserIds(IAuthenticatedUser user, List<Integer> systemUserIds);

    long getSystemUserCountByDomainId(IAuthenticatedUser user, int domainId);

    List<ISystemUser> getSystemUsers(IAuthenticatedUser user, int startId, int maxItems);

    void reindexAllSystemAdmins(IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser authUser);

    /**
     * Works in batches of batchSize and returns an int; the key to encrypt to is given as an
     * IEncryptionProperty.
     */
    int reencryptEncryptedKeychains(int batchSize, IEncryptionProperty assetKeyIdToEncryptTo);
}
