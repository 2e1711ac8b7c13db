/*
 * Declares the customized view operations: listing views with the user's default, saving,
 * updating, deleting and setting a default, each reporting an HTTP status and message.
 */
package com.elverel.model.vizql.service.customizedview;

public interface ICustomizedViewService {
    /**
     * Needs an existing cvId and changes only the name and sharing flag, not the saved content.
     */
    public SaveCustomizedViewResponse updateCustomizedView(SaveCustomizedViewParams params) throws Exception;
    public GetCustomizedViewsResponse getCustomizedViews(GetCustomizedViewsParams params) throws Exception;
    public SaveCustomizedViewResponse saveCustomizedView(SaveCustomizedViewParams params) throws Exception;
    public DestroyCustomizedViewResponse destroyCustomizedView(DestroyCustomizedViewParams params) throws Exception;
    public SetDefaultCustomizedViewResponse setDefaultCustomizedView(SetDefaultCustomizedViewParams params) throws Exception;
}
