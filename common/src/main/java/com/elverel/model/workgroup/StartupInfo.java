/*
 * Maps a row of startup_infos, pairing a module name and an integer level with a string value. It
 * has no logic beyond field access, and Hibernate reads and writes every column through the
 * annotated getters.
 */
package com.elverel.model.workgroup;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

/**
 * A startup info record: the module it belongs to, its level and its content value.
 */
@Entity
@DynamicInsert
@DynamicUpdate
@Table(name="startup_infos")
public class StartupInfo implements Serializable {
    protected Integer m_id;
    protected String m_module;
    protected Integer m_level;
    protected String m_value;

    /**
     * The id comes from startup_infos_id_seq on first persist and is null before that.
     */
    @Id
    @SequenceGenerator(name="startupInfoGen", sequenceName="startup_infos_id_seq")
    @GeneratedValue(generator="startupInfoGen")
    public Integer getId() {
        return m_id;
    }

    public void setId(Integer id) {
        this.m_id = id;
    }

    @Column(name="module")
    public String getModule() {
        return m_module;
    }

    public void setModule(String module) {
        this.m_module = module;
    }

    /**
     * With dynamic insert, leaving level null keeps the column out of the INSERT, so any database
     * default applies.
     */
    @Column(name="level")
    public Integer getLevel() {
        return m_level;
    }

    public void setLevel(Integer level) {
        m_level = level;
    }

    @Column(name="value")
    public String getValue() {
        return m_value;
    }

    public void setValue(String value) {
        this.m_value = value;
    }
}
