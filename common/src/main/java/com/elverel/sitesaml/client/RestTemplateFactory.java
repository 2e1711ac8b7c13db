/*
 * Builds a RestTemplate that logs each request and response through a LoggingInterceptor writing
 * to the given log.
 */
package com.elverel.sitesaml.client;

import java.util.Arrays;

import org.apache.commons.logging.Log;
import org.springframework.http.client.BufferingClientHttpRequestFactory;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

public class RestTemplateFactory {
    public RestTemplate getLoggingTemplate(Log log) {
        RestTemplate template = new RestTemplate();
        // Buffering lets the interceptor read the response body for DEBUG or ERROR logging while
        // the template can still read that body afterwards.
        template.setRequestFactory(new BufferingClientHttpRequestFactory(new SimpleClientHttpRequestFactory()));
        template.setInterceptors(Arrays.asList((ClientHttpRequestInterceptor)new LoggingInterceptor(log)));
        return template;
    }
}
