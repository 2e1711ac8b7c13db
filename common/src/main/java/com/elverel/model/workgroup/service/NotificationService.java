/*
 * Fetches notification data for an application area from a remote REST service, and only in SaaS
 * mode. init caches the SaaS flag and builds one RestTemplate per area with that area's timeout,
 * while each area's enabled flag and service URL are looked up again on every call.
 * getNotificationData checks isAreaEnabled, fills URL variables from the extras and the user's
 * details, and logs failures inside its try, returning null instead of throwing.
 */
package com.elverel.model.workgroup.service;

import com.google.common.base.Strings;
import com.elverel.core.configuration.IApp;
import com.elverel.domain.user.IUser;
import com.elverel.model.workgroup.Site;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.apache.commons.lang.time.StopWatch;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * Implementation for interacting with a remote service to fetch notification data.
 */
@Service
public class NotificationService implements INotificationService {

    private final Log m_logger = LogFactory.getLog(getClass());

    private IApp m_app;
    /**
     * Stays null outside SaaS mode; getNotificationData never reads it then, because isAreaEnabled
     * returns false first.
     */
    private Map<NotificationArea, RestTemplate> m_restTemplates;

    private boolean m_isSaas;

    @Autowired
    public NotificationService(IApp app) {
        m_app = app;
    }

    /**
     * Must run before any request, since it sets the SaaS flag and the template map; Spring calls
     * it once after constructor injection.
     */
    @PostConstruct
    public void init() {
        m_isSaas = m_app.getBool("saas.enabled");

        if (m_isSaas) {
            m_restTemplates = new HashMap<NotificationArea, RestTemplate>();
            // One template per area, each with its own connect and read timeouts read once at startup.
            for (NotificationArea area : NotificationArea.values()) {
                RestTemplate restTemplate = createRestTemplate(area);
                m_restTemplates.put(area, restTemplate);
            }
        }
    }

    /**
     * Enabled needs SaaS on, a true .enabled flag and a non-empty .serviceUrl; e.g. Content reads
     * wgserver.notifications.content.enabled and wgserver.notifications.content.serviceUrl.
     */
    @Override
    public boolean isAreaEnabled(NotificationArea area) {
        if (!m_isSaas) {
            return false;
        }

        boolean enabled = m_app.getBool(areaConfig(area, ".enabled"));
        String serviceUrl = m_app.getString(areaConfig(area, ".serviceUrl"));

        return enabled && !Strings.isNullOrEmpty(serviceUrl);
    }

    @Override
    public NotificationData getNotificationData(NotificationArea area, UserInfo u) {
        return getNotificationData(area, u, null);
    }

    /**
     * Returns null when the area is disabled, the response has no body or the request fails;
     * errors inside the try are logged, not rethrown.
     */
    @Override
    public NotificationData getNotificationData(NotificationArea area, UserInfo u, Map<String, String> extraParams) {
        if (!isAreaEnabled(area)) {
            return null;
        }

        StopWatch timer = new StopWatch();
        timer.start();

        RestTemplate rest = m_restTemplates.get(area);
        String url = getServiceUrl(area);

        try {
            // RestTemplate fills {name} placeholders in the configured URL from this map; entries
            // the URL does not name are ignored.
            ResponseEntity<NotificationData> resp = rest.getForEntity(url, NotificationData.class,
                    getUrlVariables(u, extraParams));
            return resp.hasBody() ? resp.getBody() : null;
        } catch (RestClientException rce) {
            m_logger.error(String.format("error communicating service: area=%s, message=%s", area.getName(),
                    rce.getMessage()), rce);
            return null;
        } catch (Exception e) {
            m_logger.error(String.format("misc service error: area=%s, message=%s", area.getName(), e.getMessage()), e);
            return null;
        } finally {
            // Runs after success and after every caught failure, logging the URL and the elapsed
            // milliseconds.
            timer.stop();
            String msg = String.format("Notification request (%s) took %d ms", url, timer.getTime());
            m_logger.info(msg);
        }
    }

    private Map<String, String> getUrlVariables(UserInfo userInfo, Map<String, String> extraParams) {
        HashMap<String, String> vars = new HashMap<String, String>();
        if (extraParams != null) {
            vars.putAll(extraParams);
        }

        // Put after the extras, so a same-named extra is overwritten; the user keys below override
        // extras the same way.
        vars.put("logicalServerInstanceId", m_app.getString("saas.logical_server_instance_id"));

        if (userInfo == null) {
            return vars;
        }

        if (userInfo.user != null) {
            IUser u = userInfo.user;
            vars.put("username", u.getSystemUser().getName());
            vars.put("userId", String.valueOf(u.getId()));
            vars.put("userAuthId", u.getSystemUser().getAuthUserId());
            vars.put("userLuid", u.getLuid());
            vars.put("siteId", u.getSiteId().toString());
            vars.put("siteUrl", u.getSite().getUrlNamespace());
            vars.put("siteLuid", ((Site) u.getSite().getStructuralObject()).getLuid());
        }

        if (userInfo.language != null) {
            vars.put("userLanguage", userInfo.language.getCode());
        }

        if (userInfo.locale != null) {
            vars.put("userLocale", userInfo.locale.getCode());
        }

        if (userInfo.timeZone != null) {
            // The XXX pattern gives the zone's offset at the current instant, e.g. -04:00, or Z
            // for a zero offset, so daylight saving is reflected.
            SimpleDateFormat format = new SimpleDateFormat("XXX");
            format.setTimeZone(userInfo.timeZone);
            vars.put("userTimeZone", format.format(new Date()));
        }

        return vars;
    }

    /**
     * Builds config keys from the area name; e.g. GettingStarted with .timeout gives
     * wgserver.notifications.gettingstarted.timeout.
     */
    private static String areaConfig(NotificationArea area, String suffix) {
        return new StringBuilder("wgserver.notifications.").append(area.getName()).append(suffix).toString();
    }

    private RestTemplate createRestTemplate(NotificationArea area) {
        SimpleClientHttpRequestFactory requestFactory = new SimpleClientHttpRequestFactory();
        // The area timeout applies to both connecting and reading.
        int timeout = m_app.getInt(areaConfig(area, ".timeout"));
        requestFactory.setConnectTimeout(timeout);
        requestFactory.setReadTimeout(timeout);
        return new RestTemplate(requestFactory);
    }

    private String getServiceUrl(NotificationArea area) {
        return m_app.getString(areaConfig(area, ".serviceUrl"));
    }
}
