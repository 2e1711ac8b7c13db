/*
 * Looks up, counts, pages and deletes Domain entities through JPA, using the base DAO's
 * single-result, multi-result and count helpers. Name lookups lowercase both sides, so matching
 * ignores letter case.
 */
package com.elverel.domain.user.jpa;

import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.domain.user.dao.IDomainDao;
import com.elverel.model.workgroup.Domain;

import java.util.List;

import javax.persistence.TypedQuery;

import org.springframework.stereotype.Repository;

/**
 * Jpa implementation of the domain DAO interface.
 */
@Repository
public class DomainDaoJpa extends BaseDaoJpa<Domain> implements IDomainDao {

	public DomainDaoJpa() {
		super(Domain.class);
	}

	@Override
	public Domain findByName(String name) {
		return queryForSingleResult("select d from Domain d where lower(name) = lower(?1)", name);
	}

	@Override
	public Domain findByShortName(String name) {
		List<Domain> ret = queryForMultipleResults("select d from Domain d where lower(short_name) = lower(?1)", name);
		// No match and more than one match both give null, so a short name shared by two domains
		// cannot be resolved here.
		if(ret == null || ret.isEmpty())
			return null;
		else if(ret.size() != 1)
			return null;
		return ret.get(0);
	}

	@Override
	public List<Domain> findPaged(int startId, int maxItems) {
		// Keyset paging: pass the last id of the previous page as startId, starting with 0.
		TypedQuery<Domain> typedQuery = m_entityManager.createQuery("SELECT d FROM Domain d WHERE d.id > :startId ORDER BY d.id", Domain.class);
		typedQuery.setParameter("startId", startId);
		typedQuery.setMaxResults(maxItems);
		return typedQuery.getResultList();
	}

	@Override
	public long getDomainCount() {
		return queryForCount("SELECT COUNT(*) FROM Domain");
	}

	@Override
	public Domain getLocalDomain() {
		Domain domain = queryForSingleResult(String.format("select d from Domain d where lower(name) = '%s'", "local"));
		// A missing "local" domain is treated as a fatal state rather than returned as null.
		if (domain == null) {
			throw new RuntimeException("Tableau Server is expected to have local domain.");
		}
		return domain;
	}

	@Override
	public void deleteById(int id) {
		// Pending changes are flushed first because the bulk delete runs directly in the database,
		// outside the persistence context.
		m_entityManager.flush();
		m_entityManager.createQuery("DELETE FROM Domain t WHERE t.id = :id")
				.setParameter("id", id)
				.executeUpdate();
	}
}
