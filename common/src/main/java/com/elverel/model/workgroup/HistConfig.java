/*
 * Maps one row of hist_configs to a key string and a value string, with an id drawn from a
 * database sequence. DynamicInsert and DynamicUpdate make Hibernate write only non-null columns on
 * insert and only changed columns on update.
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
 * History record of a configuration setting, keeping its key and value as recorded.
 */
@Entity
@DynamicInsert
@DynamicUpdate
@Table( name = "hist_configs" )
public class HistConfig implements Serializable {

    /**
     * Hibernate reaches these fields through the getters and setters, because the mapping
     * annotations sit on the getters.
     */
    protected Integer m_id;
    protected String  m_key;
    protected String  m_value;

    /**
     * Hibernate needs this no-argument constructor to create instances when it loads rows.
     */
    public HistConfig() {}

    /**
     * The id is taken from hist_configs_id_seq when a record is first persisted, so a new record
     * leaves it unset.
     */
    @Id
    @SequenceGenerator( name = "histConfigGen", sequenceName = "hist_configs_id_seq" )
    @GeneratedValue( generator = "histConfigGen" )
    public Integer getId() {
        return m_id;
    }

    public void setId( Integer id ) {
        m_id = id;
    }

    @Column( name = "key" )
    public String getKey() {
        return m_key;
    }

    public void setKey( String key ) {
        m_key = key;
    }

    @Column( name = "value" )
    public String getValue() {
        return m_value;
    }

    public void setValue( String value ) {
        m_value = value;
    }
}
