/*
 * Result of bootstrapping a session, serialized to JSON without null fields; the world update is
 * emitted as raw JSON, while the native chunk vector and the response pointer stay out of the
 * output.
 */
package com.elverel.model.vizql.service.session;

import com.elverel.nativeapi.dll.BootstrapSessionActionResponsePtr;
import com.elverel.nativeapi.dll.TStringVector;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonRawValue;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class BootstrapResponse
{
    public String    sheetName;
    public String    layoutId;
    public boolean   allowSubscriptions;
    /**
     * The string is written verbatim into the JSON, so it must already be valid JSON text.
     */
    @JsonRawValue
    public String    worldUpdate;
    @JsonIgnore
    public TStringVector worldUpdateChunks;
    public String    newSessionId;
    public String    newClientNum;
    public String    workbookLocale;

    @JsonIgnore
    public BootstrapSessionActionResponsePtr respRef;
}
