/*
 * Request parameters carrying port sizes for a worksheet and a dashboard plus a metrics string,
 * all set by the constructor. PortSize is an immutable width and height pair that Jackson builds
 * through its annotated constructor, matching the JSON keys w and h.
 */
package com.elverel.model.vizql.service.dashboard;

import com.elverel.model.vizql.service.VizqlParams;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

public class SetPortSizeParams extends VizqlParams {

    public PortSize worksheetPortSize;
    public PortSize dashboardPortSize;
    public String metricsString;

    public SetPortSizeParams(String sessionId, String layoutId, PortSize worksheetPortSize,
                             PortSize dashboardPortSize, String metricsString) {
        super(sessionId, layoutId);

        this.worksheetPortSize = worksheetPortSize;
        this.dashboardPortSize = dashboardPortSize;
        this.metricsString = metricsString;
    }

    /**
     * Unknown JSON properties are ignored, so keys other than w and h do not make deserialization
     * fail.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PortSize {
        public final int w;
        public final int h;

        @JsonCreator
        public PortSize(@JsonProperty("w") int w, @JsonProperty("h") int h) {
            this.w = w;
            this.h = h;
        }
    }
}
