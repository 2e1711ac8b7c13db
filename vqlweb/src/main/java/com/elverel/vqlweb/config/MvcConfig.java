package com.elverel.vqlweb.config;

import com.elverel.controller.vizql.util.StateLocaleResolver;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.FilterType;
import org.springframework.stereotype.Controller;
import org.springframework.web.multipart.MultipartResolver;
import org.springframework.web.multipart.commons.CommonsMultipartResolver;
import org.springframework.web.servlet.LocaleResolver;
import org.springframework.web.servlet.ViewResolver;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurationSupport;
import org.springframework.web.servlet.view.InternalResourceViewResolver;

/**
 * The dispatcher's configuration of vqlweb: its RequestMapper and the @Controllers it takes
 * (ViewerController, MetricsController), which the root context of {@link AppConfig} leaves out.
 */
@Configuration
@ComponentScan(
        value = { "com.elverel.vqlweb", "com.elverel.controller.vizql" },
        useDefaultFilters = false,
        includeFilters = {
                @ComponentScan.Filter(type = FilterType.ANNOTATION, value = Controller.class) }
)
public class MvcConfig extends WebMvcConfigurationSupport {

    @Bean
    public ViewResolver viewResolver() {
        // View names such as "viewer/show" are the JSPs under WEB-INF/views.
        InternalResourceViewResolver viewResolver = new InternalResourceViewResolver();
        // For example, "viewer/show" resolves to /WEB-INF/views/viewer/show.jsp.
        viewResolver.setPrefix("/WEB-INF/views/");
        viewResolver.setSuffix(".jsp");
        return viewResolver;
    }

    @Bean
    public LocaleResolver localeResolver(StateLocaleResolver stateLocaleResolver) {
        // The dispatcher finds its locale resolver by this name; the resolver is the root
        // context's.
        return stateLocaleResolver;
    }

    // The DispatcherServlet looks up a bean named multipartResolver. The method name gives the
    // bean that name, so renaming it turns multipart parsing off.
    @Bean
    public MultipartResolver multipartResolver() {
        // publish, publish_as and the filter searches bind a MultipartHttpServletRequest.
        return new CommonsMultipartResolver();
    }
}
