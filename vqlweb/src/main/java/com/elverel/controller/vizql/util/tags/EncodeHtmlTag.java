/*
 * Prints its value attribute through EncodingUtils.encodeHtml to the current page output.
 */
package com.elverel.controller.vizql.util.tags;

import com.elverel.core.util.EncodingUtils;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class EncodeHtmlTag extends TagSupport
{
    private String m_value;

    public void setValue(String value)
    {
        m_value = value;
    }
    
    @Override
    public int doStartTag() throws JspException
    {
        try
        {
            JspWriter out = pageContext.getOut();
            out.print(EncodingUtils.encodeHtml(m_value));
        }
        catch (IOException e)
        {
            // The JspException carries only the message text, and the IOException is not chained
            // as its cause, so its stack trace is lost.
            throw new JspException("Error: " + e.getMessage());
        }
        return 0;
    }
}
