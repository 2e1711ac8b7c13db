/*
 * Loads every row of local_names with a JPQL query that the inherited base JPA DAO runs for the
 * LocalName entity.
 */
package com.elverel.core.localization.dao;

import com.elverel.core.basedao.BaseDaoJpa;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * JPA access to local_names.
 */
@Repository
public class LocalNameDaoJpa extends BaseDaoJpa<LocalName> implements ILocalNameDao {

    public LocalNameDaoJpa() {
        super(LocalName.class);
    }

    @Override
    public List<LocalName> findAll() {
        // There is no ORDER BY, so callers must not rely on the order of the rows.
        return queryForMultipleResults("SELECT ln FROM LocalName ln");
    }
}
