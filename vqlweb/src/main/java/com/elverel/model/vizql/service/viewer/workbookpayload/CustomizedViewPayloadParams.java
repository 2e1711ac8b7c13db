package com.elverel.model.vizql.service.viewer.workbookpayload;

import com.elverel.model.workgroup.util.CacheKeyGenerator;

/**
 * Parameters for a customized view: the user and view name are added to the parent cache key.
 */
public class CustomizedViewPayloadParams extends NormalWorkbookPayloadParams
{
    public String customizedViewUser;   // user account
    public String customizedViewName;   // view name

    @Override
    public CacheKeyGenerator<Object> getCacheKey()
    {
        // Adds the customized view name and user to the parent key.
        CacheKeyGenerator<Object> cacheKeyGenerator = super.getCacheKey();

        // Both fields are added even when null, so customized views with different users or names
        // get distinct keys.
        cacheKeyGenerator.add("customizedViewName", this.customizedViewName);
        cacheKeyGenerator.add("customizedViewUser", this.customizedViewUser);

        return cacheKeyGenerator;
    }
}
