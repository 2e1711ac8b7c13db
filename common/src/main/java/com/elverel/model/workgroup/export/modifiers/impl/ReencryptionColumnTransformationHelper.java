/*
 * Runs keychain re-encryption inside a named database schema as part of workgroup export or
 * import. Both directions share one routine. It pins the asset key metadata to a chosen key and
 * points the schema search path at the target schema. It then builds an encryption service and a
 * keychain re-encryption runner from the injected services, runs it, and restores the previous
 * search path even when the run fails. Export pins the legacy key constant, while import pins the
 * key the metadata DAO reports as current. Any exception is wrapped in a RuntimeException labelled
 * with the direction.
 */
package com.elverel.model.workgroup.export.modifiers.impl;

import com.elverel.core.configuration.IApp;
import com.elverel.core.encryption.AssetKeyMetaData;
import com.elverel.core.encryption.AssetKeyMetaDataFixedDefault;
import com.elverel.core.encryption.EncryptedAttributesService;
import com.elverel.core.encryption.EncryptionAlgorithmSelector;
import com.elverel.core.encryption.IAssetKeyMetaDataDao;
import com.elverel.core.encryption.KeychainReencryptionRunner;
import com.elverel.domain.content.IDatasourceService;
import com.elverel.domain.content.IManagedKeychainService;
import com.elverel.domain.content.IWorkbookService;
import com.elverel.domain.user.ISystemUserService;
import com.elverel.model.workgroup.ExportableColumnTransformation;
import com.elverel.model.workgroup.dao.IExportableTypeDao;
import com.elverel.model.workgroup.export.modifiers.IColumnTransformationHelper;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@Qualifier("ReEncryption")
public class ReencryptionColumnTransformationHelper implements IColumnTransformationHelper {

    protected Log m_logger = LogFactory.getLog(getClass());

    @Autowired
    private IApp m_app;

    @Autowired
    private IExportableTypeDao m_exportableTypeDao;

    @Autowired
    private EncryptionAlgorithmSelector m_algorithmSelector;

    @Autowired
    private IAssetKeyMetaDataDao m_assetKeyMetaDataNoCache;

    @Autowired
    private IDatasourceService m_datasourceService;

    @Autowired
    private ISystemUserService m_systemUserService;

    @Autowired
    private IWorkbookService m_workbookService;

    @Autowired
    private IManagedKeychainService m_managedKeychain;

    @Override
    public void onExport(String exportSchemaName, ExportableColumnTransformation transformableColumn) {
        try {
            // Export pins the legacy asset key metadata constant defined on
            // EncryptedAttributesService.
            importOrExport(exportSchemaName, EncryptedAttributesService.LEGACY_ASSET_KEY_META_DATA);
        } catch (Exception e) {
            throw new RuntimeException("export failed " + e, e);
        }
    }

    @Override
    public void onImport(String importSchemaName, ExportableColumnTransformation transformableColumn) {
        try {
            // Import pins whatever key the metadata DAO returns as current at the moment of this
            // call.
            importOrExport(importSchemaName, m_assetKeyMetaDataNoCache.getCurrentKey());
        } catch (Exception e) {
            throw new RuntimeException("import failed", e);
        }
    }

    private void importOrExport(String exportSchemaName,  AssetKeyMetaData currentKey) {
        // Combines the chosen key with the DAO into one metadata source, and the encryption
        // service built below reads key metadata only through it.
        IAssetKeyMetaDataDao cachedMetaData = new AssetKeyMetaDataFixedDefault(currentKey,
                                                                              m_assetKeyMetaDataNoCache);

        // The previous search path is returned and kept so it can be restored, while the
        // re-encryption below runs with the target schema on the path.
        String currentSchema = m_exportableTypeDao.changeSchemaSearchPath(exportSchemaName);
        try {
            // A new service and runner are built on each call because the metadata source depends
            // on the direction and the key chosen for this call.
            EncryptedAttributesService encryptionService = new EncryptedAttributesService(m_algorithmSelector, cachedMetaData, m_app);
            KeychainReencryptionRunner keychainReencrypter = new KeychainReencryptionRunner(encryptionService,
                                                                                            m_datasourceService,
                                                                                            m_systemUserService,
                                                                                            m_workbookService,
                                                                                            m_managedKeychain);
            keychainReencrypter.runKeychainReencryption();
        } finally {
            // Runs even when re-encryption throws, so a failure does not leave the search path
            // pointed at the export or import schema.
            m_exportableTypeDao.changeSchemaSearchPath(currentSchema);
        }
    }
}
