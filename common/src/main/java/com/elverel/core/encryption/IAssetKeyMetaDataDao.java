package com.elverel.core.encryption;

/**
 * Finds asset keys.
 */
public interface IAssetKeyMetaDataDao {

    /**
     * @return the key that new values are encrypted with
     */
    AssetKeyMetaData getCurrentKey();

    /**
     * @return the key with this id; the legacy key for null or its id
     * @throws IllegalArgumentException if there is no such key
     */
    AssetKeyMetaData getKey(Integer id);
}
