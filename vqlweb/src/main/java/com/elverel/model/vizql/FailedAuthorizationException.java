/*
 * Authorization failure that carries a message plus whatever context the chosen constructor was
 * given: workbook and view names, optionally a customized view name, or a guid. Fields the chosen
 * constructor does not set stay null, so each getter may return null.
 */
package com.elverel.model.vizql;

public class FailedAuthorizationException extends VizqlException {
    String m_workbookName;

    String m_viewName;
    
    String m_customizedViewName;
        
    String m_guid;

    /**
     * Delegates with a null message.
     */
    public FailedAuthorizationException() {
        this(null);
    }

    public FailedAuthorizationException(String message) {
        super(message);
    }

    public FailedAuthorizationException(String message, String workbookName, String viewName) {
        super(message);
        this.m_workbookName = workbookName;
        this.m_viewName = viewName;
    }
    
    public FailedAuthorizationException(String message, String workbookName, String viewName, String customizedViewName) {
        super(message);
        this.m_workbookName = workbookName;
        this.m_viewName = viewName;
        this.m_customizedViewName = customizedViewName;
    }

    public FailedAuthorizationException(String message, String guid) {
        super(message);
        this.m_guid = guid;
    }

    public String getWorkbookName() {
        return m_workbookName;
    }

    public String getViewName() {
        return m_viewName;
    }

    public String getGuid() {
        return m_guid;
    }
    
    public String getCustomizedViewName() {
        return m_customizedViewName;
    }
}
