/*
 * Maps one row of licensing_roles to a name and an integer rank, with an id drawn from the
 * licensing_roles_id_seq sequence. No ordering by rank is applied here; the rank is only stored
 * and returned.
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
 * A licensing role (unlicensed, viewer, interactor, guest); a higher rank grants more.
 */
@Entity
@DynamicInsert
@DynamicUpdate
@Table( name = "licensing_roles" )
public class LicensingRole implements Serializable {

    /**
     * Hibernate reaches these fields through the getters and setters, because the mapping
     * annotations sit on the getters.
     */
    protected Integer m_id;
    protected String  m_name;
    protected Integer m_rank;

    /**
     * Hibernate needs this no-argument constructor to create instances when it loads rows.
     */
    public LicensingRole() {}

    @Id
    @SequenceGenerator( name = "licensingRoleGen", sequenceName = "licensing_roles_id_seq" )
    @GeneratedValue( generator = "licensingRoleGen" )
    public Integer getId() {
        return m_id;
    }

    public void setId( Integer id ) {
        m_id = id;
    }

    @Column( name = "name" )
    public String getName() {
        return m_name;
    }

    public void setName( String name ) {
        m_name = name;
    }

    /**
     * The rank is a nullable Integer, so a row without a rank loads as null rather than 0.
     */
    @Column( name = "rank" )
    public Integer getRank() {
        return m_rank;
    }

    public void setRank( Integer rank ) {
        m_rank = rank;
    }
}
