package com.elverel.core.encryption;

/**
 * Asset keys with a chosen key as the current one (for example the legacy key while a site is
 * exported); other keys come from the given DAO.
 */
public class AssetKeyMetaDataFixedDefault implements IAssetKeyMetaDataDao {

    private final AssetKeyMetaData m_currentKey;
    private final IAssetKeyMetaDataDao m_keys;

    public AssetKeyMetaDataFixedDefault(AssetKeyMetaData currentKey, IAssetKeyMetaDataDao keys) {
        m_currentKey = currentKey;
        m_keys = keys;
    }

    @Override
    public AssetKeyMetaData getCurrentKey() {
        return m_currentKey;
    }

    @Override
    public AssetKeyMetaData getKey(Integer id) {
        // For its own id, the fixed key wins even over a DAO row with that id. Any other id, null
        // included, is passed to the DAO.
        return id != null && id.equals(m_currentKey.getId()) ? m_currentKey : m_keys.getKey(id);
    }
}
