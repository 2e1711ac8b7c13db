/*
 * Re-encrypts the stored keychains of data sources, system users, workbooks and managed keychains
 * so that they use the asset key that is current when the run starts. It reads that key id once,
 * wraps it in an IEncryptionProperty, and hands it with a batch size to each of the four services
 * in turn. It then sums the counts they return and logs the total.
 */
package com.elverel.core.encryption;

import com.elverel.domain.content.IDatasourceService;
import com.elverel.domain.content.IEncryptionProperty;
import com.elverel.domain.content.IManagedKeychainService;
import com.elverel.domain.content.IWorkbookService;
import com.elverel.domain.user.ISystemUserService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Re-encrypts every stored keychain (of data sources, users, workbooks and managed keychains) that
 * is not encrypted with the current asset key of the given encryption service yet, in batches.
 */
@Component
public class KeychainReencryptionRunner {

    /**
     * The batch size passed unchanged to each of the four services.
     */
    private static final int BATCH_SIZE = 100;

    private final Log m_logger = LogFactory.getLog(getClass());

    private final EncryptedAttributesService m_encryptionService;
    private final IDatasourceService m_datasourceService;
    private final ISystemUserService m_systemUserService;
    private final IWorkbookService m_workbookService;
    private final IManagedKeychainService m_managedKeychainService;

    @Autowired
    public KeychainReencryptionRunner(EncryptedAttributesService encryptionService,
            IDatasourceService datasourceService, ISystemUserService systemUserService,
            IWorkbookService workbookService, IManagedKeychainService managedKeychainService) {
        m_encryptionService = encryptionService;
        m_datasourceService = datasourceService;
        m_systemUserService = systemUserService;
        m_workbookService = workbookService;
        m_managedKeychainService = managedKeychainService;
    }

    /**
     * @return how many keychains were re-encrypted
     */
    public int runKeychainReencryption() {
        // Reading the id once and capturing it in the final local means all four services target
        // the same key, even if the service's cached current key is reset during the run.
        final int keyId = m_encryptionService.getCurrentAssetKeyId();
        IEncryptionProperty encryptTo = new IEncryptionProperty() {
            @Override
            public int getEncryptToKeyId() {
                return keyId;
            }
        };
        int updates = m_datasourceService.reencryptEncryptedKeychains(BATCH_SIZE, encryptTo);
        updates += m_systemUserService.reencryptEncryptedKeychains(BATCH_SIZE, encryptTo);
        updates += m_workbookService.reencryptEncryptedKeychains(BATCH_SIZE, encryptTo);
        updates += m_managedKeychainService.reencryptEncryptedKeychains(BATCH_SIZE, encryptTo);
        // For example, counts of 100, 50, 100 and 0 log "Re-encrypted 250 keychains with asset key
        // 3" when key 3 is current.
        m_logger.info(String.format("Re-encrypted %d keychains with asset key %d", updates, keyId));
        return updates;
    }
}
