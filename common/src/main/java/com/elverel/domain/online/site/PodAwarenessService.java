package com.elverel.domain.online.site;

import com.google.common.base.Strings;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.IApp;
import com.elverel.domain.exceptions.LoginFailedException;
import com.elverel.domain.exceptions.RedirectToOtherPodException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.online.services.IClientFactory;
import com.elverel.domain.site.IPodAwarenessService;
import com.elverel.multiinstance.data.client.IMultiInstanceDataClient;
import com.elverel.multiinstance.data.client.ISite;
import com.elverel.multiinstance.data.client.IUser;

import java.util.Collection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Service that exists to resolve and help validate the pod on which a site lives.
 * 
 */
@Component
public class PodAwarenessService implements IPodAwarenessService {
	private final ConfigurationSupportService m_configurationSupportService;
	private final IMultiInstanceDataClient m_midsClient;
	private final String m_selfCanonicalURL;
	private final Log m_logger = LogFactory.getLog(getClass());

	@Autowired
	public PodAwarenessService(ConfigurationSupportService configurationSupportService,
							IClientFactory clientFactory,
							IApp app) {
		m_configurationSupportService = configurationSupportService;
		m_midsClient = clientFactory.midsClientInstance();
		m_selfCanonicalURL = "https://" + app.getString("gateway.public.host");
	}

	public void validateOnCorrectPod(String siteNamespace, Boolean siteFoundOnThisPod, String requestHost) throws RedirectToOtherPodException {

        // The pod check comes first so a site on another pod redirects there rather than to this
        // pod's canonical name.
        validateSiteIsOnThisPod(siteNamespace, siteFoundOnThisPod);

        // If we've gotten this far, then this pod is the correct pod for this site
        validateAccessedThroughCanonicalName(requestHost);
	}

    public void validateSiteIsOnThisPod(String siteNamespace, Boolean siteFoundOnThisPod) {

        // If site lookup is being performed internally, then the site will always be on this pod
        if (!m_configurationSupportService.isSiteLookupExternal()) {
            return;
        }

        // If namespace isn't passed in yet, then we don't know whether this pod is correct
        if (Strings.isNullOrEmpty(siteNamespace)) {
            return;
        }

        // If this site doesn't exist -- then we're on the right pod (since we'll error out on the page)
        ISite site = m_midsClient.getSiteByUri(siteNamespace);
        if (site == null) {
            return;
        }

        // If site does not have a pod assigned, we can't know whether that pod is correct or not, so fail open
        String location = site.getInstanceDomain();
        if (Strings.isNullOrEmpty(location)) {
            return;
        }

        // If we've already done look-up of this site, and found it not on this pod
        if (siteFoundOnThisPod != null && siteFoundOnThisPod == false) {
            throw new RedirectToOtherPodException(location);
        }

        // Otherwise -- we have to do the check ourselves -- if we are not on the correct pod, throw an exception
        if (!location.equals(m_selfCanonicalURL)) {
            if (siteFoundOnThisPod == null) {
                throw new RedirectToOtherPodException(location);
            }
            // We thought we had found this site on this pod already, so this is a critical error
            throw new LoginFailedException(CommonErrorCode.UNEXPECTED_ERROR_OCCURRED, String.format("For site %s, location data in MIDS for site: %s", siteNamespace, location));
        }
    }

    public void validateOnCorrectPod(String authUserId) throws RedirectToOtherPodException {
        // If site lookup is being performed internally, then the site will always be on this pod
        if (!m_configurationSupportService.isSiteLookupExternal()) {
			return;
		}

		// If this user doesn't exist -- then we're on the right pod
		IUser midsUser = m_midsClient.getUser(authUserId);
		if (midsUser == null) {
			return;
		}

		// If user is associated with any site on another pod, then we're redirecting the user to that pod
		Collection<? extends ISite> c = midsUser.getSites();
		// The first site on a different pod decides the redirect, so with several such pods the
		// result depends on collection order.
		for(ISite arbitrarySiteWithUser : c) {

			// If site does not have a pod assigned, we can't know whether that pod is correct or not, so fail open
			if (arbitrarySiteWithUser == null) continue;
			String location = arbitrarySiteWithUser.getInstanceDomain();
			if (Strings.isNullOrEmpty(location)) continue;

			// Redirect request to the other pod if we don't match this site
			if (!location.equals(m_selfCanonicalURL)) {
				throw new RedirectToOtherPodException(location);
			}
		}
    }

	public void validateAccessedThroughCanonicalName(String requestHost) {
        // If site lookup is being performed internally, then there is no chance of a redirect from an improper name
        if (!m_configurationSupportService.isSiteLookupExternal()) {
            return;
        }

        // A null host skips the check and is allowed through.
        if (requestHost != null) {
            if (m_selfCanonicalURL.equals(requestHost)) {
                // The request came in through this pod's canonical name
                return;
            }

            m_logger.debug(String.format("server name doesn't match. Canonical name is '%s', request host is '%s'.", m_selfCanonicalURL, requestHost));
            throw new RedirectToOtherPodException(m_selfCanonicalURL);
        }
    }
}
