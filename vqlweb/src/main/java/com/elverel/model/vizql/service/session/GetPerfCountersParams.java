/*
 * Immutable request for performance counters: all three fields are final and set only in the
 * constructor.
 */
package com.elverel.model.vizql.service.session;

import java.util.Date;

/**
* get perf counters parameter object.
*/
public class GetPerfCountersParams
{
    public final boolean getMetadata;
    public final Date lastRecordedDate;
    public final String marker;

    /**
     * Arguments are stored without checks, so a null date or marker passes through unchanged.
     */
    public GetPerfCountersParams(final boolean getMetadata,
                                 final Date lastRecordedDate,
                                 final String marker)
    {
        this.getMetadata = getMetadata;
        this.lastRecordedDate = lastRecordedDate;
        this.marker = marker;
    }
}
