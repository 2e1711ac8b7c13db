/*
 * Queries and bulk-deletes keychain entries through JPA. Lookups filter by owning user, database
 * class and user name, or follow a KeychainEntryUsage row from a workbook or datasource back to
 * its entry, passing positional parameters to the inherited single-result and multiple-result
 * helpers. Entries with no user are treated as global and are found by class alone. Every delete
 * flushes the entity manager first and then issues one bulk statement: native SQL for the
 * site-wide case and JPQL for the rest.
 */
package com.elverel.model.workgroup.jpa;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.domain.content.IKeychainService;
import com.elverel.model.workgroup.IPublishedResource;
import com.elverel.model.workgroup.KeychainEntry;
import com.elverel.model.workgroup.dao.IKeychainEntryDao;

import java.util.List;

import javax.persistence.TypedQuery;

import org.springframework.stereotype.Repository;

@Repository
public class KeychainEntryDaoJpa extends BaseDaoJpa<KeychainEntry> implements IKeychainEntryDao {

    protected KeychainEntryDaoJpa() {
        super(KeychainEntry.class);
    }

    @Override
    public KeychainEntry find(Integer userId, String entryDbClass, String entryUsername) {
        // Every argument is required; a null throws NullPointerException before any query is
        // built, and the values bind to ?1, ?2 and ?3 in argument order.
        Preconditions.checkNotNull(userId);
        Preconditions.checkNotNull(entryDbClass);
        Preconditions.checkNotNull(entryUsername);
        String query = "SELECT entry FROM KeychainEntry entry WHERE entry.user.id = ?1 AND entry.entryDbClass = ?2 AND entry.entryUsername = ?3";
        return queryForSingleResult(query, userId, entryDbClass, entryUsername);
    }

    @Override
    public List<KeychainEntry> find(Integer userId, String entryDbClass) {
        Preconditions.checkNotNull(userId);
        Preconditions.checkNotNull(entryDbClass);
        String query = "SELECT entry FROM KeychainEntry entry WHERE entry.user.id = ?1 AND entry.entryDbClass = ?2";
        return queryForMultipleResults(query, userId, entryDbClass);
    }

    @Override
    public List<KeychainEntry> find(Integer userId, List<String> entryDbClasses) {
        Preconditions.checkNotNull(userId);
        Preconditions.checkNotNull(entryDbClasses);
        // The named collection parameter expands into the IN list; results are ordered by class
        // and then id, so the entries of one class stay together.
        String queryString = "SELECT entry FROM KeychainEntry entry WHERE entry.user.id = :userId AND entry.entryDbClass IN (:entryDbClasses) ORDER BY entry.entryDbClass, entry.id";
        TypedQuery<KeychainEntry> query = m_entityManager.createQuery(queryString, KeychainEntry.class);
        query.setParameter("userId", userId);
        query.setParameter("entryDbClasses", entryDbClasses);
        return query.getResultList();
    }

    @Override
    public List<KeychainEntry> findGlobalByClass(String entryDbClass) {
        // checkArgument rejects both null and empty with IllegalArgumentException; user IS NULL
        // limits results to entries owned by no user.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(entryDbClass));
        String query = "SELECT entry FROM KeychainEntry entry WHERE entry.entryDbClass = ?1 and entry.user IS NULL";
        return queryForMultipleResults(query, entryDbClass);
    }

    @Override
    public List<KeychainEntry> findByUser(Integer userId) {
        Preconditions.checkNotNull(userId);
        String query = "SELECT entry FROM KeychainEntry entry WHERE entry.user.id = ?1";
        return queryForMultipleResults(query, userId);
    }

    @Override
    public KeychainEntry findByIdAndUserId(int keychainEntryId, int userId) {
        // The ids are primitives, so no null checks are needed; the user condition makes the
        // lookup match only when the entry belongs to that user.
        return queryForSingleResult("SELECT entry FROM KeychainEntry entry where entry.id = ?1 AND entry.user.id = ?2",
                keychainEntryId,
                userId);
    }

    @Override
    public KeychainEntry findByUsage(Integer userId, IPublishedResource resourceEmbedsCredentials) {
        Preconditions.checkNotNull(userId);
        Preconditions.checkNotNull(resourceEmbedsCredentials);
        final IKeychainService.ResourceType resourceType;
        // Maps the resource's own type onto the keychain enum, e.g. a Workbook resource becomes
        // WORKBOOK and its id is matched against usage.workbookId; any other type throws
        // IllegalArgumentException.
        switch (resourceEmbedsCredentials.getResourceType()) {
            case Datasource:
                resourceType = IKeychainService.ResourceType.DATASOURCE;
                break;
            case Workbook:
                resourceType = IKeychainService.ResourceType.WORKBOOK;
                break;
            default:
                throw new IllegalArgumentException("Unexpected type of a resource with embedded credentials: " + resourceEmbedsCredentials.getResourceType());
        }
        return findByUsage(userId, resourceEmbedsCredentials.getId(), resourceType);
    }

    @Override
    public KeychainEntry findByUsage(int userId, int resourceId, IKeychainService.ResourceType resourceType) {
        String query = null;
        // Reads the entry through its usage row; the user condition applies to the entry's owner,
        // and the resource id is matched against the workbook or datasource column according to
        // the type.
        switch(resourceType) {
            case WORKBOOK:
                query = "SELECT usage.keychainEntry FROM KeychainEntryUsage usage WHERE usage.keychainEntry.user.id = ?1 AND usage.workbookId = ?2";
                break;
            case DATASOURCE:
                query = "SELECT usage.keychainEntry FROM KeychainEntryUsage usage WHERE usage.keychainEntry.user.id = ?1 AND usage.datasourceId = ?2";
                break;
        }
        return queryForSingleResult(query, userId, resourceId);
    }

    @Override
    public void removeBySite(Integer siteId) {
        Preconditions.checkNotNull(siteId);
        // Flushing first writes pending changes before the bulk statement, which runs straight
        // against the database and does not update entities already loaded in the persistence
        // context.
        m_entityManager.flush();
        // The PostgreSQL DELETE ... USING form joins users, so the entries of every user on the
        // site are removed in one statement.
        m_entityManager.createNativeQuery("DELETE FROM keychain_entries ke USING users u " +
                                          " WHERE ke.user_id = u.id" +
                                          " AND u.site_id = :id"
                                         )
                       .setParameter("id", siteId)
                       .executeUpdate();
    }

    @Override
    public void removeByClass(String entryDbClass) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(entryDbClass));
        // Removes every entry of the class in one JPQL bulk delete, including global entries with
        // no user.
        m_entityManager.flush();
        m_entityManager.createQuery("DELETE FROM KeychainEntry ke " +
                "WHERE ke.entryDbClass = :entryDbClass"
                )
                .setParameter("entryDbClass", entryDbClass)
                .executeUpdate();
    }

    @Override
    public void deleteById(int keychainEntryId) {
        // A missing id deletes nothing and raises no error, since executeUpdate just reports zero
        // rows.
        m_entityManager.flush();
        m_entityManager.createQuery("DELETE FROM KeychainEntry ke " +
                                    "WHERE ke.id = :keychainEntryId"
                                   )
                   .setParameter("keychainEntryId", keychainEntryId)
                   .executeUpdate();
    }

    @Override
    public void deleteByUser(int userId) {
        // Removes all of one user's entries; global entries with no user are left untouched.
        m_entityManager.flush();
        m_entityManager.createQuery("DELETE FROM KeychainEntry ke " +
                                    "WHERE ke.user.id = :userId"
                                   )
                   .setParameter("userId", userId)
                   .executeUpdate();
    }
}
