/*
 * Builds a read-only copy of a Workbook. The constructor copies display tabs, name, repository
 * URL, views, toolbar flag and id, and unpacks the embedded encrypted attribute into its text and
 * asset key id. The six listed setters throw UnsupportedOperationException.
 */
package com.elverel.model.workgroup.util;

import com.elverel.domain.user.auth.EncryptedAttribute;
import com.elverel.model.workgroup.View;
import com.elverel.model.workgroup.Workbook;

import java.util.List;

public class UnmodifiableWorkbook extends Workbook {

    public UnmodifiableWorkbook(Workbook workbook) {
        super();
        this.m_displayTabs = workbook.getDisplayTabs();
        this.m_name = workbook.getName();
        this.m_repositoryUrl = workbook.getRepositoryUrl();
        // The view list is assigned as returned, with no unmodifiable wrapper and no
        // UnmodifiableView around each view.
        this.m_views = workbook.getViews();
        this.m_showToolbar = workbook.getShowToolbar();
        this.m_id = workbook.getId();
        // The source must return a non-null attribute here; a null one throws a
        // NullPointerException on the next line.
        EncryptedAttribute src = workbook.getEmbeddedAndAssetKey();
        this.m_embedded = src.getEncryptedText();
        this.m_assetKeyId = src.getAssetKeyId();
    }

    @Override
    public void setId(Integer id) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setDisplayTabs(Boolean setDisplayTabs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setName(String name) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setRepositoryUrl(String repositoryUrl) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setViews(List<View> views) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setShowToolbar(Boolean showToolbar) {
        throw new UnsupportedOperationException();
    }

}
