package com.elverel.core.localization;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * A language that the server supports (a row of language_prefs): its code, the locale that goes
 * with it when a user picks only the language, and the link to the help in that language.
 */
@Entity
@Table(name = "language_prefs")
public class LanguagePref implements Serializable {

    /**
     * Integer, not int, so a new, unsaved language has no id until the sequence gives one.
     */
    private Integer m_id;
    /**
     * ILanguagePrefsDao.findByLanguageCode looks rows up by this column, matching the text
     * exactly.
     */
    private String m_languageId;
    private String m_localeId;
    private String m_helpLink;

    /**
     * The id also orders the languages, since findAll sorts by it.
     */
    @Id
    @SequenceGenerator(name = "languagePrefIdGen", sequenceName = "language_prefs_id_seq")
    @GeneratedValue(generator = "languagePrefIdGen")
    public Integer getId() {
        return m_id;
    }

    public void setId(Integer id) {
        m_id = id;
    }

    @Column(name = "language_id")
    public String getLanguageId() {
        return m_languageId;
    }

    public void setLanguageId(String languageId) {
        m_languageId = languageId;
    }

    @Column(name = "locale_id")
    public String getLocaleId() {
        return m_localeId;
    }

    public void setLocaleId(String localeId) {
        m_localeId = localeId;
    }

    @Column(name = "help_link")
    public String getHelpLink() {
        return m_helpLink;
    }

    public void setHelpLink(String helpLink) {
        m_helpLink = helpLink;
    }
}
