/*
 * Prints its value attribute through EncodingUtils.encodeHtmlAttr, for text placed inside an HTML
 * attribute value on a JSP page.
 */
package com.elverel.controller.vizql.util.tags;

import com.elverel.core.util.EncodingUtils;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class EncodeHtmlAttributeTag extends TagSupport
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
            out.print(EncodingUtils.encodeHtmlAttr(m_value));
        }
        catch (IOException e)
        {
            throw new JspException("Error: " + e.getMessage());
        }
        // 0 equals TagSupport.SKIP_BODY, so any body of this tag is not evaluated.
        return 0;
    }
}
