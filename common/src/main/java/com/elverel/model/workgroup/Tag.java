/*
 * Persists a named tag scoped to a site in the tags table, overriding BaseEntity's id, name and
 * site accessors with column mappings.
 */
package com.elverel.model.workgroup;

import com.elverel.core.entity.BaseEntity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

@Entity
@DynamicInsert
@DynamicUpdate
@Table(name = "tags")
public class Tag extends BaseEntity implements Serializable {
    
    private Integer m_id;
    private String m_name;
    private Site m_site;
    
    public Tag() {
    }
    /**
     * Takes the name and a Site object already at hand. The other constructor takes a bare site
     * id, with its arguments in the opposite order.
     */
    public Tag(String name, Site site) {
        m_name = name;
        m_site = site;
    }
    /**
     * For a tag of the site with this id; the site is referred to by id only.
     */
    public Tag(int siteId, String name) {
        // The placeholder Site carries only its id, which is enough for the many-to-one to write
        // site_id; its other fields hold whatever a new Site holds.
        m_name = name;
        m_site = new Site();
        m_site.setId(siteId);
    }
    
    @Id
    @SequenceGenerator(name = "TagIdGenerator", sequenceName = "tags_id_seq")
    @GeneratedValue(generator = "TagIdGenerator")
    @Override
    public Integer getId() {
        return m_id;
    }
    public void setId(Integer id) {
        m_id = id;
    }
    
    @Override
    @Column(name = "name")
    public String getName() {
        return m_name;
    }
    public void setName(String name) {
        m_name = name;
    }

    @Override
    @ManyToOne
    @JoinColumn(name = "site_id")
    public Site getSite() {
        return m_site;
    }
    public void setSite(Site site) {
        m_site = site;
    }
}
