package com.elverel.model.workgroup.service;

import com.elverel.core.configuration.GlobalSetting;
import com.elverel.core.configuration.GlobalSettingService;
import com.elverel.core.encryption.EncryptedKeychainColumnItem;
import com.elverel.core.encryption.IEncryptedAttributesService;
import com.elverel.core.encryption.IEncryptedKeychainColumnItem;
import com.elverel.core.localization.LanguageCode;
import com.elverel.core.localization.LocalizedStrings;
import com.elverel.domain.content.IEncryptionProperty;
import com.elverel.domain.content.IManagedKeychainService;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.auth.EncryptedAttribute;
import com.elverel.model.workgroup.ManagedKeychain;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.dao.IManagedKeychainDao;
import com.elverel.model.workgroup.dao.IPersistenceContextDao;
import com.elverel.model.workgroup.util.Keychain;

import java.util.LinkedList;
import java.util.List;

import javax.persistence.PersistenceException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ManagedKeychainService implements IManagedKeychainService {

    final private Log m_logger = LogFactory.getLog(getClass());

    @Autowired
    IManagedKeychainDao m_managedKeychainDao;
    @Autowired
    IEncryptedAttributesService m_encryptedAttributesService;
    @Autowired
    GlobalSettingService m_globalSettingService;
    @Autowired
    IPersistenceContextDao m_persistenceContextDao;
    @Autowired
    LocalizedStrings m_localizedStrings;

    /**
     * Merges the given keychain information (publishedKC) into the existing managed keychain
     * of the site and stores the result.
     * 
     * @param site
     * @param managedKeychain
     *            - keychain information to merge into the existing managed keychain
     */
    public void mergeWithExisting(Site site, String managedKeychain, LanguageCode language) {
        Keychain publishedKC = new Keychain(managedKeychain);
        Keychain managedKC = get(site.getId());
        // Reads the stored keychain, merges the published entries into it, and writes the combined
        // string back. Because the read and the write are separate service calls, a concurrent set
        // between them can be overwritten.
        managedKC.mergeWith(publishedKC);
        set(site, managedKC.getString(), language);
    }

    /**
     * Populates the given keychain from the site's managed keychain,
     * if managed keychains are enabled.
     * 
     * @param kc
     *            - keychain to populate
     * @param site
     *            - ID of the site
     */
    public void populateKeychain(Keychain kc, Integer site) {
        // When managed keychains are disabled, kc is left exactly as given and the stored keychain
        // is not read.
        if (!m_globalSettingService.getBoolean(GlobalSetting.Setting.MANAGED_KEYCHAINS)) {
            return;
        }
        kc.populateFromManaged(get(site));
    }

    /**
     * Delete all managed keychains
     * @return number of deleted managed keychains
     */
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public int deleteAll() {
        return deleteAllImpl(this);
    }
    
    /**
     * The static Impl methods take the service as a parameter and reach its fields directly. The
     * transactional public method only delegates to them.
     */
    static final int deleteAllImpl(ManagedKeychainService service) {
        return service.m_managedKeychainDao.deleteAll();
    }

    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public int deleteAll(IAuthenticatedUser user) throws PermissionDeniedException {
        return deleteAllForUserImpl(this, user);
    }

    static final int deleteAllForUserImpl(ManagedKeychainService service, IAuthenticatedUser user) {
        // The permission check comes before any DAO call, so a non-admin never triggers a delete.
        // The exception propagates out of the transactional wrapper and rolls it back.
        if (!user.isSystemAdmin()) {
            throw new PermissionDeniedException(
                    CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "Only system admin is allowed to delete all managed keychains");
        }
        return service.m_managedKeychainDao.deleteAll();
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void deleteManagedKeychainsBySite(IAuthenticatedUser authenticatedUser, int siteId) {
        deleteManagedKeychainsBySiteImpl(this, authenticatedUser, siteId);
    }

    static final void deleteManagedKeychainsBySiteImpl(ManagedKeychainService service,
            IAuthenticatedUser authenticatedUser, int siteId) {
        if (!authenticatedUser.isSystemAdmin()) {
            throw new PermissionDeniedException(
                    CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "Only a system administrator can delete managed keychains by site");
        }

        service.m_managedKeychainDao.deleteBySite(siteId);
    }

    @Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
    public Keychain get(Integer site) {
        return getImpl(this, site);
    }
    
    static final Keychain getImpl(ManagedKeychainService service, Integer site) {
        String decrypted;

        ManagedKeychain managedKeychain = service.m_managedKeychainDao.findBySite(site);
        EncryptedAttribute encryptedKeychain = null;

        if (null != managedKeychain) {
            encryptedKeychain = managedKeychain.getKeychainAndAssetKey();
        }
        // When the site has no managed keychain, null is passed to decryptAttribute. The result
        // then depends entirely on how that service treats a null attribute.
        decrypted = service.m_encryptedAttributesService.decryptAttribute(encryptedKeychain)
                .getPlainText();

        return new Keychain(decrypted);
    }

    /**
     * Encrypts the keychain and stores it as the managed keychain of the site.
     * 
     * @param keychain
     *            - String of the keychain information
     */
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void set(Site site, String keychain, LanguageCode language) {
        setImpl(this, site, keychain, language);
    }

    /**
     * Batch re-encrypt all keychains using a new asset key. This method will do a batch update onto
     * the ManagedKeychain table in the database for the rows specified. If a keychain is already
     * encrypted with the asset key to encrypt to, then that row will be skipped from the update.
     * 
     * This batch update method goes through all rows in the database by ID, starting each batch
     * after the largest ID seen in the previous batch.
     * 
     * @param batchSize
     *            Number of rows to reencrypt at a time.
     * @return total number of rows that has reencrypted
     */
    public int reencryptEncryptedKeychains(int batchSize, IEncryptionProperty assetKeyIdToEncryptTo) {
        int totalRowsUpdated = 0;
        // Starts below every possible ID so the first query covers the whole table. Each later
        // batch starts strictly after the last ID already handled.
        int currentMinID = Integer.MIN_VALUE;
        
        List<IEncryptedKeychainColumnItem> rowsToUpdate = this.getKeychainsToReencrypt(batchSize, assetKeyIdToEncryptTo, currentMinID);
        
        // Stops on an empty batch. A batch always makes progress because the cursor moves past
        // every returned row, whether or not that row was updated.
        while (rowsToUpdate != null && rowsToUpdate.size() != 0) {            
            m_encryptedAttributesService.reencryptKeychainList(rowsToUpdate, assetKeyIdToEncryptTo);
            
            // Push newly encrypted values to the database using update statements based on the IDs
            for (IEncryptedKeychainColumnItem updatedRow : rowsToUpdate) {
                // Rows already encrypted with the target key, or otherwise left unchanged by
                // reencryptKeychainList, are not written. They are still passed over by the cursor
                // below.
                if (updatedRow.hasUpdate()) {
                    totalRowsUpdated += this.pushEncryptionChanges(updatedRow);
                }
                
                // Advances the cursor for every row seen, including rows with no update, so the
                // next query starts after the largest ID in this batch. This relies on the DAO
                // returning rows in ascending ID order; otherwise rows could be skipped or
                // revisited.
                currentMinID = updatedRow.getId();
            }
            
            rowsToUpdate = this.getKeychainsToReencrypt(batchSize, assetKeyIdToEncryptTo, currentMinID);
        }
        
        return totalRowsUpdated;
    }
    
    /**
     * Get a list of IEncryptedKeychainColumnItems that need to be re-encrpyted.
     * 
     * @param batchSize
     *            Number of rows to reencrypt at a time.
     * @param assetKeyIdToEncryptTo
     *            ID of the new asset key used for re-encryption.
     * @param oldMinID
     *            Largest ID seen so far; only rows after it are returned.
     * @return a list of IEncryptedKeychainColumnItems that need to be re-encrpyted and empty list
     *         if there aren't any
     */
    private List<IEncryptedKeychainColumnItem> getKeychainsToReencrypt(int batchSize, IEncryptionProperty assetKeyIdToEncryptTo, int oldMinID) {
        int currentAssetKeyId = assetKeyIdToEncryptTo.getEncryptToKeyId();
        
        List<ManagedKeychain> keychains = m_managedKeychainDao.findNonMatchingRowsOfAssetKeyID(currentAssetKeyId, batchSize, oldMinID);

        List<IEncryptedKeychainColumnItem> rowsToUpdate = new LinkedList<IEncryptedKeychainColumnItem>();
        
        for (ManagedKeychain resultRow : keychains) {
            // Null result rows are skipped, so the returned list may be shorter than batchSize. It
            // may be empty only when no non-null rows remain after oldMinID.
            if (resultRow == null) {
                continue;
            }
            
            rowsToUpdate.add(new EncryptedKeychainColumnItem(resultRow.getId(), 
                    resultRow.getKeychainAndAssetKey()));
        }
        
        return rowsToUpdate;
    }
    
    /**
     * This is a private method called on this, so it does not pass through a Spring proxy. Each
     * push therefore runs in whatever transaction the caller already has, not in its own.
     */
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    private int pushEncryptionChanges(IEncryptedKeychainColumnItem updatedKeychain) {
        return pushEncryptionChangesImpl(this, updatedKeychain);
    }

    static final int pushEncryptionChangesImpl(ManagedKeychainService service, IEncryptedKeychainColumnItem updatedKeychain) {
        // The old encrypted value is passed together with the ID, so the update can match on both.
        // If the row changed since it was read, the update may affect zero rows, and that row then
        // adds nothing to the total.
        return service.m_managedKeychainDao.updateKeychain(updatedKeychain.getNewEncryptedAttribute(),
                updatedKeychain.getOldEncryptedAttribute(), updatedKeychain.getId());
    }

    /**
     * Encrypts the keychain before looking up the row, so the same encrypted value is stored
     * whether the row is new or already exists. There is at most one managed keychain per site.
     */
    static final void setImpl(ManagedKeychainService service, Site site, String keychain, LanguageCode language) {
        EncryptedAttribute encryptedKeychain = service.m_encryptedAttributesService.encryptAttribute(keychain);

        ManagedKeychain managedKeychain = service.m_managedKeychainDao.findBySite(site.getId());
        // There is no existing row for this site, so a new one is created and bound to the site
        // before it is persisted.
        if (null == managedKeychain) {
            managedKeychain = new ManagedKeychain();
            managedKeychain.setSite(site);
        }
        managedKeychain.setKeychainAndAssetKey(encryptedKeychain);

        try {
            service.m_managedKeychainDao.persist(managedKeychain);
            // Flushing here forces constraint violations to surface inside this try block, where
            // they can be translated. Without the flush they would surface later at commit,
            // outside the localized message.
            service.m_persistenceContextDao.flush();
        } catch (PersistenceException pe) {
            service.m_logger.warn(pe.getMessage(), pe);
            // The original PersistenceException is logged, but only the localized message is
            // carried in the RuntimeException. Because rollbackFor is Exception, the surrounding
            // transaction rolls back.
            throw new RuntimeException(
                    service.m_localizedStrings
                    .get("errors.publish.datasource.managed_keychain.unique_cv_suggestions",
                            language, new Object[0]));
        }
    }
}
