/*
 * Spring MVC setup for the backgrounder's web endpoints. It scans com.elverel.backgrounder for
 * controllers and adds an interceptor that marks handled responses as uncacheable. It also
 * registers a multipart resolver for requests that carry file parts.
 */
package com.elverel.backgrounder.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.FilterType;
import org.springframework.stereotype.Controller;
import org.springframework.web.multipart.MultipartResolver;
import org.springframework.web.multipart.commons.CommonsMultipartResolver;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurationSupport;
import org.springframework.web.servlet.mvc.WebContentInterceptor;

/**
 * The Controller include filter adds to the default stereotype filters rather than replacing them.
 * The config and runner packages are excluded from this scan.
 */
@Configuration
@ComponentScan(
        value = "com.elverel.backgrounder",
        includeFilters = {
                @ComponentScan.Filter(type = FilterType.ANNOTATION, value = Controller.class) },
        excludeFilters = {
                @ComponentScan.Filter(type = FilterType.REGEX, pattern = {
                        "com\\.elverel\\.backgrounder\\.config.*",
                        "com\\.elverel\\.backgrounder\\.runner.*"
                }) }
)
public class MvcConfig extends WebMvcConfigurationSupport {

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(webContentInterceptor());
        // The cache interceptor is registered for every handler, including /check_status, before
        // the base class's own registration runs.
        super.addInterceptors(registry);
    }

    @Bean
    public HandlerInterceptor webContentInterceptor() {
        WebContentInterceptor webContentInterceptor = new WebContentInterceptor();
        // Zero cache seconds, an Expires header and Cache-Control including no-store tell clients
        // and proxies to keep no copy. Each /check_status call therefore reflects the current
        // state.
        webContentInterceptor.setCacheSeconds(0);
        webContentInterceptor.setUseExpiresHeader(true);
        webContentInterceptor.setUseCacheControlHeader(true);
        webContentInterceptor.setUseCacheControlNoStore(true);
        return webContentInterceptor;
    }

    @Bean
    public MultipartResolver multipartResolver() {
        // Multipart request parsing is handled by Commons FileUpload through this resolver.
        return new CommonsMultipartResolver();
    }
}
