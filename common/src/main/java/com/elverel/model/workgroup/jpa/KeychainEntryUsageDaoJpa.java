/*
 * Reads and deletes KeychainEntryUsage rows, each of which links a keychain entry to either a
 * workbook id or a datasource id. findUsage converts a published resource's type into the keychain
 * service's ResourceType and passes it to findUsageByResourceId. findUsageByResourceId then picks
 * the JPQL that filters on the id column for that type. The delete methods each flush the entity
 * manager and then run one bulk JPQL delete. They are keyed by keychain entry, workbook,
 * datasource, or user plus resource.
 */
package com.elverel.model.workgroup.jpa;

import com.google.common.base.Preconditions;
import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.domain.content.IKeychainService;
import com.elverel.model.workgroup.IPublishedResource;
import com.elverel.model.workgroup.KeychainEntry;
import com.elverel.model.workgroup.KeychainEntryUsage;
import com.elverel.model.workgroup.dao.IKeychainEntryUsageDao;

import javax.persistence.Query;

import org.springframework.stereotype.Repository;

/**
 * JPA DAO for KeychainEntryUsage entities
 */
@Repository
public class KeychainEntryUsageDaoJpa extends BaseDaoJpa<KeychainEntryUsage> implements IKeychainEntryUsageDao {

    protected KeychainEntryUsageDaoJpa() {
        // Passing the entity class lets the base class's generic query helpers work on
        // KeychainEntryUsage.
        super(KeychainEntryUsage.class);
    }

    @Override
    public KeychainEntryUsage findUsage(Integer userId, IPublishedResource resource) {
        Preconditions.checkNotNull(userId);
        Preconditions.checkNotNull(resource);

        // Only Workbook and Datasource resources are mapped. Any other type throws
        // IllegalArgumentException before a query is built.
        IKeychainService.ResourceType resourceType;
        switch (resource.getResourceType()) {
            case Workbook:
                resourceType = IKeychainService.ResourceType.WORKBOOK;
                break;
            case Datasource:
                resourceType = IKeychainService.ResourceType.DATASOURCE;
                break;
            default:
                throw new IllegalArgumentException("Unexpected type of a resource with embedded credentials: " + resource.getResourceType());
        }
        return findUsageByResourceId(userId, resource.getId(), resourceType);
    }

    @Override
    public void deleteByKeychainEntry(KeychainEntry keychainEntry) {
        // Bulk JPQL deletes act on the database directly rather than through the persistence
        // context. Flushing first writes any pending changes before the rows are removed.
        m_entityManager.flush();
        Query query = m_entityManager.createQuery("DELETE FROM KeychainEntryUsage keu WHERE keu.keychainEntry.id = :keychainEntryId");
        query.setParameter("keychainEntryId", keychainEntry.getId());

        query.executeUpdate();
    }

    @Override
    public void deleteByWorkbook(int workbookId) {
        m_entityManager.flush();
        Query query = m_entityManager.createQuery("DELETE FROM KeychainEntryUsage keu WHERE keu.workbookId = :workbookId");
        query.setParameter("workbookId", workbookId);

        query.executeUpdate();
    }

    @Override
    public void deleteByDatasource(int datasourceId) {
        m_entityManager.flush();
        Query query = m_entityManager.createQuery("DELETE FROM KeychainEntryUsage keu WHERE keu.datasourceId = :datasourceId");
        query.setParameter("datasourceId", datasourceId);

        query.executeUpdate();
    }

    @Override
    public KeychainEntryUsage findUsageByResourceId(int userId, int resourceId, IKeychainService.ResourceType resourceType) {
        String query = null;
        switch (resourceType) {
            case WORKBOOK:
                // ?1 is the owning user's id, reached through the usage's keychain entry, and ?2
                // is the workbook id. The Object array below supplies them in that order.
                query = "SELECT usage FROM KeychainEntryUsage usage WHERE usage.keychainEntry.user.id = ?1 AND usage.workbookId = ?2";
                break;
            case DATASOURCE:
                query = "SELECT usage FROM KeychainEntryUsage usage WHERE usage.keychainEntry.user.id = ?1 AND usage.datasourceId = ?2";
                break;
            default:
                break;
        }
        return queryForSingleResult(query, new Object[]{userId, resourceId});
    }

    @Override
    public void deleteByUserAndResourceId(int userId, int resourceId, IKeychainService.ResourceType resourceType) {
        m_entityManager.flush();
        String query = null;
        switch (resourceType) {
            case WORKBOOK:
                // The correlated EXISTS subquery limits the delete to usages whose keychain entry
                // belongs to userId. Usages of the same workbook through other users' entries are
                // kept.
                query = "DELETE FROM KeychainEntryUsage usage " +
                        "WHERE usage.workbookId = :resourceId " +
                        "AND EXISTS " +
                        "  (SELECT 'exists' FROM KeychainEntry entry " +
                        "WHERE entry.user.id = :userId " +
                        "   AND usage.keychainEntry = entry)";
                break;
            case DATASOURCE:
                query = "DELETE FROM KeychainEntryUsage usage " +
                        "WHERE usage.datasourceId = :resourceId " +
                        "AND EXISTS " +
                        "  (SELECT 'exists' FROM KeychainEntry entry " +
                        "WHERE entry.user.id = :userId " +
                        "   AND usage.keychainEntry = entry)";
                break;
            default:
                break;
        }

        // Both named parameters are bound whichever branch was taken, because both query texts use
        // :userId and :resourceId.
        m_entityManager.createQuery(query)
                .setParameter("userId", userId)
                .setParameter("resourceId", resourceId)
                .executeUpdate();
    }
}
