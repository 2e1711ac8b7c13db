/*
 * Holds one version of a published resource as a set of final fields, read back through the
 * IResourceVersion getters. One constructor takes every field directly. The other builds the head
 * version from the resource entity itself. getContentVersions in PublishedResourceService appends
 * that head version after the stored history when the page has room for it.
 */
package com.elverel.domain.content;

import com.elverel.model.workgroup.IPublishedResource;

import java.util.Date;

public class PublishedResourceVersion implements IResourceVersion {

    private final Integer m_siteId;
    private final Integer m_contentId;
    private final Integer m_publisherId;
    private final Integer m_versionNumber;
    private final Date m_publishedAt;
    private final Long m_size;
    /**
     * Null for a head version built from the entity; only the full-field constructor can set it.
     */
    private final String m_contentKey;
    private final boolean m_isContentDeleted;

    public PublishedResourceVersion(final Integer siteId,
                                    final Integer contentId,
                                    final Integer publisherId,
                                    final Integer versionNumber,
                                    final Date publishedAt,
                                    final Long size,
                                    final String contentKey,
                                    final boolean isDeleted) {
        m_siteId = siteId;
        m_contentId = contentId;
        m_publisherId = publisherId;
        m_versionNumber = versionNumber;
        m_publishedAt = publishedAt;
        m_size = size;
        m_contentKey = contentKey;
        m_isContentDeleted = isDeleted;
    }

    // Constructs the head version from the published resource itself, using its
    // current content version.
    public PublishedResourceVersion(final IPublishedResource entity) {
        // Site and owner are dereferenced directly, so the entity needs a non-null site and owner
        // or this throws a NullPointerException. The entity's updated time stands in as the
        // publish time. The content key is null and the version is never marked deleted.
        this(entity.getSite().getId(), entity.getId(), entity.getOwner().getId(), entity.getContentVersion(),
                entity.getUpdatedAt(), entity.getSize(), null, false);
    }

    public Integer getSiteId() {
        return m_siteId;
    }

    public Integer getContentId() {
        return m_contentId;
    }

    public Integer getPublisherId() {
        return m_publisherId;
    }

    public Integer getVersionNumber() {
        return m_versionNumber;
    }

    public Date getPublishedAt() {
        return m_publishedAt;
    }

    public Long getSize() {
        return m_size;
    }

    @Override
    public String getContentKey() {
        return m_contentKey;
    }

    public boolean isContentDeleted() {
        return m_isContentDeleted;
    }
}
