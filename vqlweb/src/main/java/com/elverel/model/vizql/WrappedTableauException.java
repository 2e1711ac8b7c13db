/*
 * Wraps a TableauException as both cause and field, exposing its message vector and its message. A
 * null wrapped exception yields an empty list from getMessages and an empty string from getMessage
 * instead of throwing.
 */
package com.elverel.model.vizql;

import com.google.common.collect.Lists;
import com.elverel.nativeapi.dll.TableauException;

import java.util.List;

public class WrappedTableauException extends VizqlException {
    private final TableauException m_exception;
    
	public WrappedTableauException(TableauException e) {
		super(e);
        m_exception = e;
	}
    
    public TableauException getException() {
        return m_exception;
    }

    public List<String> getMessages() {
        return m_exception == null ? Lists.<String>newArrayList() : m_exception.GetMessagesVector();
    }
    
    @Override
    public String getMessage() {
        return m_exception == null ? "" : m_exception.getMessage();
    }
}
