package com.elverel.core.localization.dao;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.core.localization.LanguagePref;

import java.util.List;

/**
 * Reads the languages that the server supports.
 */
public interface ILanguagePrefsDao extends IBaseDao<LanguagePref> {

    /**
     * In the order of their ids.
     */
    List<LanguagePref> findAll();

    /**
     * @return the language with this code, or null
     */
    LanguagePref findByLanguageCode(String languageCode);
}
