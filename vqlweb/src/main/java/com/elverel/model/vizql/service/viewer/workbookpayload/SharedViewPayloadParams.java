/*
 * Shared view request parameters: the normal parameters plus the shared view guid, which also goes
 * into the cache key, so each guid is cached separately.
 */
package com.elverel.model.vizql.service.viewer.workbookpayload;

import com.elverel.model.workgroup.util.CacheKeyGenerator;

public class SharedViewPayloadParams extends NormalWorkbookPayloadParams {
    public String guid;

    
    @Override
    public CacheKeyGenerator<Object> getCacheKey() {
        CacheKeyGenerator<Object> cacheKeyGenerator = super.getCacheKey();
        cacheKeyGenerator.add("guid", guid);
        return cacheKeyGenerator;
    }
}
