/*
 * Finds, deletes and re-encrypts managed keychains, which are looked up by their site's id.
 * findNonMatchingRowsOfAssetKeyID and updateKeychain together support batch re-encryption. The
 * finder returns rows not yet encrypted under a given asset key, in id order after a cursor. The
 * update writes the new ciphertext and asset key id only if the stored ciphertext still equals the
 * old one. Deletes flush the entity manager before running bulk JPQL.
 */
package com.elverel.model.workgroup.jpa;

import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.domain.user.auth.EncryptedAttribute;
import com.elverel.model.workgroup.ManagedKeychain;
import com.elverel.model.workgroup.dao.IManagedKeychainDao;

import java.util.List;

import javax.persistence.Query;

import org.springframework.stereotype.Repository;

@Repository
public class ManagedKeychainDaoJpa extends BaseDaoJpa<ManagedKeychain> implements IManagedKeychainDao {

    public ManagedKeychainDaoJpa() {
        super(ManagedKeychain.class);
    }

    @Override
    public ManagedKeychain findBySite(final Integer site) {
        // The site is matched through the site association's id.
        return super.queryForSingleResult(
                " SELECT d " +
                "FROM ManagedKeychain d " +
                " WHERE d.site.id = ?1",
                new Object[]{site});
    }

    @Override
    public int deleteAll() {
        // Flushing first writes pending changes before the bulk delete. The returned count is the
        // number of rows removed.
        m_entityManager.flush();
        Query query = m_entityManager.createQuery("DELETE FROM ManagedKeychain");

        return query.executeUpdate();
    }

    @Override
    public void deleteBySite(int siteId) {
        m_entityManager.flush();
        Query query = m_entityManager.createQuery("DELETE FROM ManagedKeychain m WHERE m.site.id = :siteId");
        query.setParameter("siteId", siteId);

        query.executeUpdate();
    }

    @Override
    public List<ManagedKeychain> findNonMatchingRowsOfAssetKeyID(final Integer assetKeyID,
                                                                 final Integer batchSize,
                                                                 final Integer nonInclusiveMinId) {
        // This is keyset paging. With nonInclusiveMinId 0 and batchSize 100, it returns up to 100
        // rows with id above 0, and the next call passes the last id seen. A NULL assetKeyId is
        // tested separately because <> against NULL is never true in SQL. Rows with a null or
        // empty keychain are skipped.
        return queryForNResults(
                "SELECT m " +
                "FROM ManagedKeychain m " +
                "WHERE (m.assetKeyId <> ?1 OR m.assetKeyId IS NULL) " +
                "AND m.keychain IS NOT NULL AND m.keychain <> '' " +
                "AND m.id > ?2 ORDER BY m.id ASC",
                batchSize,
                new Object[]{assetKeyID, nonInclusiveMinId});
    }

    @Override
    public int updateKeychain(final EncryptedAttribute newEncryptedAttribute,
                              final EncryptedAttribute oldEncryptedAttribute,
                              final Integer managedKeychainId) {
        // Matching on the old ciphertext makes the write conditional. If the keychain changed
        // since it was read, no row matches and 0 is returned, so the caller can detect the
        // conflict.
        return m_entityManager.createQuery(
                " UPDATE ManagedKeychain m " +
                "SET m.keychain = :new_keychain, m.assetKeyId = :new_asset_key_id " +
                "WHERE m.keychain = :old_keychain AND m.id = :id")
                .setParameter("new_keychain", newEncryptedAttribute.getEncryptedText())
                .setParameter("new_asset_key_id", newEncryptedAttribute.getAssetKeyId())
                .setParameter("old_keychain", oldEncryptedAttribute.getEncryptedText())
                .setParameter("id", managedKeychainId)
                .executeUpdate();
    }
}
