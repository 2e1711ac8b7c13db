package com.elverel.core.util;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Gives objects that Spring does not create (entities, servlet filters, static helpers) the beans
 * of the running program's context.
 */
@Component
public class ApplicationContextHolder implements ApplicationContextAware {

    private static volatile ApplicationContext s_context;

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        s_context = context;
    }

    public static <T> T getBean(Class<T> type) {
        return s_context.getBean(type);
    }

    public static boolean containsBean(String name) {
        return s_context.containsBean(name);
    }
}
