package com.elverel.core.service.checker;

import com.elverel.core.configuration.IApp;
import com.elverel.core.service.IServiceChecker;
import com.elverel.domain.search.ISearchService;

/**
 * Asks whether the search service answers a ping; with search turned off
 * (searchserver.enabled false) there is nothing to wait for.
 */
public class SearchServiceChecker implements IServiceChecker {

    private final IApp m_app;
    private final ISearchService m_searchService;

    public SearchServiceChecker(IApp app, ISearchService searchService) {
        m_app = app;
        m_searchService = searchService;
    }

    @Override
    public String getServiceName() {
        return "Search service";
    }

    @Override
    public boolean isAvailable() {
        // With search disabled this reports available without pinging, so the startup wait ends at
        // once.
        return !m_app.getBool("searchserver.enabled") || m_searchService.ping();
    }
}
