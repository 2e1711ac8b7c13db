/*
 * Builds a read-only copy of a View. The constructor copies name, sheet id, id, title, workbook
 * and first-published time. The name, sheet id, id, title and workbook setters throw
 * UnsupportedOperationException.
 */
package com.elverel.model.workgroup.util;

import com.elverel.model.workgroup.View;
import com.elverel.model.workgroup.Workbook;

public class UnmodifiableView extends View {

    public UnmodifiableView(View view) {
        super();
        this.m_name = view.getName();
        this.m_sheetId = view.getSheetId();
        this.m_id = view.getId();
        this.m_title = view.getTitle();
        // The workbook is kept as the source view returns it, not wrapped in UnmodifiableWorkbook.
        this.m_workbook = view.getWorkbook();
        this.m_firstPublishedAt = view.getFirstPublishedAt();
    }

    @Override
    public void setName(String name) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setSheetId(String sheetId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setId(Integer id) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setTitle(String title) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setWorkbook(Workbook workbook) {
        throw new UnsupportedOperationException();
    }

}
