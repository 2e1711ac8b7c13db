package com.elverel.nativeapi.commands;

/**
 * Namespaces for commands that can be used within Tableau Server
 *
 */
public enum CommandNamespace
{
    /**
     * The lowercase strings, not the constant names, are what the native layer receives.
     */
    TabSrv("tabsrv"),
    TabUi("tabui"),
    TabDoc("tabdoc")
    ;

    CommandNamespace(String name)
    {
        m_name = name;
    }

    public String getString() { return m_name; }

    protected final String m_name;

}
