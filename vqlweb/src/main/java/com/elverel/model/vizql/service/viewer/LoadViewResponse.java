/*
 * Bundles the three intermediate results of a view load (the setup response, the ensure response
 * and the fetched view payload) with a start time, all fixed at construction.
 */
package com.elverel.model.vizql.service.viewer;

import com.elverel.model.vizql.service.viewer.workbookpayload.FetchViewResponse;
import com.elverel.model.workgroup.containermessages.EnsureResponse;
import com.elverel.model.workgroup.containermessages.SetupForViewResponse;

public class LoadViewResponse
{
    /** Response on which the view is fetched.  Includes caps, views, etc.
     */
    public final FetchViewResponse fetchViewResponse;
    public final SetupForViewResponse setupForViewResponse;
    public final EnsureResponse ensureResponse;

    /**
     * Boxed, so it may be null, unlike a primitive long.
     */
    public final Long startTime;

    /**
     * The parameter order differs from the field order: setup, ensure, fetch, then start time, so
     * callers must pass the values in this order.
     */
    public LoadViewResponse(SetupForViewResponse setupForViewResponse,
                            EnsureResponse ensureResponse,
                            FetchViewResponse fetchViewResponse,
                            Long startTime)
    {
        this.setupForViewResponse = setupForViewResponse;
        this.ensureResponse = ensureResponse;
        this.fetchViewResponse = fetchViewResponse;
        this.startTime = startTime;
    }


}
