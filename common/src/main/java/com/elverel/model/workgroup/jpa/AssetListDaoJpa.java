package com.elverel.model.workgroup.jpa;

import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.model.workgroup.AssetList;
import com.elverel.model.workgroup.dao.IAssetListDao;

import javax.persistence.Query;

import org.springframework.stereotype.Repository;

@Repository
public class AssetListDaoJpa extends BaseDaoJpa<AssetList> implements IAssetListDao {
    protected AssetListDaoJpa() {
        super(AssetList.class);
    }

    @Override
    public void deleteForUser(Integer userId) {
        // force flush to ensure the deleted AssetLists are not
        // inserted back into the database as this is a bulk delete and
        // hibernate will not know about the operation
        m_entityManager.flush();
        // Bulk JPQL delete bypasses the persistence context, so the flush above must come first.
        Query query = m_entityManager.createQuery("DELETE FROM AssetList al WHERE al.owner.id = :userId");
        query.setParameter("userId", userId);
        query.executeUpdate();
    }

    @Override
    public AssetList findByUserAndName(int userId, String name) {
        return queryForSingleResult("SELECT al FROM AssetList al WHERE al.owner.id = ?1 AND al.name = ?2",
                new Object[] {userId, name});
    }

    /**
     * Matches on name and owner; returns the stored list when found, otherwise the merged copy,
     * never the argument itself.
     */
    @Override
    public AssetList findOrCreate(AssetList assetList) {
        // Null input yields null rather than an exception.
        if (assetList == null){
            return null;
        }

        // Check for existing Asset List
        Object[][] fieldInfoArray = {{"name", assetList.getName()}, {"owner", assetList.getOwner()}};
        AssetList existingAssetList;
        existingAssetList = findMatchByFields(fieldInfoArray);

        // Create if doesn't exist
        if (existingAssetList != null) {
            return existingAssetList;
        }
        else {
            return merge(assetList);
        }
    }
}
