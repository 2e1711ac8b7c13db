/*
 * Pairs one page of workbook view models with a separate total workbook count, so a caller can
 * size pagination beyond the entries returned.
 */
package com.elverel.api.rest.viewmodels;

import java.util.List;

/**
 * Represents a list of workbook entries in the API responses.
 */
public class WorkbookListViewModel {

    private final int m_totalCount;
    private final List<WorkbookViewModel> m_workbooks;

    public WorkbookListViewModel(int totalCount, List<WorkbookViewModel> workbooks) {
        m_totalCount = totalCount;
        m_workbooks = workbooks;
    }

    public int getTotalCount() {
        return m_totalCount;
    }

    public List<WorkbookViewModel> getWorkbooks() {
        return m_workbooks;
    }
}
