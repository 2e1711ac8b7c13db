package com.elverel.core.controller;

import com.elverel.core.configuration.IApp;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Base of the programs' controllers: the settings and a log named after the controller.
 */
public abstract class MVCController {

    /**
     * getClass() gives the concrete controller, so each subclass logs under its own name.
     */
    protected final Log m_logger = LogFactory.getLog(getClass());

    protected final IApp m_app;

    protected MVCController(IApp app) {
        m_app = app;
    }
}
