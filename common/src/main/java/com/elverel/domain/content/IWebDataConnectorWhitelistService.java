package com.elverel.domain.content;

/**
 * The list of web data connector urls that extracts may be refreshed from.
 */
public interface IWebDataConnectorWhitelistService {

    /**
     * How web data connector urls are checked; FIXED checks them against the fixed list of the
     * settings.
     */
    enum WhitelistModeType {
        FIXED
    }

    /**
     * FIXED is the only mode, so checks use the list from the settings.
     */
    boolean urlIsWhitelisted(String url);
}
