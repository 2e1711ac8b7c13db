package com.elverel.controller.vizql.util.tags;

import com.elverel.controller.vizql.util.StaticAssets;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.springframework.web.servlet.tags.RequestContextAwareTag;

/**
 * @brief The StaticAssetCss class generates HTML markup for css files.
 * 
 */
public class StaticAssetCss extends RequestContextAwareTag
{
    private String m_value;
    /**
     * A Boolean rather than a boolean; setting it to null would pass null to getCSSTag.
     */
    private Boolean m_prefix = true;
    
    /**
     * @fn setValue
     * @brief Path to the css file
     */
    public void setValue(String value)
    {
        this.m_value = value;
    }
    
    /**
     * @fn setPrefix
     * @brief Should the resulting path include the Static ASset prefix?
     */
    public void setPrefix(Boolean prefix)
    {
    	this.m_prefix = prefix;
    }
    
    @Override
    protected int doStartTagInternal() throws Exception
    {
        try
        {
            JspWriter out = pageContext.getOut();
            // The StaticAssets bean is looked up from the Spring web application context on every
            // tag use.
            StaticAssets assets = getRequestContext().getWebApplicationContext().getBean(StaticAssets.class);
            // The prefix flag defaults to true, so the prefixed path is used unless the page sets
            // it to false.
            out.print(assets.getCSSTag(this.m_value,this.m_prefix));
        }
        catch (IOException e)
        {
            throw new JspException("Error: " + e.getMessage());
        }
        return 0;
    }
}
