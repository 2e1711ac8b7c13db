package com.elverel.controller.vizql.util.tags;

import com.elverel.controller.vizql.util.StaticAssets;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.springframework.web.servlet.tags.RequestContextAwareTag;

/**
 * @brief The StaticAssetXdJs class generates HTML markup for js files which can be retrieved across domains.
 */
public class StaticAssetXdJs extends RequestContextAwareTag {

    private String m_value;
    /**
     * Cross-domain output is the default; only an explicit false switches to the plain script tag.
     */
    private Boolean m_isCrossDomain = Boolean.TRUE;
    private Boolean m_checkLocalExistence = Boolean.FALSE;
    
    /**
     * @fn setValue
     * @brief Path to the js file
     */
    public void setValue(String value) {
        this.m_value = value;
    }
    
    /**
     * @fn setIsCrossDomain
     * @brief Is it possible for this javascript file's xmlhttprequest to be delievered cross domain?
     */
    public void setIsCrossDomain(Boolean isCrossDomain) {
        this.m_isCrossDomain = isCrossDomain;
    }

    /**
     * @fn setCheckLocalExistence
     * @brief Does the static asset resource need to be validated for existence in the local repository?
     * 
     * When checkLocalExistence is set to true, the resource must exist locally
     * for the output to be generated (otherwise, an HTML comment is generated instead when debug logging is enabled).
     */
    public void setCheckLocalExistence(Boolean checkLocalExistence) {
        this.m_checkLocalExistence = checkLocalExistence;
    }
    
    @Override
    protected int doStartTagInternal() throws Exception {
        try {
            JspWriter out = pageContext.getOut();
            StaticAssets assets = getRequestContext().getWebApplicationContext().getBean(StaticAssets.class);
            // The existence check runs only when requested, and skips the lookup otherwise;
            // unboxing a null flag here throws.
            if (m_checkLocalExistence && !assets.vizqlStaticAssetExists(m_value)) {
                // A missing resource prints nothing at all unless debug logging is on, and then
                // only an HTML comment with the path.
                if (logger.isDebugEnabled())
                {
                    // The path goes into the comment without escaping.
                    String resourceMissingComment = String.format("<!-- resource does not exist: %s -->", m_value);
                    out.print(resourceMissingComment);
                }
            }
            else {
                // Exactly one of the two tag forms is printed, chosen by the cross-domain flag.
                out.print((m_isCrossDomain) ? assets.getXDomainJavascriptTag(m_value) : assets.getJavascriptTag(m_value));
            }
        } catch (IOException e) {
            throw new JspException("Error: " + e.getMessage());
        }
        return 0;
    }
}
