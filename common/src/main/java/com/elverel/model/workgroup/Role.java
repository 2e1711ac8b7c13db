/*
 * Maps rows of the "roles" table to a Hibernate entity, with each role's capabilities read through
 * the capability_roles join table. Mapping annotations sit on the getters, so JPA uses property
 * access and reads and writes state through these getter/setter pairs. DynamicInsert and
 * DynamicUpdate make Hibernate build SQL per call: an insert leaves out null properties and an
 * update sends only changed columns.
 */
package com.elverel.model.workgroup;

import com.elverel.core.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

/**
 * Role object model.
 *
 */
@Entity
@DynamicInsert
@DynamicUpdate
@Table(name = "roles")
public class Role extends BaseEntity implements Serializable {
    /**
     * All fields use boxed types, so null means "not set"; with DynamicInsert a null property is
     * left out of the INSERT, and the column's database default applies.
     */
    private Integer m_id;
    private String m_name;
    private Integer m_displayOrder;
    private String m_displayName;
    private Boolean m_displayable;
    private Boolean m_administrative;
    private List<Capability> m_capabilities;

    /**
     * The id comes from the roles_id_seq sequence through the RoleGen generator when the entity is
     * persisted, so callers normally leave it null on new roles.
     */
    @Override
    @Id
    @SequenceGenerator(name = "RoleGen", sequenceName="roles_id_seq")
    @GeneratedValue(generator = "RoleGen")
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

    @Column(name = "display_order")
    public Integer getDisplayOrder() {
        return m_displayOrder;
    }

    public void setDisplayOrder(Integer displayOrder) {
        m_displayOrder = displayOrder;
    }

    @Column(name = "display_name")
    public String getDisplayName() {
        return m_displayName;
    }

    public void setDisplayName(String displayName) {
        m_displayName = displayName;
    }

    @Column(name = "displayable")
    public Boolean getDisplayable() {
        return m_displayable;
    }

    public void setDisplayable(Boolean displayable) {
        m_displayable = displayable;
    }

    @Column(name = "administrative")
    public Boolean getAdministrative() {
        return m_administrative;
    }

    public void setAdministrative(Boolean administrative) {
        m_administrative = administrative;
    }

    /**
     * Capabilities load eagerly with every Role and come back sorted ascending by their cap
     * property. Without mappedBy, this side owns the capability_roles rows (role_id to roles.id,
     * capability_id to the capability's id).
     */
    @OneToMany(fetch = FetchType.EAGER)
    @OrderBy("cap ASC")
    @JoinTable(
        name = "capability_roles",
        joinColumns = @JoinColumn(name = "role_id", referencedColumnName = "id"),
        inverseJoinColumns = @JoinColumn(name = "capability_id", referencedColumnName = "id"))
    public List<Capability> getCapabilities() { return m_capabilities; }

    public void setCapabilities(List<Capability> capabilities) { m_capabilities = capabilities; }
}
