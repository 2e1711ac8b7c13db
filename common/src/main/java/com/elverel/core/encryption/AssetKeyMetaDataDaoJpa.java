package com.elverel.core.encryption;

import com.elverel.core.basedao.BaseDaoJpa;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * The asset keys of table asset_key_meta_data. The current key is the one with the highest id;
 * while the table is empty it is the built-in legacy key.
 */
@Repository
public class AssetKeyMetaDataDaoJpa extends BaseDaoJpa<AssetKeyMetaData> implements IAssetKeyMetaDataDao {

    public AssetKeyMetaDataDaoJpa() {
        super(AssetKeyMetaData.class);
    }

    @Override
    public AssetKeyMetaData getCurrentKey() {
        // Only the row with the highest id is fetched, and that row is the current key.
        List<AssetKeyMetaData> keys = queryForNResults("SELECT k FROM AssetKeyMetaData k ORDER BY k.id DESC", 1);
        return keys.isEmpty() ? EncryptedAttributesService.LEGACY_ASSET_KEY_META_DATA : keys.get(0);
    }

    @Override
    public AssetKeyMetaData getKey(Integer id) {
        // Null and the legacy id are answered without a query, so a table row with that id would
        // never be returned here.
        if (id == null || id.equals(EncryptedAttributesService.LEGACY_ASSET_KEY_META_DATA.getId())) {
            return EncryptedAttributesService.LEGACY_ASSET_KEY_META_DATA;
        }
        AssetKeyMetaData key = findById(id);
        // An unknown id throws instead of returning null, so callers never get a missing key.
        if (key == null) {
            throw new IllegalArgumentException("There is no asset key " + id);
        }
        return key;
    }
}
