/*
 * Presents an asset list item as a favorite, reading the id and target from the wrapped entity,
 * and the site and owner from the list that holds it, on each call.
 */
package com.elverel.domain.user;

import com.elverel.domain.content.IResource;
import com.elverel.model.workgroup.AssetListItem;

public class Favorite implements IFavorite {

    private final AssetListItem m_entity;
    private final IResource.Type m_type;

    public Favorite(AssetListItem entity) {
        m_entity = entity;
        // The type is fixed once here: a View item is a VIEW and every other useable type counts
        // as a WORKBOOK.
        if (entity.getUseableType() == AssetListItem.UseableType.View) {
            m_type = IResource.Type.VIEW;
        } else {
            m_type = IResource.Type.WORKBOOK;
        }
    }

    public int getId() {
        return m_entity.getId();
    }

    public int getSiteId() {
        return m_entity.getAssetList().getSite().getId();
    }

    public IResource.Type getType() {
        return m_type;
    }

    public int getOwnerId() {
        return m_entity.getAssetList().getOwner().getId();
    }

    public int getTargetId() {
        return m_entity.getUseableId();
    }

    public String getTargetName() {
        return m_entity.getUsedObjectName();
    }
}
