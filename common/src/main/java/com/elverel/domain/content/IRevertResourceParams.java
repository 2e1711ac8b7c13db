package com.elverel.domain.content;

/**
 * What reverting a workbook or datasource to an earlier version needs from the request: the host
 * and xml base the content is published under, and the requester's locale.
 */
public interface IRevertResourceParams {

    String getHost();

    String getXmlBase();

    /**
     * Locale as a plain String. Its format is not checked here.
     */
    String getLocale();
}
