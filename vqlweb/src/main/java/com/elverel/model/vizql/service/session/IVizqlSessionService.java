package com.elverel.model.vizql.service.session;

import com.elverel.model.vizql.service.VizqlParams;
import com.elverel.model.vizql.util.Capabilities;
import com.elverel.model.workgroup.Session;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.containermessages.EnsureResponse;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * Service level APIs for the {@link com.elverel.nativeapi.dll.VQLSessionPtr} object we obtain
 * from vizql core
 */
public interface IVizqlSessionService
{
    /**
     * Resolves the user and workgroup session for a session id.
     * @param wgSessionId
     */
    public Session resolveUserAndSession(final String wgSessionId) throws Exception;

    /**
     * Creates a vizql session.
     * @param user
     * @param session
     */
    public CreateSessionResponse createVqlSession(final User user, final Session session) throws Exception;

    /**
     * Sets the language and locale state of the given workgroup session.
     * @param session
     */
    public void setStateLanguageAndLocale(Session session);

    /**
     * Checks the status of the service.
     */
    public String checkStatus();

    /**
     * Gets debug information about possible memory leaks from the core session.
     * @return A temp file containing the debug information.
     */
    public File getPossibleMemoryLeaks() throws Exception;

    /**
     * Gets performance counters data from VizQL Server session.
     * @param params The parameters for the performance counters request.
     * @return The performance counter data.
     */
    public String getPerfCounters(GetPerfCountersParams params) throws Exception;

    /**
     * Forces the workbook of the session to load.
     * @param params
     */
    public void forceLoadWorkbook(final VizqlParams params) throws Exception;

    /**
     * Outputs the workbook XML of the session.
     * @param params
     */
    public OutputWorkbookXMLResponse outputWorkbookXML(final VizqlParams params) throws Exception;

    /**
     * Used to get the errors from vizql core.
     * @param params
     */
    public FetchErrorsResponse fetchErrors(final VizqlParams params);

    /**
     * Reverts the workbook of the session.
     * @param params
     */
    public void revertWorkbook(final VizqlParams params);

    /**
     * Used to get the global filter state from vizql core.
     * @param params
     */
    public FetchGlobalFilterResponse fetchGlobalFilters(final VizqlParams params);

    /**
     * The Session service provides a wrapper for layout ensure action.
     * @param params
     */
    public EnsureResponse ensureLayout(final EnsureParams params) throws Exception;

    /**
     * The Session service provides a wrapper for the display button action.
     * @param embedded - whether the view is embedded
     * @param property - The name of the setting that decides for an embedded view
     */
    public boolean displayButton(final boolean embedded, final String property);

    /**
     * Gets a temporary file of the session.
     * @param params
     */
    GetTempFileResponse getTempFile(final GetTempFileParams params) throws Exception;

    /**
     * Wrapper for the create and save shared view action, which saves
     * the current user view and returns a GUID for the shared view.
     *
     * @param params
     */
    CreateAndSaveSharedViewResponse createAndSaveSharedView(CreateAndSaveSharedViewParams params) throws Exception;

    /**
     * Wrapper for the publish session action, which publishes the
     * workbook currently in the session and returns information about the published workbook.
     *
     * @param params
     */
    PublishSessionResponse publishSession(final PublishSessionParams params) throws Exception;

    /**
     * Wrapper for the publish session action that publishes the
     * workbook currently in the session as a new workbook.
     *
     * @param params
     */
    public PublishSessionResponse publishSessionAsNewWorkbook(PublishSessionParams params) throws Exception;

    /**
     * Returns the TCV string for the current session from core
     * @param params
     */
    public String getSessionTcv(final VizqlParams params) throws Exception;

    /**
     * Destroys the vizql remote session on behalf of the workgroup session.
     *
     * @param params
     */
    public boolean destroy(final DestroySessionParams params);

    /**
     * Sets up the context for the vizql session.
     * @param params
     */
    public void setUpContext(final VizqlParams params);

    /**
     * Clears a session.
     *
     * @param userSessionId The full session id (user and workgroup).
     * @return the future that has the clean session task
     */
    public Future<Boolean> clearSession(final String userSessionId);

    /**
     * Marks the session to be ignored during the cleaning process.
     *
     * @param userSessionId The full session id (user and workgroup).
     */
    public void setIgnore(final String userSessionId);

    /**
     * Bootstrap the data for the session.
     * @param bootstrapParams Required bootstrap params.
     * @return Returns bootstrap data.
     */
    public BootstrapResponse bootstrapSession(final BootstrapParams bootstrapParams) throws Exception;

    /**
     * Get the world updates for the current session.
     *
     * @param params The params.
     * @return The world update data.
     */
    public String getWorldUpdate(final GetWorldUpdateParams params) throws Exception;

    /**
     * Get the capabilities for the currently loaded dashboard.
     * @param params The params.
     * @return The capabilities map of the current dashboard.
     */
    public Map<Capabilities, Boolean> getCapabilities(final GetCapabilitiesParams params);

    /**
     * Get the count of views in the session.
     *
     * @param params The vizql params.
     * @return The view count.
     */
    public int getViewCount(final VizqlParams params);

    /**
     * Auto-saves the session.
     *
     * @param session The session.
     *
     * @return Whether the save succeeded.
     */
    public boolean autoSaveSession(final String session);
}
