package com.elverel.model.vizql.service.worksheet;

/**
 * Result of caching a URL; useUrl starts false, so two-step data is used unless a service sets it.
 */
public class CacheUrlResponse {

    /**
     * The URL to use
     */
    public String url;
    
    /**
     * <code>true</code> if the code should use the URL to fetch the contents,
     * <code>false</code> if it should use the data response using two step,
     * <code>null</code> if caller should not care.
     */
    public Boolean useUrl = false;

    
}
