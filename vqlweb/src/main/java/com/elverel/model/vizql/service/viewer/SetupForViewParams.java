package com.elverel.model.vizql.service.viewer;

import com.elverel.model.vizql.service.VizqlParams;
import com.elverel.nativeapi.dll.VQLSessionPtr;

/**
 * Base setup parameters for loading a view; subclasses add their own lookup keys.
 */
public class SetupForViewParams extends VizqlParams
{
    private VQLSessionPtr session;
    //
    // Data members:
    //
    public String workbookName;
    public String viewName;

    /**  remote ip representing ip of end user we're processing request for */
    public String remoteIp;

    public boolean isAuthoring = false;
    public boolean showOriginalView = false;
    /** disable shared VQLSession for this request */
    public boolean disableSharedSessions;
    /** authoring sheet identifier */

    public String authoringSheet;
    /**
     * Defaults to true, so a load counts as a view unless a caller turns this off.
     */
    public boolean incrementViewCount = true;
    /**
     * Empty string rather than null, so readers need no null check.
     */
    public String applyShowParamsString = "";
    public String cvUser;
    public String cvName;
    public ILocaleSetterProvider localeSetter; // provider that sets the locale

    /** For managing data source repo query batches - dumb bag of a string */
    public String dataSourceRepoUrl;


    /**
     * Every constructor chains to the three-argument form, so any field not passed in starts as
     * null.
     */
    public SetupForViewParams()
    {
        this(null, null, null);
    }

    public SetupForViewParams(String sessionId)
    {
        this(sessionId, null, null);
    }

    public SetupForViewParams(String sessionId, String workbookName, String viewName)
    {
        super(sessionId);
        this.workbookName = workbookName;
        this.viewName = viewName;
    }

    /**
     * No session id here; it is null and a caller must set it later if one is needed.
     */
    public SetupForViewParams(String workbookName, String viewName, String cvUser, String cvName)
    {
        this(null, workbookName, viewName);

        this.cvUser = cvUser;
        this.cvName = cvName;
    }


    /**
     * Defers setting the locale until it is needed.
     */
    public interface ILocaleSetterProvider {

        void setLocale();
    }



}
