package com.elverel.core.localization.dao;

import java.io.Serializable;
import java.util.Locale;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * The translation of a built-in object's name into one language (a row of local_names), for
 * example the project "Default" in German. The object type is the name of the kind of object
 * ("Project", "Group", "Site", "SystemUser", "ProjectDescription").
 */
@Entity
@Table(name = "local_names")
public class LocalName implements Serializable {

    private Integer m_id;
    /**
     * A Locale, not a LanguageCode; compare it with LanguageCode.getLocale() rather than with the
     * code string.
     */
    private Locale m_locale;
    /**
     * Plain text, so a type name that differs from the ones in the class comment is stored as it
     * is.
     */
    private String m_objectType;
    /**
     * The object's stored, untranslated name; localName is its translation for locale.
     */
    private String m_objectName;
    private String m_localName;

    /**
     * Integer, so a new row has no id until persisted; ids come from local_names_id_seq.
     */
    @Id
    @SequenceGenerator(name = "localNameIdGen", sequenceName = "local_names_id_seq")
    @GeneratedValue(generator = "localNameIdGen")
    public Integer getId() {
        return m_id;
    }

    public void setId(Integer id) {
        m_id = id;
    }

    @Column(name = "locale")
    public Locale getLocale() {
        return m_locale;
    }

    public void setLocale(Locale locale) {
        m_locale = locale;
    }

    @Column(name = "object_type")
    public String getObjectType() {
        return m_objectType;
    }

    public void setObjectType(String objectType) {
        m_objectType = objectType;
    }

    @Column(name = "object_name")
    public String getObjectName() {
        return m_objectName;
    }

    public void setObjectName(String objectName) {
        m_objectName = objectName;
    }

    @Column(name = "local_name")
    public String getLocalName() {
        return m_localName;
    }

    public void setLocalName(String localName) {
        m_localName = localName;
    }
}
