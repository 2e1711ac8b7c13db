package com.elverel.model.workgroup.dao;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.model.workgroup.AssetList;

/**
 * The favorites list is a per-user singleton, so findOrCreate matches on the user alone and
 * ignores every other field.
 */
public interface IAssetListDao extends IBaseDao<AssetList> {

    /**
     * Find the public asset list (favorites) for the specified user.
     * Create a new empty public asset list if one does not exist already.
     * Ignores any other properties of the specified asset list.
     */
    public AssetList findOrCreate(AssetList assetList);

    /**
     * Fetch the AssetList by user and name.
     */
    public AssetList findByUserAndName(int userId, String assetListName);
    
    /**
     * Deletes all asset lists and items owned by the specified user.
     */
    public void deleteForUser(Integer userId);
}
