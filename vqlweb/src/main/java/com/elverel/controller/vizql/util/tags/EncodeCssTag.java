/*
 * Prints a tag attribute into CSS. Normally the value is encoded by EncodingUtils.encodeCss; in
 * numeric mode it is printed raw, but only when EncodingUtils.isCssNumber accepts it.
 */
package com.elverel.controller.vizql.util.tags;

import com.elverel.core.util.EncodingUtils;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class EncodeCssTag extends TagSupport
{
    private String m_value;
    private boolean m_isNumeric;
    
    public void setValue(String value)
    {
        m_value = value;
    }
    
    public void setNumeric(String value)
    {
        // Only "true", in any letter case, turns numeric mode on; null or any other text turns it
        // off.
        m_isNumeric = Boolean.parseBoolean(value);
    }
    
    @Override
    public int doStartTag() throws JspException
    {
        try
        {
            JspWriter out = pageContext.getOut();
            
            if (m_isNumeric)
                if (EncodingUtils.isCssNumber(m_value))
                    out.print(m_value);
                else
                    out.print("/* invalid numeric value */ 0");
            else
                out.print(EncodingUtils.encodeCss(m_value));
        }
        catch (IOException e)
        {
            throw new JspException("Error: " + e.getMessage());
        }
        return 0;
    }
}
