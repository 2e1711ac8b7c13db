package com.elverel.domain.content;

import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.authorization.ICapability.Cap;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.UserCannotSeeException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.model.workgroup.IPublishedResource;
import com.elverel.model.workgroup.dao.IPublishedResourceDao;
import com.elverel.model.workgroup.dao.IPublishedResourceVersionDao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.NotImplementedException;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Provides utility functions for a service that works with a specific type of published resource (such as Datasources
 * or Workbooks).
 */
abstract class PublishedResourceService<T extends Serializable & IPublishedResource> {

    /**
     * Static logger shared by every subclass, so log lines carry this base class's name rather
     * than the concrete service.
     */
    private static final Log LOGGER = LogFactory.getLog(PublishedResourceService.class);

    protected final IPublishedResourceDao<T> m_resourceDao;

    protected final IPublishedResourceVersionDao<? extends IResourceVersion> m_resourceVersionDao;

    protected final IAuthorizationService m_authorizationService;

    /**
     * Resource type passed to capability checks and included in denial messages.
     */
    protected abstract IResource.Type getContentType();

    /**
     * Error code used both for a missing entity and for a failed capability check, so a denial
     * reads the same as not found.
     */
    protected abstract CommonErrorCode getContentNotFoundError();

    protected abstract String getPrettyContentName();

    protected abstract boolean isVersioningFeatureFlagEnabled();

    /**
     * Stores the collaborators as given; no null checks are made here.
     */
    protected PublishedResourceService(
            final IPublishedResourceDao<T> resourceDao,
            final IPublishedResourceVersionDao<? extends IResourceVersion> resourceVersionDao,
            final IAuthorizationService authorizationService) {
        m_resourceDao = resourceDao;
        m_resourceVersionDao = resourceVersionDao;
        m_authorizationService = authorizationService;
    }

    /**
     * Retrieves the content entity with the given siteId and id.
     *
     * @param siteId
     * @param id
     * @return Content entity
     * @throws NotFoundException if the content cannot be found
     */
    protected final T findContentEntity(final int siteId, final int id) {
        // Lookup is scoped to the site, so an id from another site is reported as not found.
        final T entity = m_resourceDao.findBySiteIdAndId(siteId, id);
        if (entity == null) {
            throw new NotFoundException(getContentNotFoundError(), getPrettyContentName() + " " + id + " cannot be found.");
        }

        return entity;
    }

    /**
     * Verifies that the authenticated user has a particular set of capabilities on
     * the given content entity. If the user is a service process user, then the capability
     * checks will not be performed and an exception will not be thrown.
     *
     * @param user
     * @param resourceId
     * @param capabilities
     * @throws UserCannotSeeException if the user does not have all of the capabilities
     */
    protected final void validateUserCapabilityOnResource(final IAuthenticatedUser user,
            final int resourceId,
            final Cap... capabilities) {
        // Skip capability checks for service process users.
        if (user.isServiceProcessUser()) {
            // Service process users bypass every capability check, and one is recorded only at
            // debug level.
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("User " + user.getUserId() + " is service process user.");
            }
            return;
        }

        // All listed capabilities must pass; the first one missing throws. An empty list passes
        // with no checks.
        for (final Cap cap : capabilities) {
            final int capabilityId = m_authorizationService.getCapability(cap).getId();
            // Checks a single-element list, so the answer concerns only this resource.
            final boolean isCapable = m_authorizationService.userHasCapabilityForResources(user.getUserId(), getContentType(),
                    Collections.singletonList(resourceId), capabilityId);

            if (!isCapable) {
                throw new UserCannotSeeException(getContentNotFoundError(), "User " + user.getUserId() + " not authorized for capability " + cap +
                        " on " + getContentType() + " with id " + resourceId);
            }
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(String.format("User %s passed capability checks for %s.", user.getUserId(),
                    Arrays.toString(capabilities)));
        }
    }

    protected final PageOfItems<IResourceVersion> getContentVersions(final IAuthenticatedUser user, final int contentId,
            final PagingParams pagingParams) {
        // Throws before any lookup or authorization work when versioning is off for this content
        // type.
        if (!isVersioningFeatureFlagEnabled()) {
            throw new NotImplementedException(getPrettyContentName() + " versioning not enabled");
        }

        LOGGER.info("Getting content versions for id " + contentId);

        final int userSiteId = user.getSiteId();

        // Look up the content entity on the user's site
        final IPublishedResource contentEntity = findContentEntity(userSiteId, contentId);

        // Only users with the required capabilities can manage versions.
        verifyUserCanManageVersions(user, contentEntity);

        // Retrieve the versions from history, and create the head
        // version entity
        final List<? extends IResourceVersion> versionEntities = m_resourceVersionDao.findVersionsByResourceId(contentEntity.getSite().getId(), contentEntity
                .getId(), pagingParams.startIndex, pagingParams.maxItems);
        // Capacity is one more than the DAO results to leave room for the head version.
        final List<IResourceVersion> versions = new ArrayList<>(versionEntities.size() + 1);

        // Copy the DAO results into a list that leaves room for the head version
        for (final IResourceVersion resourceVersion : versionEntities) {
            versions.add(resourceVersion);
        }

        // The head version is appended only on a short page, so it always ends the last page. For
        // example, with maxItems 10 and 7 stored versions, the page holds 8 items and moreItems is
        // false. With exactly 10 stored, no head is added and moreItems stays true, even if the
        // next page turns out to hold only the head.
        boolean moreItems = true;
        if (versions.size() < pagingParams.maxItems) {
            // We did not reach the max page size, so add the head version to
            // the list, and indicate there are no more.
            LOGGER.info("Adding head version to the list of returned versions with number " + contentEntity.getContentVersion());
            versions.add(new PublishedResourceVersion(contentEntity));
            moreItems = false;
        }
        // totalItems is the size of this page, not the total across all pages.
        final int totalItems = versions.size();

        LOGGER.info(String.format("Returning %d items in page, there are %s items.",
                versions.size(), moreItems ? "more" : "no more"));

        // Build up the page to return
        return new PageOfItems<IResourceVersion>(versions, totalItems, moreItems);
    }

    /**
     * Managing versions requires publish, read and export_xml together; subclasses may override
     * this to change the set.
     */
    protected void verifyUserCanManageVersions(final IAuthenticatedUser user, final IPublishedResource contentEntity) {
        validateUserCapabilityOnResource(user, contentEntity.getId(), Cap.publish,
                Cap.read, Cap.export_xml);
    }

}
