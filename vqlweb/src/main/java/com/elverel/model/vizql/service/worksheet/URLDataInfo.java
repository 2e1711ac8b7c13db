/*
 * Link entry used in the launch lists of the select and tooltip responses. It holds url, t and an
 * optional display text d, which is left out of the JSON when null.
 */
package com.elverel.model.vizql.service.worksheet;

import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class URLDataInfo {
    public String url;
    public String t;
    // display text
    public String d = null;

    public URLDataInfo() {
    }

    public URLDataInfo(String url, String t) {
        this.url = url;
        this.t = t;
    }

    public URLDataInfo(String url, String t, String d) {
        this.url = url;
        this.t = t;
        this.d = d;
    }
}
