/*
 * Manages sites: creation, settings updates by server and site administrators, status changes,
 * deletion, lookups, and storage and user quota queries, all backed by ISiteDao. Creation and
 * server-admin updates share one pipeline: sanitizeSiteParams cleans the input,
 * validateSiteParameters checks it against stored sites, licensing and server configuration, and
 * setSiteProperties and setSiteAdminSettings copy the values onto the persistent Site.
 * Transactional public methods hand their arguments to the AspectJ transaction aspect, and their
 * logic sits in static body methods that take the instance as ajc$this. Mutating methods snapshot
 * the site before changing it, so change notifications receive both the old and the new version.
 */
package com.elverel.domain.site;

import static com.elverel.domain.content.Site.getISite;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.IApp;
import com.elverel.core.search.annotations.RequiresIndexUpdate;
import com.elverel.core.util.ApplicationContextHolder;
import com.elverel.core.util.UnicodeUtils;
import com.elverel.core.util.ValidatorUtils;
import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.content.ProjectService;
import com.elverel.domain.exceptions.ForbiddenOperationException;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.licensing.IServerLicenseService;
import com.elverel.domain.licensing.LicenseRoleType;
import com.elverel.domain.notifications.IChangedSiteNotification;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.search.IPendingSearchUpdate;
import com.elverel.domain.search.ISearchService;
import com.elverel.domain.site.exceptions.DefaultSiteModificationException;
import com.elverel.domain.site.exceptions.InvalidSiteNameException;
import com.elverel.domain.site.exceptions.InvalidStorageQuotaException;
import com.elverel.domain.site.exceptions.InvalidSubscriptionEmailException;
import com.elverel.domain.site.exceptions.InvalidUserQuotaException;
import com.elverel.domain.site.exceptions.ServerSubscriptionDisabledException;
import com.elverel.domain.site.exceptions.SiteNameExistsException;
import com.elverel.domain.site.exceptions.SiteNameLengthExceededException;
import com.elverel.domain.site.exceptions.SiteQuotaWrongAdminModeException;
import com.elverel.domain.site.exceptions.SiteUrlNamespaceExistsException;
import com.elverel.domain.site.exceptions.SiteUrlNamespaceLengthExceededException;
import com.elverel.domain.site.exceptions.SiteUserQuotaExceededLicenseLimitException;
import com.elverel.domain.site.exceptions.SiteUserQuotaLimitExceededException;
import com.elverel.domain.site.exceptions.StorageQuotaTooLowException;
import com.elverel.domain.site.exceptions.UserQuotaTooLowException;
import com.elverel.domain.site.exceptions.errorcodes.SiteErrorCode;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUserService;
import com.elverel.domain.user.auth.ISessionService;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.dao.ISiteDao;
import com.elverel.model.workgroup.service.IAuditService;
import com.elverel.model.workgroup.util.UnmodifiableSite;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.UUID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;
import com.elverel.aspects.search.RequiresIndexUpdateAspect;
/**
 * Registered under an explicit bean name, so lookups by name must use that string rather than the
 * class name.
 */
@Component ("VizPortalSiteService")
public class SiteService implements ISiteService {
    // Static join point descriptors, one per advised public method. They are filled once by
    // ajc$preClinit in the static initializer and passed to the aspects on every call.
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;

    static {
        // Must run before any advised method is called, because the public wrappers pass these
        // descriptors straight to the aspects.
        ajc$preClinit();
    }


    private static final Log LOGGER = LogFactory.getLog(ProjectService.class);

    // Both limits are measured in Unicode code points via UnicodeUtils, not in UTF-16 chars, so a
    // name of 255 supplementary characters is accepted.
    private static final int MAX_SITE_NAME_LENGTH = 255;
    private static final int MAX_SITE_URL_NAME_LENGTH = 255;

    private final ISiteDao m_siteDao;
    private final IUserService m_userService;
    private final IApp m_app;
    private final IServerLicenseService m_licenseService;
    private final IAuditService m_auditService;
    private final ISessionService m_sessionService;
    // May be null. Every use in this class is guarded, and in that case no create, update or
    // delete notification is sent.
    private final IChangedSiteNotification m_changeNotification;
    private final ConfigurationSupportService m_configurationSupportService;

    // All collaborators are injected through the constructor and held in final fields. The search
    // service is the one exception: getSiteNamesForUser looks it up on demand.
    @Autowired
    public SiteService(ISiteDao siteDao, IUserService userService, IAuditService auditService, IApp app,
            IServerLicenseService licenseService, ISessionService sessionService, ConfigurationSupportService configurationSupportService,
            IChangedSiteNotification changeNotification) {
        this.m_siteDao = siteDao;
        this.m_userService = userService;
        this.m_app = app;
        this.m_licenseService = licenseService;
        this.m_auditService = auditService;
        this.m_sessionService = sessionService;
        this.m_changeNotification = changeNotification;
        this.m_configurationSupportService = configurationSupportService;
    }

