/*
 * Resolves sites through the injected DAO, converts between URLs and a site's "/t/<namespace>"
 * path segment, and rejects content that would exceed a site's storage quota. The finders and
 * findAll delegate straight to the DAO. prefix builds the segment that parseSiteNamespace reads
 * back from an absolute path. verifyStorageQuota combines the site's quota with DAO usage totals
 * and throws a StorageQuotaException with a localized message when the item does not fit.
 */
package com.elverel.model.workgroup.service;

import com.elverel.core.localization.LanguageCode;
import com.elverel.core.localization.LocalizedStrings;
import com.elverel.core.util.StorageSizeFormatter;
import com.elverel.domain.exception.StorageQuotaException;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.dao.ISiteDao;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public final class SiteServiceImpl implements ISiteService {

    @Autowired
    private ISiteDao m_siteDao;

    @Autowired
    private LocalizedStrings m_localizedStrings;

    /**
     * The pattern is anchored at the start and stops at the next slash, so "/t/sales/views"
     * captures "sales" and "/t/" captures an empty namespace.
     */
    private static final Pattern SITE_PATTERN = Pattern.compile("^/t/([^/]*)");

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
    public Site findSiteById(Integer siteId) {
        return m_siteDao.findById(siteId);
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
    public Site findSiteByLuid(String luid) {
        return m_siteDao.findByLuid(luid);
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
    public Site findSiteByNamespace(String namespace) {
        return m_siteDao.findByUrlNamespace(namespace);
    }

    @Override
    public String parseSiteNamespace(String url) {
        // find respects the ^ anchor, so a relative "t/sales/x" as built by prefix, or any path
        // without a leading "/t/", yields an empty string.
        Matcher matcher = SITE_PATTERN.matcher(url);
        if (matcher.find()) {
            return matcher.group(1);
        } else {
            return "";
        }
    }

    @Override
    public String prefix(Site site, String path) {
        String siteUrlNamespace = site.getUrlNamespace();
        return prefix(siteUrlNamespace, path);
    }

    @Override
    public String prefix(String siteUrlNamespace, String path) {
        // A null or blank namespace leaves the path unchanged. Otherwise a leading slash is kept:
        // "/views" with "sales" becomes "/t/sales/views", and "views" becomes "t/sales/views".
        if (siteUrlNamespace == null || siteUrlNamespace.trim().isEmpty()) {
            return path;
        }

        if (path.startsWith("/")) {
            return "/t/" + siteUrlNamespace + path;
        } else {
            return "t/" + siteUrlNamespace + "/" + path;
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
    public void verifyStorageQuota(final long newSize, final Long existingSize, final Site site,
            final LanguageCode languageCode) throws StorageQuotaException {

        // A null quota means no check at all, and the method returns without querying usage. Null
        // usage totals count as zero.
        Long storageQuota = site.getStorageQuota();
        if (storageQuota != null) {
            Long wbTotalSize = m_siteDao.getWorkbooksStorageUsed(site.getId());
            Long dsTotalSize = m_siteDao.getDatasourcesStorageUsed(site.getId());
            if (wbTotalSize == null) {
                wbTotalSize = new Long(0);
            }
            if (dsTotalSize == null) {
                dsTotalSize = new Long(0);
            }
            long totalSize = wbTotalSize + dsTotalSize;
            // Clamping at zero stops a site that is already over quota from producing a negative
            // allowance before existingSize is added.
            long availableSize = Math.max(0, storageQuota - totalSize);
            // the replaced item's size is freed again
            if (existingSize != null) {
                availableSize += existingSize;
            }

            // Example: quota 100, used 90 and existingSize 20 give an available size of 30, so a
            // newSize of 25 passes and 35 throws.
            if (newSize > availableSize) {
                StorageSizeFormatter ssf = new StorageSizeFormatter(m_localizedStrings, languageCode);
                // The message reports the shortfall, 5 in the example above, formatted for the
                // caller's language.
                String remainingSize = ssf.humanReadableSize(newSize - availableSize);
                throw new StorageQuotaException(
                        m_localizedStrings.get("errors.site.quota_exceeded", languageCode, remainingSize));
            }
        }
    }

    @Override
    public List<Site> findAll() {
        return m_siteDao.findAll();
    }
}
