/*
 * Builds the dispatcher context of the dataserver on top of the root context. The scan registers
 * the stereotyped components under com.elverel.dataserver, controllers among them, but skips any
 * class whose name falls in the config package, so neither this class nor the root context's
 * configuration is registered a second time through the scan.
 */
package com.elverel.dataserver.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.FilterType;
import org.springframework.stereotype.Controller;
import org.springframework.web.multipart.MultipartResolver;
import org.springframework.web.multipart.commons.CommonsMultipartResolver;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurationSupport;

/**
 * The dispatcher's configuration of the dataserver: its RequestMapper, over the root context of
 * {@link AppConfig}.
 */
@Configuration
@ComponentScan(
        value = "com.elverel.dataserver",
        includeFilters = {
                @ComponentScan.Filter(type = FilterType.ANNOTATION, value = Controller.class) },
        excludeFilters = {
                @ComponentScan.Filter(type = FilterType.REGEX, pattern = {
                        "com\\.elverel\\.dataserver\\.config.*"
                }) }
)
public class MvcConfig extends WebMvcConfigurationSupport {

    // The DispatcherServlet looks this resolver up by the bean name multipartResolver, which the
    // method name supplies, so renaming the method would leave multipart requests unparsed.
    @Bean
    public MultipartResolver multipartResolver() {
        // prepare, createTable and insertData bind a MultipartHttpServletRequest.
        return new CommonsMultipartResolver();
    }
}