    @Override
    @Transactional (rollbackFor=Exception.class,propagation=Propagation.REQUIRED)
    public ISite createSite(IAuthenticatedUser authUser, SiteParams siteParam, SiteAdminSiteParams siteAdminParams) {
        // Wraps the call in a REQUIRED transaction that rolls back on any Exception, so a
        // validation failure or DAO error leaves no half-created site.
        return (ISite) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SiteService$AjcClosure1(new Object[] {this, authUser, siteParam, siteAdminParams}), ajc$tjp_0);
    }

    // Order matters here. The permission check runs first, then sanitizing and then validation,
    // and only after that is anything persisted. The validator receives a null existing site, so
    // both name and URL namespace must be globally unused.
    static final ISite createSite_aroundBody0(SiteService ajc$this, IAuthenticatedUser authUser, SiteParams siteParam, SiteAdminSiteParams siteAdminParams)
    {
        if (!authUser.isSystemAdmin()) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "Only a system administrator can create a site");
        }

        // Must run before validation. The validator checks the trimmed name and the stripped
        // namespace, and it unboxes subscriptionsEnabled, which only the sanitizer guarantees to
        // be non-null.
        siteParam = ajc$this.sanitizeSiteParams(siteParam, true);
        ajc$this.validateSiteParameters(authUser, siteParam, null, false);

        // persist new site
        Site mSite = new Site();
        // With isNewSite true, the site also gets active status and a fresh random LUID. The sheet
        // image flag was defaulted to TRUE by the sanitizer.
        mSite = ajc$this.setSiteProperties(mSite, siteParam, true);
        mSite = ajc$this.setSiteAdminSettings(mSite, siteAdminParams);
        // Persisting happens before the notification, so listeners see a site that already belongs
        // to the current transaction.
        ajc$this.m_siteDao.persist(mSite);

        if (ajc$this.m_changeNotification != null) {
            ajc$this.m_changeNotification.siteCreated(authUser, getISite(mSite));
        }

        return getISite(mSite);
    }

    @Override
    @Transactional (rollbackFor=Exception.class,propagation=Propagation.REQUIRED)
    @RequiresIndexUpdate
    public ISite updateSiteSettingsForServerAdmin(
        IPendingItemsTracker pendingItemsTracker,
        final IAuthenticatedUser authUser, final int siteId, final SiteParams param, final boolean ignoreUserCount)
    {
        // Captures the arguments in a runtime join point for the index-update aspect. That aspect
        // needs the pendingItemsTracker to collect reindex requests.
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_1, this, this, new Object[] {pendingItemsTracker, authUser, siteId, param, ignoreUserCount});
        return (ISite) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SiteService$AjcClosure5(new Object[] {this, pendingItemsTracker, authUser, siteId, param, ignoreUserCount, ajc$joinPoint}), ajc$tjp_1);
    }

    // The site is loaded and snapshotted before any change. validateSiteParameters gets the
    // pre-update site, so the uniqueness checks are skipped for an unchanged name or namespace.
    // ignoreUserCount lets the quota fall below the current licensed user count.
    static final ISite updateSiteSettingsForServerAdmin_aroundBody2(SiteService ajc$this, IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser authUser, int siteId, SiteParams param, boolean ignoreUserCount, JoinPoint ajc$joinPoint)
    {
        if (!authUser.isSystemAdmin()) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                "Only a system administrator can update a site");
        }

        final Site mSite = ajc$this.m_siteDao.findById(siteId);
        if (mSite == null) {
            throw new NotFoundException(CommonErrorCode.SITE_NOT_FOUND, "Site with id " + siteId + " could not be found.");
        }

        // The immutable copy keeps the pre-update values for the change notification, because
        // mSite itself is modified in place below.
        UnmodifiableSite oldSite = new UnmodifiableSite(mSite);
        ISite site = getISite(mSite);
        // sheetImageEnabled is not defaulted for updates. If the caller leaves it null,
        // setSiteProperties keeps the stored value.
        final SiteParams sanitizedSiteParams = ajc$this.sanitizeSiteParams(param, false);
        ajc$this.validateSiteParameters(authUser, sanitizedSiteParams, site, ignoreUserCount);

        // This is evaluated before setSiteProperties changes mSite, so the comparison sees the
        // stored name and namespace rather than the new ones.
        final boolean needToReindex = ajc$this.needToReindexForUpdate(site, sanitizedSiteParams);
        // No explicit persist call is made. The changes are applied to the entity loaded by
        // findById inside this transaction.
        ajc$this.setSiteProperties(mSite, sanitizedSiteParams, false);

        if (ajc$this.m_changeNotification != null) {
            ajc$this.m_changeNotification.siteUpdated(authUser, getISite(oldSite), site);
        }

        // The audit runs for every successful update, whether or not the reindex flag is set.
        ajc$this.m_auditService.auditUpdateSite(authUser.getUser(), site);

        if (needToReindex) {
            // site name or url namespace changed, so the site has to be reindexed
            pendingItemsTracker.addSiteForIndexing(IPendingSearchUpdate.IndexOperation.UPDATE, site.getId());
        }

        // Return the updated ISite
        return getISite(mSite);
    }

    static final ISite updateSiteSettingsForServerAdmin_aroundBody4(SiteService ajc$this, IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser authUser, int siteId, SiteParams param, boolean ignoreUserCount, JoinPoint ajc$joinPoint)
    {
        // Routes the call through the index-update aspect with the caller's tracker, so sites
        // queued by addSiteForIndexing are handled together with the transaction.
        return (ISite) RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new SiteService$AjcClosure3(new Object[] {ajc$this, pendingItemsTracker, authUser, siteId, param, ignoreUserCount, ajc$joinPoint}).linkClosureAndJoinPoint(69648), pendingItemsTracker);
    }

    @Transactional (rollbackFor=Exception.class,propagation=Propagation.REQUIRED)
    @RequiresIndexUpdate
    public ISite updateSiteSettingsForSiteAdmin(IAuthenticatedUser authUser, int siteId, SiteAdminSiteParams siteParam) {
        // The same wrapping as the server-admin update, but the join point carries no tracker
        // argument.
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_4, this, this, new Object[] {authUser, siteId, siteParam});
        return (ISite) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SiteService$AjcClosure9(new Object[] {this, authUser, siteId, siteParam, ajc$joinPoint}), ajc$tjp_4);
    }

    // A system admin may update any site. A content admin may update only the site they are signed
    // in to; for example, a content admin of site 3 calling with siteId 5 is rejected. Only the
    // SiteAdminSiteParams fields change, so no name or namespace validation is needed.
    static final ISite updateSiteSettingsForSiteAdmin_aroundBody6(SiteService ajc$this, IAuthenticatedUser authUser, int siteId, SiteAdminSiteParams siteParam, JoinPoint ajc$joinPoint) {
        // No tracker, since we don't need to update search index

        if (!authUser.isContentAdmin() && !authUser.isSystemAdmin()) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "Only a site or system administrator can update a site");
        }

        // This is checked after the first test, so it only narrows content admins. A system admin
        // who is also a content admin of another site still falls into this branch.
        if (authUser.isContentAdmin() && authUser.getSiteId() != siteId) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "A site admin can only change the site settings for their site");
        }

        Site mSite = ajc$this.m_siteDao.findById(siteId);
        if (mSite == null) {
            throw new NotFoundException(CommonErrorCode.SITE_NOT_FOUND, "Site with id " + siteId + " could not be found.");
        }

        UnmodifiableSite oldSite = new UnmodifiableSite(mSite);
        ISite site = getISite(mSite);

        // A null siteParam leaves the site unchanged. The notification and the audit are still
        // sent.
        ajc$this.setSiteAdminSettings(mSite, siteParam);

        if (ajc$this.m_changeNotification != null) {
            ajc$this.m_changeNotification.siteUpdated(authUser, getISite(oldSite), site);
        }

        ajc$this.m_auditService.auditUpdateSite(authUser.getUser(), site);

        // Return the updated ISite
        return getISite(mSite);
    }

    static final ISite updateSiteSettingsForSiteAdmin_aroundBody8(SiteService ajc$this, IAuthenticatedUser authUser, int siteId, SiteAdminSiteParams siteParam, JoinPoint ajc$joinPoint) {
        // The method takes no tracker, so the index layer has none to pass on.
        return (ISite) RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new SiteService$AjcClosure7(new Object[] {ajc$this, authUser, siteId, siteParam, ajc$joinPoint}).linkClosureAndJoinPoint(69648), null);
    }

    // The name comparison is case-sensitive, but the namespace comparison ignores case. For
    // example, renaming "Sales" to "sales" triggers a reindex, while changing namespace "Sales" to
    // "sales" does not. setSiteProperties still stores the new casing either way.
    private boolean needToReindexForUpdate(ISite existingSite, SiteParams param) {
        boolean siteNameChanged = !existingSite.getName().equals(param.getSiteName());
        boolean urlNamespaceChanged = !existingSite.getUrlNamespace().equalsIgnoreCase(param.getUrlNamespace());
        return (siteNameChanged || urlNamespaceChanged) ? true : false;
    }

    // Copies every SiteParams field onto the entity and returns the same instance. Subscription
    // fields are written only when the server-level "subscriptions.enabled" setting is on;
    // otherwise the stored values stay as they were. The status and LUID are set only for new
    // sites, so updates never reset them.
    private Site setSiteProperties(Site site, SiteParams siteParam, boolean isNewSite) {

          /* set the new site properties */
        int metricsLevel = siteParam.isMetricsEnabled() ? Site.METRICS_LEVEL_ALL : Site.METRICS_LEVEL_NONE;
        // The boolean is mapped to one of two levels, ALL or NONE, so any intermediate level
        // stored earlier is overwritten on update.
        site.setMetricsLevel(metricsLevel);
        site.setName(siteParam.getSiteName());
        site.setUrlNamespace(siteParam.getUrlNamespace());
        // The admin mode is always written as one of two values: CONTENT_AND_USERS when site
        // admins may add users, otherwise CONTENT_ONLY.
        if (siteParam.isSiteAdminsCanAddUsers()) {
            site.setContentAdminMode(ISite.ContentAdminMode.CONTENT_AND_USERS.getValue());
        } else {
            site.setContentAdminMode(ISite.ContentAdminMode.CONTENT_ONLY.getValue());
        }
        // A null quota is copied as-is. The validator treats a null user quota as quotas being
        // disabled.
        site.setUserQuota(siteParam.getUserQuota());
        site.setStorageQuota(siteParam.getStorageQuota());
        // The stored flag is the inverse of the parameter: web authoring enabled becomes authoring
        // disabled false.
        site.setAuthoringDisabled(siteParam.isWebAuthoringEnabled() ? false : true);

        // enable/disable sheet image caching if the setting exists
        if (siteParam.isSheetImageEnabled() != null){
            // A null flag means "leave unchanged". Only new sites get a guaranteed non-null value,
            // from the sanitizer.
            site.setSheetImageEnabled(siteParam.isSheetImageEnabled().booleanValue());
        }

        // set version history enabled
        site.setVersionHistoryEnabled(siteParam.isVersionHistoryEnabled());

        final boolean serverSubscriptionsEnabled = m_app.getBool("subscriptions.enabled");
        if (serverSubscriptionsEnabled){
            site.setSubscriptionsEnabled(siteParam.isSubscriptionsEnabled());
            site.setCustomSubscriptionEmail(siteParam.getCustomSubscriptionEmail());
            site.setCustomSubscriptionFooter(siteParam.getCustomSubscriptionFooter());
        }

        if (isNewSite) {
            // For a new site set the status and LUID
            site.setStatus(ISite.Status.active);
            // The LUID is assigned once at creation, and getSiteByLuid later looks sites up by
            // this value.
            site.setLuid(UUID.randomUUID().toString());
        }

        return site;
    }

    // Returns the same instance it received. The refresh token boolean maps to ON_BY_DEFAULT or
    // OFF, so only those two settings can be written from here.
    private Site setSiteAdminSettings(Site site, SiteAdminSiteParams siteParam) {

        if (siteParam != null) {
            site.setLiveDBConnectionsWhitelistEnabled(siteParam.isLiveDBConnectionsWhitelistEnabled());

            int refreshTokenValue = siteParam.isRefreshTokenEnabled()
                 ? ISite.RefreshTokenSetting.ON_BY_DEFAULT.getValue()
                 : ISite.RefreshTokenSetting.OFF.getValue();

            site.setRefreshTokenSetting(refreshTokenValue);
        }

        return site;
    }

    // Throws on the first failed rule, in this order: name empty, name too long, name taken,
    // default site namespace change, namespace taken, namespace too long, user quota rules,
    // storage quota rules, then subscription rules. mSite is null for a new site and holds the
    // pre-update site for updates.
    private void validateSiteParameters(IAuthenticatedUser authUser, SiteParams siteParam, ISite mSite, boolean ignoreUserCount) {
        // site name can never be empty or null
        if (siteParam.getSiteName() == null || siteParam.getSiteName().isEmpty()) {
            throw new InvalidSiteNameException(SiteErrorCode.SITE_NAME_NULL, "site name cannot be null");
        }

        // site name does not have a character count > MAX_SITE_NAME_LENGTH
        // UnicodeUtils.getUnicodeCharacterCount is used to handle characters which are encoded into two UTF-16 chars
        if (UnicodeUtils.getUnicodeCharacterCount(siteParam.getSiteName()) > MAX_SITE_NAME_LENGTH) {
            throw new SiteNameLengthExceededException(SiteErrorCode.SITE_NAME_TOO_LONG, "site name cannot be greater than " + MAX_SITE_NAME_LENGTH
                            + " characters.", MAX_SITE_NAME_LENGTH);
        }

        // site name is valid and does not already exist unless this is an update on a site
        // and we are not changing the name.
        if ((mSite == null || !mSite.getName().equals(siteParam.getSiteName()))
            && this.m_siteDao.findByName(siteParam.getSiteName()) != null) {
            throw new SiteNameExistsException(SiteErrorCode.SITE_ALREADY_EXISTS, "site with name {" + siteParam.getSiteName() + "} already exist");
        }

        // site url namespace cannot be changed for default site.
        boolean isUrlNamespaceChanged = mSite != null
            && (!mSite.getUrlNamespace().equalsIgnoreCase(siteParam.getUrlNamespace()));
        if (mSite != null && mSite.isDefaultSite() && isUrlNamespaceChanged) {
            throw new DefaultSiteModificationException(SiteErrorCode.CANNOT_CHANGE_DEFAULT_SITE_URL_NAMESPACE, "Cannot update default site url namespace");
        }

        // site url namePsace is valid and does not already exist unless this is an update on a site
        // and we are not changing the url namespace.
        if ((mSite == null || isUrlNamespaceChanged)
            && this.m_siteDao.findByUrlNamespace(siteParam.getUrlNamespace()) != null) {
            throw new SiteUrlNamespaceExistsException(SiteErrorCode.SITE_ALREADY_EXISTS, "site with URL {" + siteParam.getUrlNamespace() + "} already exist");
        }

        // siteParam.getUrlNamespace() does not exceed MAX_SITE_URL_NAME_LENGTH
        // UnicodeUtils.getUnicodeCharacterCount is used to handle characters which are encoded into two UTF-16 chars
        if (UnicodeUtils.getUnicodeCharacterCount(siteParam.getUrlNamespace()) > MAX_SITE_URL_NAME_LENGTH) {
            throw new SiteUrlNamespaceLengthExceededException(SiteErrorCode.SITE_URL_NAME_TOO_LONG, "site name cannot be greater than "
                    + MAX_SITE_URL_NAME_LENGTH + " characters.", MAX_SITE_URL_NAME_LENGTH);
        }

        // User quota can be null --> meaning that user quotas are not enabled.
        if (siteParam.getUserQuota() != null) {
            if (siteParam.getUserQuota() <= 0) {
                throw new InvalidUserQuotaException(SiteErrorCode.SITE_INVALID_QUOTA, String.format("User quota '%d' must be greater than 0.",
                        siteParam.getUserQuota()));
            }

            if (mSite != null) {
                // Counts are requested for this one site and read back by its id. The count is
                // only needed on updates, since a new site has no users.
                final Map<Integer, Integer> licensedUserCounts =
                    m_userService.getLicensedUserCountsBySites(authUser, Lists.newArrayList(mSite.getId()));
                final int licensedUserCount = licensedUserCounts.get(mSite.getId());

                // users quota should never be lower than the current number of users on a site,
                // unless the caller asked to ignore the current user count.
                if (siteParam.getUserQuota() < licensedUserCount && !ignoreUserCount) {
                    throw new UserQuotaTooLowException(SiteErrorCode.SITE_INVALID_QUOTA, String.format(
                            "User quota '%d' must be greater than current number of users '%d'", siteParam.getUserQuota(), licensedUserCount));
                }
            }

            // content admin mode should be set to managing users
            if (!siteParam.isSiteAdminsCanAddUsers()) {
                throw new SiteQuotaWrongAdminModeException(SiteErrorCode.SITE_QUOTA_WITHOUT_CONTENT_ADMIN,
                        "content admin mode must be set to manage users if user quota is provided");
            }

            // users quota should not exceed Site.MAX_USER_QUOTA
            if (siteParam.getUserQuota() > Site.MAX_USER_QUOTA) {
                throw new SiteUserQuotaLimitExceededException(SiteErrorCode.SITE_INVALID_QUOTA,
                        "invalid user quota, it can not be more than maximum users quota available on the server", Site.MAX_USER_QUOTA);
            }

            //users quota should not exceed the user count licensed to the server.
            if (isSeatBasedLicense()) {
                int maxQuota = m_licenseService.getMax(LicenseRoleType.INTERACTOR) + m_licenseService.getMax(LicenseRoleType.VIEWER);
                if (siteParam.getUserQuota() > maxQuota) {
                    throw new SiteUserQuotaExceededLicenseLimitException(SiteErrorCode.SITE_INVALID_QUOTA_GREATER_THAN_LICENSE_LIMIT,
                            "invalid user quota, it can not be more than the server licensing limit", maxQuota);
                }
            }
        }

        // storage quota must be > 0
        if (siteParam.getStorageQuota() != null) {
            if (siteParam.getStorageQuota() <= 0) {
                throw new InvalidStorageQuotaException(SiteErrorCode.SITE_INVALID_QUOTA, String.format(
                        "Storage quota '%d' must be greater than 0.", siteParam.getStorageQuota()));
            }

            if (mSite != null) {
                // storage quota should never be lower than the site's current storage used
                long storageUsed = this.getTotalStorageUsed(mSite.getId());
                if (siteParam.getStorageQuota() < storageUsed) {
                    throw new StorageQuotaTooLowException(SiteErrorCode.SITE_STORAGE_QUOTA_LOWER_THAN_STORAGE_USED, "New storage quota: "
                            + siteParam.getStorageQuota() + " is lower than current usage: " + storageUsed, storageUsed);
                }
            }
        }

        // Read again here, not passed in. The same setting decides in setSiteProperties whether
        // the subscription fields are stored.
        final boolean serverSubscriptionsEnabled = m_app.getBool("subscriptions.enabled");
        if (serverSubscriptionsEnabled) {
            //custom subscription email should be valid email address
            if (siteParam.getCustomSubscriptionEmail() != null && !siteParam.getCustomSubscriptionEmail().isEmpty()) {
                if (!ValidatorUtils.validateEmailAddress(siteParam.getCustomSubscriptionEmail(), LOGGER)) {
                    throw new InvalidSubscriptionEmailException(SiteErrorCode.SITE_INVALID_SUBSCRIPTION_ADDRESS,
                        String.format("Invalid custom subscription email address: %s.", siteParam.getCustomSubscriptionEmail()));
                }
            }
        }
        else {
            // You cannot enable site level subscriptions if they are disabled at the server level
            if (siteParam.isSubscriptionsEnabled()) {
                throw new ServerSubscriptionDisabledException(SiteErrorCode.SITE_CANNOT_ENABLE_SUBSCRIPTIONS_WHEN_SERVER_DISABLED,
                        "Server subscriptions are disabled.  Cannot enable them for a site.");
            }
        }
    }

    /**
     * @param siteParams the siteParams object we want to sanitize
     * @param newSite is it new site, used to default sheet image caching to enabled
     * @return a sanitized copy of siteParams
     */
    private SiteParams sanitizeSiteParams(SiteParams siteParams, boolean newSite) {
        // Both helpers dereference their input, so a null name or namespace fails here rather than
        // in the validator's null check.
        String siteName = getSanitizedSiteName(siteParams.getSiteName());
        String urlNamespace = getSanitizedUrlNamespace(siteParams.getUrlNamespace());

        // A null subscription flag falls back to the server-wide setting. After this step the flag
        // in the returned copy is never null.
        Boolean subscriptionsEnabled = siteParams.isSubscriptionsEnabled();
        if (subscriptionsEnabled == null) {
            // in the case when subscriptionsEnabled is null, use the global setting
            subscriptionsEnabled = m_app.getBool("subscriptions.enabled");
        }

        Boolean sheetImageEnabled = siteParams.isSheetImageEnabled();
        if (newSite && sheetImageEnabled == null){
            sheetImageEnabled = Boolean.TRUE;
        }

        // Builds a new SiteParams rather than changing the caller's object. Quotas, email, footer
        // and the other flags pass through unchanged.
        return new SiteParams(siteName, urlNamespace, siteParams.getUserQuota(), siteParams.isSiteAdminsCanAddUsers(), siteParams.getStorageQuota(),
                siteParams.isMetricsEnabled(), siteParams.getCustomSubscriptionEmail(), siteParams.getCustomSubscriptionFooter(),
                subscriptionsEnabled, siteParams.isWebAuthoringEnabled(), sheetImageEnabled, siteParams.isVersionHistoryEnabled());
    }

    private String getSanitizedUrlNamespace(String urlNamespace) {
        // Drops every character outside ASCII letters, digits, hyphen and underscore. For example,
        // "My Site!" becomes "MySite", and an input made only of dropped characters becomes empty.
        return urlNamespace.replaceAll("[^a-zA-Z0-9\\-_]", "");
    }

    private String getSanitizedSiteName(String siteName) {
        // Only surrounding whitespace is removed. For example, "  Sales " becomes "Sales", and a
        // name of only spaces becomes empty, which the validator then rejects.
        return siteName.trim();
    }

    private boolean isSeatBasedLicense() {
        // True only when the server is not in SaaS mode and the license is not a core license.
        // Only then does the validator cap user quotas by seat counts.
        return !m_app.getBool("saas.enabled") && !m_licenseService.isCoreLicense();
    }

    @Override
    public ISite getSite(IAuthenticatedUser authUser, int id) {
        Site mSite = this.m_siteDao.findById(id);
        if (mSite == null) {
            throw new NotFoundException(CommonErrorCode.SITE_NOT_FOUND, "Site with id " + id + " could not be found.");
        }
        return getISite(mSite);
    }

    // Matches the exact name passed in. The string is not trimmed, unlike names saved through the
    // sanitizer.
    public ISite getSiteByName(String name) {
        Site site = this.m_siteDao.findByName(name);
        if (site == null) {
            throw new NotFoundException(CommonErrorCode.SITE_NOT_FOUND, "Site with name " + name + " could not be found.");
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(String.format("Found site '%d' by name '%s'", site.getId(), name));
        }
        return getISite(site);
    }

    @Override
    public ISite getSiteByUrlNamespace(String namespace) {
        Site site = this.m_siteDao.findByUrlNamespace(namespace);
        if (site == null) {
            throw new NotFoundException(CommonErrorCode.SITE_NOT_FOUND, "Site with namespace " + namespace + " could not be found.");
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(String.format("Found site '%d' by namespace '%s'", site.getId(), namespace));
        }
        return getISite(site);
    }

    public ISite getSiteByLuid(String luid) {
        Site site = this.m_siteDao.findByLuid(luid);
        if (site == null) {
            throw new NotFoundException(CommonErrorCode.SITE_NOT_FOUND, "Site with luid " + luid + " could not be found.");
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(String.format("Found site '%d' by LUID '%s'", site.getId(), luid));
        }
        return getISite(site);
    }

    public SortedSet<ISite> getSitesForUser(IAuthenticatedUser authUser) {
        // With external site lookup, the user's sites are gathered across all pods; otherwise only
        // local memberships are returned. Both use the user's system user identity.
        boolean isSiteLookupExternal = m_configurationSupportService.isSiteLookupExternal();
        if (isSiteLookupExternal) {
            return this.m_userService.getSitesWithMembershipAcrossAllPods(authUser.getUser().getSystemUser());
        }
        // Default implementation
        return this.m_userService.getSitesWithMembership(authUser.getUser().getSystemUser());
    }

    public PageOfItems<ISiteSearchResult> getSiteNamesForUser(IAuthenticatedUser authUser, FilterParams filterParams,
            List<SortOrderClause> sortOrderClauses, PagingParams pagingParams) {
        // The search service is fetched from the application context on each call, not injected.
        // The filter is verified before the query runs.
        ISearchService searchService = ApplicationContextHolder.getBean(ISearchService.class);
        searchService.verifyFilterParamsOnlyMatches(filterParams);
        return searchService.getSiteNamesForUser(authUser, filterParams, sortOrderClauses, pagingParams);
    }

    // Returns null when the site has no storage quota. Otherwise the result is the quota minus
    // usage after swapping an existing resource for a new one. For example, with quota 1000, usage
    // 600, new size 300 and existing size 100, it returns 1000 - (600 + 300 - 100) = 200. A
    // negative result means the new resource would not fit.
    public Long getRemainingSiteQuota(IAuthenticatedUser authUser, int siteId, long newResourceSize, long existingResourceSize) {
        Site site = this.m_siteDao.findById(siteId);
        if (site == null) {
            throw new NotFoundException(CommonErrorCode.SITE_NOT_FOUND, "Site with id " + siteId + " could not be found.");
        }

        Long storageQuota = site.getStorageQuota();
        if (storageQuota == null) {
            return null;
        }

        long storageUsed = this.getTotalStorageUsed(siteId);

        long remainingSiteQuota = storageQuota.longValue() - (storageUsed + newResourceSize - existingResourceSize);

        return remainingSiteQuota;
    }

    public boolean hasAvailableUserQuota(IAuthenticatedUser authUser, int siteId) {
        // System admins may ask about any site, and content admins only about their own site.
        if (!(authUser.isSystemAdmin() || (authUser.isContentAdmin() && authUser.getSite().getId() == siteId))) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS);
        }

        Site site = this.m_siteDao.findById(siteId);
        if (site == null) {
            throw new NotFoundException(CommonErrorCode.SITE_NOT_FOUND, "Site with id " + siteId + " could not be found.");
        }

        final Map<Integer, Integer> licensedUsersCounts =
            m_userService.getLicensedUserCountsBySites(authUser, Lists.newArrayList(siteId));
        // Reaching the quota counts as full. For example, a quota of 10 with 10 licensed users
        // returns false. A site without user quotas always returns true.
        if (site.isUserQuotaEnabled() && site.getUserQuota() <= licensedUsersCounts.get(siteId)) {
            return false;
        }

        return true;
    }

    // Uses the caller's own site, so there is no siteId parameter. The result is null when quotas
    // are off. For example, a quota of 50 with 42 users gives 8, and a quota set below the user
    // count via ignoreUserCount gives a negative value.
    public Long getAvailableUserQuota(IAuthenticatedUser authUser) {
        if (!(authUser.isSystemAdmin() || authUser.isContentAdmin())) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS);
        }

        ISite site = authUser.getSite();

        if (!site.isUserQuotaEnabled()) {
            return null;
        }

        int siteId = site.getId();

        final Map<Integer, Integer> licensedUsersCounts =
            m_userService.getLicensedUserCountsBySites(authUser, Lists.newArrayList(siteId));

        final Long availableUserQuota = new Long(site.getUserQuota() - licensedUsersCounts.get(siteId));

        return availableUserQuota;
    }

    public List<ISite> getSites(IAuthenticatedUser authUser, int startId, int maxItems) {
        if (!authUser.isSystemAdmin()) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "Calling user does not have permissions for this method.");
        }

        // Paging is keyed by a starting id, unlike getSitesWithOffset, which skips a number of
        // rows.
        List<Site> sites = this.m_siteDao.findPaged(startId, maxItems);
        return convertToISites(sites);
    }

    public PageOfItems<ISite> getSitesWithOffset(IAuthenticatedUser authUser, int offset, int maxResult) {
        if (!authUser.isSystemAdmin()) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    String.format("Calling user %d does not have permissions to query a list of all sites.", authUser.getUserId()));
        }

        List<Site> sites = this.m_siteDao.findPagedWithOffset(offset, maxResult);
        int totalSiteCount = m_siteDao.getSiteCount();
        // The "more items" flag compares the total against the end of this page. For example, with
        // 25 sites, offset 10 and page size 10, 25 > 20 is true; at offset 20, 25 > 30 is false.
        return new PageOfItems<>(convertToISites(sites), totalSiteCount, totalSiteCount > offset + maxResult);
    }

    public List<Integer> getSiteIds(IAuthenticatedUser authUser, int startId, int maxResults) {
        if (!authUser.isSystemAdmin()) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "Calling user does not have permissions for this method.");
        }

        return this.m_siteDao.getPagedSiteIds(startId, maxResults);
    }

    public int getAccessibleSiteCount(IAuthenticatedUser authUser) {
        // System admins count every site; other users count only the sites they belong to.
        if (authUser.isSystemAdmin()) {
            return m_siteDao.getSiteCount();
        }
        return m_userService.getSiteMembershipCount(authUser);
    }

    // Storage is the sum of datasource and workbook usage, with a null sum treated as 0. For
    // example, null datasources and 300 for workbooks gives 300.
    public long getTotalStorageUsed(int siteId) {
        Long datasourceStorageUsed = this.m_siteDao.getDatasourcesStorageUsed(siteId);
        Long workbookStorageUsed = this.m_siteDao.getWorkbooksStorageUsed(siteId);
        long siteStorageUsed = ((datasourceStorageUsed == null) ? 0 : datasourceStorageUsed.longValue())
                + ((workbookStorageUsed == null) ? 0 : workbookStorageUsed.longValue());
        return siteStorageUsed;
    }

    // Every requested id gets an entry; an id found in neither DAO map maps to 0. Repeated ids
    // just overwrite the same entry with the same total.
    public Map<Integer, Long> getTotalStorageUsed(List<Integer> siteIds) {
        Map<Integer, Long> siteIdAndWorkbookSize = this.m_siteDao.getWorkbooksStorageUsed(siteIds);
        Map<Integer, Long> siteIdAndDatasourcesSize = this.m_siteDao.getDatasourcesStorageUsed(siteIds);
        Map<Integer, Long> siteIdAndStorageMap = Maps.newHashMap();
        for (Integer siteId : siteIds) {
            Long siteStorageUsed = 0l;
            if (siteIdAndWorkbookSize.containsKey(siteId)) {
                siteStorageUsed += siteIdAndWorkbookSize.get(siteId);
            }
            if (siteIdAndDatasourcesSize.containsKey(siteId)) {
                siteStorageUsed += siteIdAndDatasourcesSize.get(siteId);
            }
            siteIdAndStorageMap.put(siteId, siteStorageUsed);
        }
        return siteIdAndStorageMap;
    }

    private List<ISite> convertToISites(List<Site> sites) {
        // Keeps the DAO's order, converting each entity through getISite.
        List<ISite> iSites = new ArrayList<ISite>();
        for (Site site : sites) {
            ISite iSite = getISite(site);
            iSites.add(iSite);
        }
        return iSites;
    }
    
    /**
     * Retrieves a collection of sites given a list of site ids.
     *
     * @param authUser authenticated user
     * @param siteIds List of site ids to query for.
     * @return A list of ISite entities for the given ids.
     */
    public List<ISite> getSitesByIds(IAuthenticatedUser authUser, Collection<Integer> siteIds) {
        if (!authUser.isSystemAdmin()) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "Only a system administrator can query for sites.");
        }

        // A null or empty id collection returns an empty list without querying the DAO.
        if (siteIds == null || siteIds.isEmpty()) {
            return new ArrayList<ISite>();
        }

        List<Site> sites =  m_siteDao.findByIds(siteIds);
        return convertToISites(sites);
    }

    /**
     * Validate IDs of selected sites
     *
     * @param authUser authenticated user
     * @param ids List of site ids to validate.
     */
    public void verifySiteIds(IAuthenticatedUser authUser, Collection<Integer> ids) {
        if (!authUser.isSystemAdmin()) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "Only a system administrator can verify site existence");
        }

        List<Integer> existingSiteIds = m_siteDao.getExistingSiteIds(ids);
        int existingSites = existingSiteIds.size();

        // A missing id is detected by comparing counts. The error lists the requested ids that the
        // DAO did not return.
        if (existingSites < ids.size()) {
            Set<Integer> requestedSiteIdsSet = Sets.newHashSet(ids);
            Set<Integer> existingSiteIdsSet = Sets.newHashSet(existingSiteIds);
            Sets.SetView<Integer> missingSiteIds = Sets.difference(requestedSiteIdsSet, existingSiteIdsSet);
            throw new NotFoundException(CommonErrorCode.SITE_NOT_FOUND, "The following sites could not be found " + missingSiteIds);
        }
    }

    public List<Integer> getExistingSiteIds(IAuthenticatedUser authUser, Collection<Integer> siteIds) {
        // Service process users are allowed here as well as system admins, unlike getSitesByIds
        // and verifySiteIds.
        if (!authUser.isSystemAdmin() && !authUser.isServiceProcessUser()) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "Calling user does not have permissions for this method.");
        }

        return m_siteDao.getExistingSiteIds(siteIds);
    }

    @Override
    @Transactional (rollbackFor=Exception.class,propagation=Propagation.REQUIRED)
    public void updateSiteAvailability(IAuthenticatedUser authUser, int siteId, ISite.Status siteStatus) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SiteService$AjcClosure11(new Object[] {this, authUser, siteId, siteStatus}), ajc$tjp_2);
    }

    // Runs inside the transaction wrapper above, so the status change, notification, audit and
    // session deletion commit or roll back together. Suspending the default site is rejected,
    // while locking it is not checked here.
    static final void updateSiteAvailability_aroundBody10(SiteService ajc$this, IAuthenticatedUser authUser, int siteId, ISite.Status siteStatus)
    {
        if (!authUser.isSystemAdmin()) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "Only a system administrator can update site availability.");
        }

        Site site = ajc$this.m_siteDao.findById(siteId);

        if (site == null) {
            throw new NotFoundException(CommonErrorCode.SITE_NOT_FOUND, "Site " + siteId + " cannot be found.");
        }

        ISite iSite = getISite(site);

        // we should never disable the default site.
        if (iSite.isDefaultSite() && siteStatus == ISite.Status.suspended) {
            throw new ForbiddenOperationException(SiteErrorCode.CANNOT_SUSPEND_DEFAULT_SITE, "Default site cannot be suspended.");
        }

        // The snapshot is taken before setStatus, so listeners receive the previous status as the
        // old site.
        UnmodifiableSite oldSite = new UnmodifiableSite(site);
        site.setStatus(siteStatus);

        if (ajc$this.m_changeNotification != null) {
            ajc$this.m_changeNotification.siteUpdated(authUser, getISite(oldSite), getISite(site));
        }

        // Each status is audited differently. Suspending and locking also delete all sessions of
        // the site, with different flag values. Any other status value throws after the status has
        // been set, which rolls the transaction back.
        switch (siteStatus) {
            case active:
                ajc$this.m_auditService.auditActivateSite(authUser.getUser(), iSite);
                break;

            case suspended:
                ajc$this.m_auditService.auditSuspendSite(authUser.getUser(), iSite);
                ajc$this.m_sessionService.deleteAllSessionsForSite(siteId, false);
                break;

            case locked:
                ajc$this.m_auditService.auditLockSite(authUser.getUser(), iSite);
                ajc$this.m_sessionService.deleteAllSessionsForSite(siteId, true);
                break;

            default:
                throw new UnsupportedOperationException("siteStatus must be active, suspended, or locked.");
        }
    }

    @Override
    @Transactional (rollbackFor=Exception.class,propagation=Propagation.REQUIRED)
    public void deleteSiteById(IAuthenticatedUser authUser, Integer id) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SiteService$AjcClosure13(new Object[] {this, authUser, id}), ajc$tjp_3);
    }

    // Only the permission check precedes deletion. The snapshot is taken before deleteById so the
    // notification can still describe the removed site.
    static final void deleteSiteById_aroundBody12(SiteService ajc$this, IAuthenticatedUser authUser, Integer id)
    {
        if (!authUser.isSystemAdmin()) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "Only a system administrator can delete a site");
        }
        Site site = ajc$this.m_siteDao.findById(id);
        UnmodifiableSite oldSite = new UnmodifiableSite(site);
        ajc$this.m_siteDao.deleteById(id);

        if (ajc$this.m_changeNotification != null) {
            ajc$this.m_changeNotification.siteDeleted(authUser, getISite(oldSite));
        }
    }

    public ISite getDefaultSite() {
        // Delegates to the namespace lookup, so a missing match raises NotFoundException like any
        // other namespace.
        return getSiteByUrlNamespace("");
    }

    @Override
    public int getSiteCount(IAuthenticatedUser authUser) {
        // The same permission rule as getExistingSiteIds: system admins or service process users.
        if (!(authUser.isSystemAdmin() || authUser.isServiceProcessUser())) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "Calling user does not have permissions for this method.");
        }
        return m_siteDao.getSiteCount();
    }
    
    public boolean isMultiSite() {
        // True only when more than one site exists; a single site or none gives false.
        if (m_siteDao.getSiteCount() > 1) {
            return true;
        }
        return false;
    }

    // Called once from the static initializer. It builds the method signature descriptors that the
    // public wrappers pass to the aspects, one for each of the five advised methods.
    private static void ajc$preClinit() {
        Factory factory = new Factory("SiteService.java", SiteService.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createSite", "com.elverel.domain.site.SiteService", "com.elverel.domain.user.IAuthenticatedUser:com.elverel.domain.site.SiteParams:com.elverel.domain.site.SiteAdminSiteParams", "authUser:siteParam:siteAdminParams", "", "com.elverel.domain.site.ISite"), 101);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateSiteSettingsForServerAdmin", "com.elverel.domain.site.SiteService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int:com.elverel.domain.site.SiteParams:boolean", "pendingItemsTracker:authUser:siteId:param:ignoreUserCount", "", "com.elverel.domain.site.ISite"), 129);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateSiteAvailability", "com.elverel.domain.site.SiteService", "com.elverel.domain.user.IAuthenticatedUser:int:com.elverel.domain.site.ISite$Status", "authUser:siteId:siteStatus", "", "void"), 722);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteSiteById", "com.elverel.domain.site.SiteService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.Integer", "authUser:id", "", "void"), 773);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateSiteSettingsForSiteAdmin", "com.elverel.domain.site.SiteService", "com.elverel.domain.user.IAuthenticatedUser:int:com.elverel.domain.site.SiteAdminSiteParams", "authUser:siteId:siteParam", "", "com.elverel.domain.site.ISite"), 205);
    }
}
