/*
 * Builds a read-only copy of a Site. The constructor reads the listed values from the given site
 * through its getters and writes them straight into the protected fields inherited from Site. The
 * overridden setters throw UnsupportedOperationException, so code holding the copy cannot change
 * those values through them. Reads go through the inherited getters, which see the copied fields.
 * The copy is taken once, at construction, so later changes to the source site do not show up in
 * it.
 */
package com.elverel.model.workgroup.util;

import com.elverel.domain.site.ISite;
import com.elverel.model.workgroup.Site;

public class UnmodifiableSite extends Site {
    /**
     * Fields are assigned directly instead of through the setters, because the overridden setters
     * below throw. A null source fails at the first getter call with a NullPointerException.
     */
    public UnmodifiableSite(Site s) {
        // Starts from the no-argument Site state, which the assignments below then overwrite field
        // by field.
        super();
        this.m_name = s.getName();
        this.m_urlNamespace = s.getUrlNamespace();
        this.m_status = s.getStatus();
        this.m_id = s.getId();
        this.m_storageQuota = s.getStorageQuota();
        this.m_metricsLevel  =  s.getMetricsLevel();
        this.m_queryLimit = s.getQueryLimit();
        this.m_statusReason = s.getStatusReason();
        this.m_subscriptionsEnabled = s.getSubscriptionsEnabled();
        this.m_customSubscriptionEmail = s.getCustomSubscriptionEmail();
        this.m_customSubscriptionFooter = s.getCustomSubscriptionFooter();
        // The luid is read through getLuidUUID, not a string getter. The String-taking setLuid
        // below is blocked like the other setters.
        this.m_luid = s.getLuidUUID();
        this.m_authoringDisabled = s.getAuthoringDisabled();
        this.m_contentAdminMode = s.getContentAdminMode();
        this.m_userQuota = s.getUserQuota();
        this.m_sheetImageEnabled = s.getSheetImageEnabled();
        this.m_refreshTokenSetting = s.getRefreshTokenSetting();
        this.m_liveDBConnectionsWhitelistEnabled = s.getLiveDBConnectionsWhitelistEnabled();
    }

    @Override
    public void setMetricsLevel(Integer metricsLevel) {
        // Each blocked setter throws with no message, so only the stack trace shows which setter
        // was called.
        throw new UnsupportedOperationException();
    }

    @Override
    public void setQueryLimit(Long queryLimit) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setName(String name) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setUrlNamespace(String urlNamespace) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setStatus(ISite.Status status) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setStatusReason(String reason) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setId(Integer id) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setStorageQuota(Long storageQuota) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setSubscriptionsEnabled(boolean enabled) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setCustomSubscriptionEmail(String customSubscriptionEmail) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setCustomSubscriptionFooter(String customSubscriptionFooter) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setLuid(String luid) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setAuthoringDisabled(boolean disabled) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setContentAdminMode(Integer contentAdminMode) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setUserQuota(Integer userQuota) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setSheetImageEnabled(boolean sheetImageEnabled) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setLiveDBConnectionsWhitelistEnabled(boolean liveDBConnectionsWhitelistEnabled) {
        throw new UnsupportedOperationException();
    }
}
