/*
 * Holds one multi-instance site and answers ISite calls by reading from it: the name passes
 * straight through, the URL namespace is the site's URI, the LUID is its id as text, and the
 * status is translated from its SiteState. Every other member throws
 * UnsupportedOperationException, so this wrapper fits only code that reads those four values.
 */
package com.elverel.domain.online.site;

import com.elverel.domain.site.ISite;
import com.elverel.multiinstance.data.client.SiteState;

import java.util.Date;

/**
 * ISiteToISiteWrapper is a wrapper around a MIDS site, exposing it as a workgroup ISite.
 * Only the name, URL namespace, status and LUID are supported.
 */
@SuppressWarnings("WeakerAccess") public class ISiteToISiteWrapper implements ISite {
	/**
	 * Every supported getter reads from this site, so a null here fails on the first such call.
	 */
	private com.elverel.multiinstance.data.client.ISite m_miISite;

	public ISiteToISiteWrapper(com.elverel.multiinstance.data.client.ISite miISite) {
		m_miISite = miISite;
	}

	public Object getStructuralObject() {
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override public Integer getId() {
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override public String getName() {
		return m_miISite.getName();
	}

	@Override public String getUrlNamespace() {
		// The namespace is the site's URI as stored, with no transformation.
		return m_miISite.getUri();
	}

	public String getPrefix() {
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override public Status getStatus() {
		// A null state makes the switch itself throw NullPointerException.
		SiteState state = m_miISite.getState();
		switch (state) {
			case ACTIVE:
				return Status.active;
			case SUSPENDED:
				return Status.suspended;
			// A migrating site is reported as locked.
			case MIGRATING:
				return Status.locked;
			// DELETED and any state without its own case throw instead of mapping to a Status.
			case DELETED:
			default:
				// THIS SHOULD NOT HAPPEN
				throw new UnsupportedOperationException("Not implemented");
		}
	}

	public boolean isStorageQuotaEnabled() {
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override public Long getStorageQuota() {
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override public String getLuid() {
		// The LUID is the string form of the wrapped site's id; a null id throws
		// NullPointerException.
		return m_miISite.getId().toString();
	}

	public boolean isUserQuotaEnabled() {
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override public Integer getUserQuota() {
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override public ContentAdminMode getContentAdminMode() {
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override public boolean isMetricsEnabled() {
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override public boolean isAuthoringEnabled() {
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override public boolean isSubscriptionsEnabled() {
		throw new UnsupportedOperationException("Not implemented");
	}

	public boolean isCustomSubscriptionsEmailEnabled() {
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override public String getCustomSubscriptionsEmail() {
		throw new UnsupportedOperationException("Not implemented");
	}

	public boolean isCustomSubscriptionsFooterEnabled() {
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override public String getCustomSubscriptionsFooter() {
		throw new UnsupportedOperationException("Not implemented");
	}

	public Date getCreatedAt() {
		throw new UnsupportedOperationException("Not implemented");
	}

	public boolean isDefaultSite() {
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override public boolean isSheetImageEnabled() {
		throw new UnsupportedOperationException("Not implemented");
	}

	public boolean isLiveDBConnectionsWhitelistEnabled() {
		throw new UnsupportedOperationException("Not implemented");
	}

	public boolean isRefreshTokenEnabled() {
		throw new UnsupportedOperationException("Not implemented");
	}

	public boolean isVersionHistoryEnabled() {
		throw new UnsupportedOperationException("Not implemented");
	}
}
