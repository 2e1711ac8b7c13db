package com.elverel.vqlweb.tmpl;

import com.elverel.model.vizql.util.IFreemarkerConfig;

import freemarker.ext.beans.BeansWrapper;
import freemarker.template.Configuration;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.context.WebApplicationContext;

/**
 * The freemarker template engine configuration.
 *
 * Creates a configuration that sets up the templates, wrapper settings etc. to be exposed to the controllers as a bean
 */
public class FreemarkerConfig implements IFreemarkerConfig {

    protected freemarker.template.Configuration m_config;

    /** Web application spring context */
    @Autowired
    protected WebApplicationContext m_webAppContext;

    public FreemarkerConfig() {
        // Created eagerly so getConfig never returns null, though templates load only after
        // initialize runs.
        m_config = new freemarker.template.Configuration();
    }

    @PostConstruct
    public void initialize() {
        // Template paths resolve relative to WEB-INF/views in the servlet context, so the web
        // context must be present when this bean is built.
        m_config.setServletContextForTemplateLoading(m_webAppContext.getServletContext(), "WEB-INF/views");
        // The default BeansWrapper is a shared instance, so the settings below apply to everyone
        // else using it too.
        BeansWrapper objWrapper = BeansWrapper.getDefaultInstance();
        // Templates can read public fields directly, not only getters.
        objWrapper.setExposeFields(true);
        objWrapper.setUseCache(true);
        m_config.setObjectWrapper(objWrapper);
        m_config.setOutputEncoding("UTF-8");
    }

    public Configuration getConfig() {
        return m_config;
    }
}
