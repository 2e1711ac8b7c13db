package com.elverel.model.vizql.service.session;

import com.elverel.model.vizql.service.dashboard.SetPortSizeParams;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * Parameters for bootstrapping a VizQL session.
 */
public class BootstrapParams extends SetPortSizeParams
{
    /**
     * Jackson ignores this field, so it is neither read from nor written to JSON.
     */
    @JsonIgnore
    public String ascParams;

    public String locale;
    public String workbookLocale;
    public String language;

    public boolean browserRenderingSupportedAndConfigured;
    public int     browserRenderingThreshold;
    public int     filterTileSize;
    public float   devicePixelRatio;
    public int     imageSizeLimit;
    public int     clientRenderPixelLimit;
    public boolean formatDataValueLocally;
    public String  clientNum;
    public String  stickySessionKey;
    public String  syncSessionState;
    public String  sessionFlags;
    public boolean verboseMode;
    /**
     * Starts as an empty string, so a request without this key leaves it non-null.
     */
    public String  userAgent = "";

    /**
     * Creates a bootstrap params object with default values for some fields.
     *
     * @param wgSessionId     The associated workgroup session id.
     * @param wdPortSize      The worksheet port size.
     * @param dbPortSize      The dashboard port size.
     * @param browserRendMetr The browser render measures.
     */
    public BootstrapParams(final String wgSessionId, final PortSize wdPortSize, final PortSize dbPortSize, final String browserRendMetr)
    {
        // The second argument is passed as null because bootstrap has no value to give for it.
        super(wgSessionId, null, wdPortSize, dbPortSize, browserRendMetr);
    }

    /**
     * Bootstrap runs without taking the shared data lock that other SetPortSizeParams actions may
     * take.
     */
    @Override
    public boolean shouldAcquireSharedDataLock()
    {
        return false;
    }
}
