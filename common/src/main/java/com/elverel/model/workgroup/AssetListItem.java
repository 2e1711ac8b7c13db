/*
 * JPA entity for one entry of an AssetList, stored in asset_list_items. The referenced view,
 * workbook or datasource is named by the pair useable_type and useable_id, not by a database
 * relation, so no foreign key keeps that id valid. Each item also stores a position and a name and
 * URL for the used object; all three are plain columns that this class stores as given and never
 * computes.
 */
package com.elverel.model.workgroup;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Table(name = "asset_list_items")
@Entity
public class AssetListItem implements Serializable
{
    private Integer m_id;
    private AssetList m_assetList;
    private UseableType m_useableType;
    private Integer m_useableId;
    private Integer m_position;
    private String m_usedObjectName;
    private String m_usedObjectUrl;

    public AssetListItem() {
        // empty
    }

    /**
     * Sets only the list, type and id; position, name and URL stay null until their setters are
     * called.
     */
    public AssetListItem(AssetList assetList, UseableType useableType, Integer useableId) {
        m_assetList = assetList;
        m_useableType = useableType;
        m_useableId = useableId;
    }

    /**
     * Stored by constant name because of EnumType.STRING, so renaming a constant stops existing
     * rows from loading, while reordering constants is harmless.
     */
    public enum UseableType {
        View,
        Workbook,
        Datasource
    }
    
    @SequenceGenerator(name = "AssetListItemIdGenerator", sequenceName = "asset_list_items_id_seq")
    @Id
    @GeneratedValue(generator = "AssetListItemIdGenerator")
    public Integer getId()
    {
        return m_id;
    }

    public void setId(Integer id)
    {
        this.m_id = id;
    }

    /**
     * No fetch type is given, so the ManyToOne default of eager fetch applies and loading an item
     * also loads its AssetList, unlike AssetList's own lazy relations.
     */
    @ManyToOne
    @JoinColumn(name = "asset_list_id")
    public AssetList getAssetList()
    {
        return m_assetList;
    }

    public void setAssetList(AssetList assetList)
    {
        this.m_assetList = assetList;
    }

    @Column(name = "useable_type")
    @Enumerated(EnumType.STRING)
    public UseableType getUseableType() {
        return m_useableType;
    }

    public void setUseableType(UseableType useableType) {
        m_useableType = useableType;
    }

    @Column(name = "useable_id")
    public Integer getUseableId() {
        return m_useableId;
    }

    public void setUseableId(Integer useableId) {
        m_useableId = useableId;
    }

    @Column(name = "position")
    public Integer getPosition() {
        return m_position;
    }

    public void setPosition(Integer position) {
        this.m_position = position;
    }

    @Column(name = "usedobj_name")
    public String getUsedObjectName() {
        return m_usedObjectName;
    }

    public void setUsedObjectName(String usedObjectName) {
        this.m_usedObjectName = usedObjectName;
    }

    @Column(name = "usedobj_url")
    public String getUsedObjectUrl() {
        return m_usedObjectUrl;
    }

    public void setUsedObjectUrl(String usedObjectUrl) {
        this.m_usedObjectUrl = usedObjectUrl;
    }
}
