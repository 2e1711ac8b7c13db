/*
 * JPA entity for a named list stored in asset_lists, tied to an owning User and to a Site through
 * foreign keys; AssetListItem rows point back to it through asset_list_id. The @Id sits on a
 * getter, so Hibernate maps every property through its getter and setter, and new mapping
 * annotations belong on getters, not on fields.
 */
package com.elverel.model.workgroup;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * A collection of 'assets'.
 * The 'AssetListItems' are the individual items.
 */
@Table(name = "asset_lists")
@Entity
public class AssetList implements Serializable
{
    private Integer m_id;
    private String m_name;
    private User m_owner;
    private Site m_site;

    public AssetList() {
        // empty
    }

    /**
     * Leaves the id null; it is assigned from the sequence when the entity is first persisted.
     */
    public AssetList(String name, User user, Site site) {
        m_name = name;
        m_owner = user;
        m_site = site;
    }
    
    @SequenceGenerator(name = "AssetListGenerator", sequenceName = "asset_lists_id_seq")
    @Id
    @GeneratedValue(generator = "AssetListGenerator")
    public Integer getId()
    {
        return m_id;
    }

    public void setId(Integer id)
    {
        this.m_id = id;
    }

    @Column(name = "name")
    public String getName()
    {
        return m_name;
    }

    public void setName(String name)
    {
        this.m_name = name;
    }

    /**
     * With LAZY fetch the owner may be a proxy that loads only on first access, so reading it
     * after the session closes can throw a lazy initialization error.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "owner_id")
    public User getOwner()
    {
        return m_owner;
    }

    public void setOwner(User owner)
    {
        this.m_owner = owner;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "site_id")
    public Site getSite() {
        return m_site;
    }

    public void setSite(Site site) {
        this.m_site = site;
    }
}
