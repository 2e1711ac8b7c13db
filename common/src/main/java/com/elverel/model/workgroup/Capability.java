/*
 * Entity for a row of the capabilities table, tying an ICapability.Cap constant, stored by its
 * name in the name column, to a display order and a display name. The id is never generated: the
 * two argument constructors take it explicitly, and the empty constructor exists for JPA to
 * instantiate rows.
 */
package com.elverel.model.workgroup;

import com.elverel.domain.authorization.ICapability;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@org.hibernate.annotations.DynamicInsert(true)
@org.hibernate.annotations.DynamicUpdate(true)
@Table(name="capabilities")
public class Capability implements Serializable {

    /**
     * Has no generator, so a new row needs its id set before it is persisted.
     */
    private Integer m_id;
    private ICapability.Cap m_cap;
    private Integer m_displayOrder;
    private String m_displayName;
    
    public Capability() {
    }
    
    public Capability(Integer id, ICapability.Cap cap, String displayName) {
        m_id = id;
        m_cap = cap;
        m_displayName = displayName;
    }
    
    /**
     * Leaves display name and order null; with DynamicInsert those columns are left out of the
     * insert.
     */
    public Capability(Integer id, ICapability.Cap cap) {
        m_id = id;
        m_cap = cap;
    }

    @Id
    public Integer getId() {
        return m_id;
    }
    
    public void setId(Integer id) {
        this.m_id = id;
    }

    @Column(name="name")
    @Enumerated(EnumType.STRING)
    public ICapability.Cap getCap() {
        return m_cap;
    }

    public void setCap(ICapability.Cap cap) {
        this.m_cap = cap;
    }

    @Column(name="display_order")
    public Integer getDisplayOrder() {
        return m_displayOrder;
    }

    public void setDisplayOrder(Integer displayOrder) {
        this.m_displayOrder = displayOrder;
    }
    
    @Column(name="display_name")
    public String getDisplayName() {
        return m_displayName;
    }

    public void setDisplayName(String displayName) {
        this.m_displayName = displayName;
    }
}
