package com.elverel.domain.alerts;

import com.google.common.collect.ImmutableList;
import com.elverel.domain.search.IPendingItemsTracker;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Extract refresh alerts of workbooks and data sources, and their state in the search index.
 */
public interface IAlertService {
    /**
     * The kind of refresh that failed.
     */
    enum AlertType {
        REFRESH_EXTRACT,
        INCREMENT_EXTRACT
    }

    /**
     * How an item depends on its failed refresh, as stored in the search index: NONE when it has no
     * alert, DIRECT when its own extract failed to refresh, INDIRECT when a published data source it
     * uses failed to refresh.
     */
    enum AlertDependenceType {
        NONE,
        DIRECT,
        INDIRECT;

        /**
         * A workbook's alert is direct when it comes from the workbook's own refresh (no data source).
         */
        public static AlertDependenceType getAlertTypeForWorkbookAlert(AlertData.Alert alert) {
            // A null alert means the item has nothing to flag, so it maps to NONE.
            if (alert == null) {
                return NONE;
            }
            // A workbook alert that carries a data source id came from that published data
            // source's refresh, not the workbook's own, so it counts as INDIRECT.
            return alert.datasourceId == null ? DIRECT : INDIRECT;
        }

        /**
         * A data source's alert is always its own refresh.
         */
        public static AlertDependenceType getAlertTypeForDatasourceAlert(AlertData.Alert alert) {
            return alert == null ? NONE : DIRECT;
        }

        /**
         * @return the names that mean "has an alert" in the search index
         */
        public static List<String> searchableAlertTypes() {
            // NONE is left out, so a search using these strings matches items with either a DIRECT
            // or an INDIRECT alert.
            return ImmutableList.of(DIRECT.toString(), INDIRECT.toString());
        }
    }

    void updateDatasourceSolrIndexRefreshAlertStatus(IPendingItemsTracker tracker, Integer datasourceId);

    void updateWorkbookSolrIndexRefreshAlertStatus(IPendingItemsTracker tracker, Integer workbookId);

    AlertData.Alert getNonLocalizedAlertForDatasource(Integer id);

    Map<Integer, AlertData.Alert> getAlertsForDatasources(Collection<Integer> ids);

    Map<Integer, AlertData.Alert> getAlertsForWorkbooks(Collection<Integer> ids);

    void reapEvents();
}
