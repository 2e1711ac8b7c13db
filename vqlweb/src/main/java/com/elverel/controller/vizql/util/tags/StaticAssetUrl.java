package com.elverel.controller.vizql.util.tags;

import com.elverel.controller.vizql.util.StaticAssets;
import com.elverel.core.util.EncodingUtils;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.springframework.web.servlet.tags.RequestContextAwareTag;

/**
 * @brief The StaticAssetUrl class generates a Url that includes the prefix for Static Assets when appropriate.
 */
public class StaticAssetUrl extends RequestContextAwareTag {

    private String m_value;
    private Boolean m_prefix = true;
    /**
     * Unboxed in doStartTagInternal, so a null value there throws a NullPointerException.
     */
    private Boolean m_jsEncode = false;

    /**
     * @fn setValue
     * @brief Path to the asset
     */
    public void setValue(String value) {
        this.m_value = value;
    }

    /**
     * @fn setPrefix
     * @brief Should the resulting path include the Static ASset prefix?
     */
    public void setPrefix(Boolean prefix) {
        this.m_prefix = prefix;
    }
    
    /**
     * @fn setJsEncode
     * @brief Should the resulting path be JS-encoded?
     */
    public void setJsEncode(Boolean jsEncode) {
    	this.m_jsEncode = jsEncode;
    }

    @Override
    protected int doStartTagInternal() throws Exception {
        try {
            JspWriter out = pageContext.getOut();
            StaticAssets assets = getRequestContext().getWebApplicationContext().getBean(StaticAssets.class);
            // The URL is built before any encoding, so the prefix choice applies in both output
            // modes.
            String url = assets.getContentUrl(this.m_value, this.m_prefix);
            // JavaScript encoding is off by default; it only applies when the page sets jsEncode
            // to true.
            url = m_jsEncode ? EncodingUtils.encodeJavascript(url) : url;
            out.print(url);
        } catch (IOException e) {
            throw new JspException("Error: " + e.getMessage());
        }
        return 0;
    }
}
