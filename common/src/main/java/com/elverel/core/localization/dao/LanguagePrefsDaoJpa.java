/*
 * Finds rows of language_prefs with JPQL queries that the inherited base JPA DAO runs for the
 * LanguagePref entity, which the constructor hands to it.
 */
package com.elverel.core.localization.dao;

import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.core.localization.LanguagePref;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * JPA access to language_prefs.
 */
@Repository
public class LanguagePrefsDaoJpa extends BaseDaoJpa<LanguagePref> implements ILanguagePrefsDao {

    public LanguagePrefsDaoJpa() {
        super(LanguagePref.class);
    }

    @Override
    public List<LanguagePref> findAll() {
        // Sorting by id gives the same order on every call.
        return queryForMultipleResults("SELECT lp FROM LanguagePref lp ORDER BY lp.id");
    }

    @Override
    public LanguagePref findByLanguageCode(String languageCode) {
        // ?1 is a positional parameter bound to languageCode, and it is matched against the
        // language code (language_id), not the locale code.
        return queryForSingleResult("SELECT lp FROM LanguagePref lp WHERE lp.languageId = ?1", languageCode);
    }
}
