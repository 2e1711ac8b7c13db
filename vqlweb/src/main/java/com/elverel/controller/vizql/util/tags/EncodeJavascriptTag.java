/*
 * Writes either a single string or a list of strings through the matching
 * EncodingUtils.encodeJavascript overload, using whichever attribute was set before doStartTag
 * runs.
 */
package com.elverel.controller.vizql.util.tags;

import com.elverel.core.util.EncodingUtils;

import java.io.IOException;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class EncodeJavascriptTag extends TagSupport
{
    private List<String> m_listValues;
    private String m_value;
    
    public void setListValues(List<String> listValues)
    {
        m_listValues = listValues;
    }
    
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
            // A set value wins over a list, and if neither is set, nothing is printed.
            if (m_value != null)
                out.print(EncodingUtils.encodeJavascript(m_value));
            else if (m_listValues != null)
                out.print(EncodingUtils.encodeJavascript(m_listValues));
        }
        catch (IOException e)
        {
            throw new JspException("Error: " + e.getMessage());
        }
        // Returning 0, the value of TagSupport.SKIP_BODY, skips any tag body.
        return 0;
    }
}
