/*
 * Adds and removes tags on datasources, views and workbooks: it finds or creates a site-scoped Tag
 * per name, persists a Tagging that links the Tag to its target, records tag usage and queues the
 * touched item with the pending search-index tracker. Each public mutating method builds a join
 * point and runs inside the transaction aspect's around advice. A second hop through
 * RequiresIndexUpdateAspect.setupTransactionTracking follows, and the real logic lives in the
 * static *_aroundBody methods, which receive the instance as ajc$this. The validation helpers
 * throw IllegalArgumentException before any DAO write. The static initializer must fill the
 * join-point descriptors before any public method runs.
 */
package com.elverel.model.workgroup.service;

import com.elverel.core.localization.LanguageCode;
import com.elverel.core.localization.LocalizedStrings;
import com.elverel.core.search.annotations.RequiresIndexUpdate;
import com.elverel.core.util.UnicodeUtils;
import com.elverel.domain.content.IUsageService;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.search.IPendingSearchUpdate;
import com.elverel.model.workgroup.Datasource;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.Tag;
import com.elverel.model.workgroup.Tagging;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.View;
import com.elverel.model.workgroup.Workbook;
import com.elverel.model.workgroup.dao.ITagDao;
import com.elverel.model.workgroup.dao.ITaggingDao;
import com.elverel.model.workgroup.dao.IViewDao;
import com.elverel.model.workgroup.user.UserImpl;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;
import com.elverel.aspects.search.RequiresIndexUpdateAspect;
import org.aspectj.runtime.internal.Conversions;
/**
 * A service to hide per-type distinction between tagging and reduce duplication in tagging
 * 'internals' and the model layer.
 */
@Service
public class TaggingService implements ITaggingService {
    /**
     * Static join-point descriptors, one for each of the ten intercepted public methods, from
     * ajc$tjp_0 (removeTags for a Datasource) to ajc$tjp_9 (getCommonTagNames). ajc$preClinit
     * assigns them once at class load, and every public wrapper reads its own descriptor.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static JoinPoint.StaticPart ajc$tjp_5;
    private static JoinPoint.StaticPart ajc$tjp_6;
    private static JoinPoint.StaticPart ajc$tjp_7;
    private static JoinPoint.StaticPart ajc$tjp_8;
    private static JoinPoint.StaticPart ajc$tjp_9;

    static {
        // Runs at class initialization, before any instance can call a public method, so
        // Factory.makeJP and the aspects never see a null descriptor.
        ajc$preClinit();
    }

    /**
     * Upper bound on a tag name's length as counted by UnicodeUtils.getUnicodeCharacterCount, not
     * String.length. A name counting 255 passes validateSiteAndTagNames and one counting 256 is
     * rejected.
     */
    public static final int TAG_MAX_CHARS = 255;
    /**
     * Tag lookups and writes: findTags for a target's current tags, findByNameAndSite (null when
     * absent) and persist for new tags, and findTagNames for bulk name reads.
     */
    @Autowired
    ITagDao m_tagDao;
    /**
     * Tagging writes: persist for new links, bulk removeTags for a single target, and
     * removeTagging for one tag across a workbook's views.
     */
    @Autowired
    ITaggingDao m_taggingDao;
    /**
     * Receives one usage record per tag. The add methods differ in which names trigger it, as
     * noted at each call.
     */
    @Autowired
    IUsageService m_usageService;
    /**
     * Used only by removeTagging to expand a workbook into its views.
     */
    @Autowired
    IViewDao m_viewDao;
    /**
     * Used only to build the localized too-long tag message in validateSiteAndTagNames.
     */
    @Autowired
    LocalizedStrings m_localizedStrings;

    // API
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    @RequiresIndexUpdate
    public int removeTags(IPendingItemsTracker pendingIdxUpdateTracker, Datasource datasource) {
        // Packs this (as both caller and target) and the arguments into a join point tied to
        // ajc$tjp_0, so the advice can read the annotations and argument values.
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[] {pendingIdxUpdateTracker, datasource});
        // Hands a closure over the arguments and join point to the transaction aspect's around
        // advice. Per the annotation, the advice joins or opens a REQUIRED transaction that rolls
        // back on any Exception. The advice returns Object, so Conversions.intValue unboxes the
        // removal count.
        return Conversions.intValue(AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new TaggingService$AjcClosure3(new Object[] {this, pendingIdxUpdateTracker, datasource, ajc$joinPoint}), ajc$tjp_0));
    }

    /**
     * Innermost step for the Datasource overload: delegates to the private removeTags with
     * validateArgs set to true, so validation runs inside the transaction and index tracking.
     */
    static final int removeTags_aroundBody0(TaggingService ajc$this, IPendingItemsTracker pendingIdxUpdateTracker, Datasource datasource, JoinPoint ajc$joinPoint)
    {
        return ajc$this.removeTags(pendingIdxUpdateTracker, datasource, true);
    }

    /**
     * Middle step: hands a closure with the same arguments to
     * RequiresIndexUpdateAspect.setupTransactionTracking together with the tracker, and unboxes
     * the int it returns.
     */
    static final int removeTags_aroundBody2(TaggingService ajc$this, IPendingItemsTracker pendingIdxUpdateTracker, Datasource datasource, JoinPoint ajc$joinPoint)
    {
        return Conversions.intValue(RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new TaggingService$AjcClosure1(new Object[] {ajc$this, pendingIdxUpdateTracker, datasource, ajc$joinPoint}).linkClosureAndJoinPoint(69648), pendingIdxUpdateTracker));
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    @RequiresIndexUpdate
    public int removeTags(IPendingItemsTracker pendingIdxUpdateTracker, View view) {
        // Same join-point setup as the Datasource overload, here tied to ajc$tjp_1 and carrying
        // the view.
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_1, this, this, new Object[] {pendingIdxUpdateTracker, view});
        // Runs inside the same REQUIRED, rollback-on-Exception transaction advice and unboxes the
        // count of view taggings removed.
        return Conversions.intValue(AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new TaggingService$AjcClosure7(new Object[] {this, pendingIdxUpdateTracker, view, ajc$joinPoint}), ajc$tjp_1));
    }

    /**
     * Validates the view, then removes every tagging on it through the private overload.
     */
    static final int removeTags_aroundBody4(TaggingService ajc$this, IPendingItemsTracker pendingIdxUpdateTracker, View view, JoinPoint ajc$joinPoint)
    {
        return ajc$this.removeTags(pendingIdxUpdateTracker, view, true);
    }

    /**
     * Registers the tracker with the index-update aspect before the body runs.
     */
    static final int removeTags_aroundBody6(TaggingService ajc$this, IPendingItemsTracker pendingIdxUpdateTracker, View view, JoinPoint ajc$joinPoint)
    {
        return Conversions.intValue(RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new TaggingService$AjcClosure5(new Object[] {ajc$this, pendingIdxUpdateTracker, view, ajc$joinPoint}).linkClosureAndJoinPoint(69648), pendingIdxUpdateTracker));
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    @RequiresIndexUpdate
    public int removeTags(IPendingItemsTracker pendingIdxUpdateTracker, Workbook workbook) {
        // Join point for the Workbook overload, tied to ajc$tjp_2.
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_2, this, this, new Object[] {pendingIdxUpdateTracker, workbook});
        // Transaction wrapper for workbook removal. The count is unboxed from the advice's Object
        // result.
        return Conversions.intValue(AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new TaggingService$AjcClosure11(new Object[] {this, pendingIdxUpdateTracker, workbook, ajc$joinPoint}), ajc$tjp_2));
    }

    /**
     * Validates the workbook and bulk-removes its taggings through the private overload.
     */
    static final int removeTags_aroundBody8(TaggingService ajc$this, IPendingItemsTracker pendingIdxUpdateTracker, Workbook workbook, JoinPoint ajc$joinPoint)
    {
        return ajc$this.removeTags(pendingIdxUpdateTracker, workbook, true);
    }

    /**
     * Index-tracking hop for the workbook overload. It carries the same tracker that the body
     * later notifies.
     */
    static final int removeTags_aroundBody10(TaggingService ajc$this, IPendingItemsTracker pendingIdxUpdateTracker, Workbook workbook, JoinPoint ajc$joinPoint)
    {
        return Conversions.intValue(RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new TaggingService$AjcClosure9(new Object[] {ajc$this, pendingIdxUpdateTracker, workbook, ajc$joinPoint}).linkClosureAndJoinPoint(69648), pendingIdxUpdateTracker));
    }

    @Override
    @Transactional(rollbackFor=Exception.class, propagation=Propagation.REQUIRED)
    @RequiresIndexUpdate
    public boolean removeTagging(IPendingItemsTracker pendingIdxUpdateTracker, Tag tag,
            Workbook workbook, User user) {
        // Join point for removeTagging, which carries four arguments including the tag and the
        // user.
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_3, this, this, new Object[] {pendingIdxUpdateTracker, tag, workbook, user});
        // Transaction wrapper. Conversions.booleanValue turns the advice's Object result into the
        // boolean that tells whether anything was removed.
        return Conversions.booleanValue(AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new TaggingService$AjcClosure15(new Object[] {this, pendingIdxUpdateTracker, tag, workbook, user, ajc$joinPoint}), ajc$tjp_3));
    }

    /**
     * Removes one user's use of a tag from a workbook by working on the workbook's views rather
     * than on the workbook itself. None of the arguments is checked here, so null inputs reach the
     * DAOs as given.
     */
    static final boolean removeTagging_aroundBody12(TaggingService ajc$this, IPendingItemsTracker pendingIdxUpdateTracker, Tag tag, Workbook workbook, User user, JoinPoint ajc$joinPoint)
    {
        List<View> viewsInWorkbook = ajc$this.m_viewDao.findViewsByWorkbook(workbook);
        // The DAO decides which matching taggings among these views belong to this tag and user.
        // Its boolean result controls both the return value and whether indexing is queued.
        if (ajc$this.m_taggingDao.removeTagging(tag, viewsInWorkbook, user)) {
            // notify the pending-index-update tracker
            pendingIdxUpdateTracker.addWorkbookForIndexing(
                    IPendingSearchUpdate.IndexOperation.UPDATE_CHILDREN, workbook.getId());
            return true;
        }
        // Nothing matched, so the tracker stays untouched and the caller sees false.
        return false;
    }

    /**
     * Index-tracking hop for removeTagging, unboxed with Conversions.booleanValue.
     */
    static final boolean removeTagging_aroundBody14(TaggingService ajc$this, IPendingItemsTracker pendingIdxUpdateTracker, Tag tag, Workbook workbook, User user, JoinPoint ajc$joinPoint)
    {
        return Conversions.booleanValue(RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new TaggingService$AjcClosure13(new Object[] {ajc$this, pendingIdxUpdateTracker, tag, workbook, user, ajc$joinPoint}).linkClosureAndJoinPoint(69648), pendingIdxUpdateTracker));
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    @RequiresIndexUpdate
    public Set<Tagging> addDatasourceTaggings(IPendingItemsTracker pendingIdxUpdateTracker,
            Datasource datasource, Set<String> tagNames, Site site, User user, LanguageCode language) {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_4, this, this, new Object[] {pendingIdxUpdateTracker, datasource, tagNames, site, user, language});
        // Transaction wrapper for datasource tagging. The unchecked cast restores the Set<Tagging>
        // from the advice's Object result.
        return (Set<Tagging>) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new TaggingService$AjcClosure19(new Object[] {this, pendingIdxUpdateTracker, datasource, tagNames, site, user, language, ajc$joinPoint}), ajc$tjp_4);
    }

    /**
     * Returns only the Taggings newly created for this datasource. Names it already carries are
     * skipped, yet they still create their Tag when missing and still record usage. Example: with
     * {sales} present and tagNames {sales, q3}, one Tagging for q3 is returned and usage is
     * recorded twice.
     */
    static final Set<Tagging> addDatasourceTaggings_aroundBody16(TaggingService ajc$this, IPendingItemsTracker pendingIdxUpdateTracker, Datasource datasource, Set<String> tagNames, Site site, User user, LanguageCode language, JoinPoint ajc$joinPoint)
    {
        // validate all the parameters
        ajc$this.validateDatasource(datasource);
        // All three checks finish before any lookup or persist, so a bad argument throws with no
        // writes done.
        ajc$this.validateUser(user);
        ajc$this.validateSiteAndTagNames(site, tagNames, language);

        // Build set of taggings we're going to return.
        Set<Tagging> newTaggings = new HashSet<Tagging>(tagNames.size());

        // look up the current tags for the datasource
        Set<String> outstandingTags = new HashSet<String>();
        // Snapshot of the datasource's tag names taken once, before the loop. Names match by exact
        // string equality in the HashSet.
        Set<Tag> tags = ajc$this.m_tagDao.findTags(datasource);
        for (Tag tag: tags) {
            outstandingTags.add(tag.getName());
        }
        // Persist any missing tags and create taggings for the user-specified tags that
        // weren't already taggings.
        Tag tag = null;
        Tagging tagging = null;
        for (String tagName: tagNames) {
            // Tags are shared per site: an existing Tag with this name is reused, so one Tag row
            // serves every target on the site.
            tag = ajc$this.m_tagDao.findByNameAndSite(tagName, site);
            if (tag == null) {
                tag = new Tag(tagName, site);
                // A fresh Tag is persisted before the Tagging that refers to it is built.
                ajc$this.m_tagDao.persist(tag);
            }
            // Skips names already on the datasource, so repeat requests create no duplicate
            // Tagging.
            if (!outstandingTags.contains(tagName)) {
                tagging = new Tagging(tag, datasource, user);
                ajc$this.m_taggingDao.persist(tagging);
                newTaggings.add(tagging);
            }
            // Usage is recorded for every requested name, already present or not, converted to the
            // domain Tag and IUser types.
            ajc$this.m_usageService.recordUsage(UserImpl.getIUser(user), new com.elverel.domain.content.Tag(tag));
        }
        // notify the pending-index-update tracker
        pendingIdxUpdateTracker.addDatasourceForIndexing(
                        IPendingSearchUpdate.IndexOperation.UPDATE, datasource.getId());
        return newTaggings;
    }

    /**
     * Index-tracking hop for datasource tagging.
     */
    static final Set<Tagging> addDatasourceTaggings_aroundBody18(TaggingService ajc$this, IPendingItemsTracker pendingIdxUpdateTracker, Datasource datasource, Set<String> tagNames, Site site, User user, LanguageCode language, JoinPoint ajc$joinPoint)
    {
        return (Set<Tagging>) RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new TaggingService$AjcClosure17(new Object[] {ajc$this, pendingIdxUpdateTracker, datasource, tagNames, site, user, language, ajc$joinPoint}).linkClosureAndJoinPoint(69648), pendingIdxUpdateTracker);
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    @RequiresIndexUpdate
    public Set<Tagging> addViewTaggings(IPendingItemsTracker pendingIdxUpdateTracker, View view, Set<String> tagNames,
            Site site, User user, LanguageCode language) {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_5, this, this, new Object[] {pendingIdxUpdateTracker, view, tagNames, site, user, language});
        // Transaction wrapper for single-view tagging that records usage.
        return (Set<Tagging>) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new TaggingService$AjcClosure23(new Object[] {this, pendingIdxUpdateTracker, view, tagNames, site, user, language, ajc$joinPoint}), ajc$tjp_5);
    }

    /**
     * Delegates the tagging to the public addViewTaggingsWithoutRecordingUsage. Its REQUIRED
     * transaction and index tracking join the ones already open here. Usage is then recorded only
     * for Taggings created by this call, unlike the datasource and workbook variants. Example:
     * with {sales} present and {sales, q3} requested, usage is recorded for q3 only.
     */
    static final Set<Tagging> addViewTaggings_aroundBody20(TaggingService ajc$this, IPendingItemsTracker pendingIdxUpdateTracker, View view, Set<String> tagNames, Site site, User user, LanguageCode language, JoinPoint ajc$joinPoint)
    {
    	// Calls through ajc$this's public method, so that method's own advice runs too and it
    	// validates and queues the view for indexing.
    	Set<Tagging> newTaggings = ajc$this.addViewTaggingsWithoutRecordingUsage(pendingIdxUpdateTracker, view, tagNames, site, user, language);

    	for (Tagging tagging : newTaggings) {
    	    // One usage record per new Tagging, built from the Tag on that Tagging.
    	    ajc$this.m_usageService.recordUsage(UserImpl.getIUser(user),
    	        new com.elverel.domain.content.Tag(tagging.getTag()));
    	}
    	return newTaggings;
    }

    static final Set<Tagging> addViewTaggings_aroundBody22(TaggingService ajc$this, IPendingItemsTracker pendingIdxUpdateTracker, View view, Set<String> tagNames, Site site, User user, LanguageCode language, JoinPoint ajc$joinPoint)
    {
        // Index-tracking hop for addViewTaggings.
        return (Set<Tagging>) RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new TaggingService$AjcClosure21(new Object[] {ajc$this, pendingIdxUpdateTracker, view, tagNames, site, user, language, ajc$joinPoint}).linkClosureAndJoinPoint(69648), pendingIdxUpdateTracker);
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    @RequiresIndexUpdate
    public Set<Tagging> addViewTaggingsWithoutRecordingUsage(IPendingItemsTracker pendingIdxUpdateTracker, View view, Set<String> tagNames,
            Site site, User user, LanguageCode language) {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_6, this, this, new Object[] {pendingIdxUpdateTracker, view, tagNames, site, user, language});
        // Transaction wrapper for view tagging without usage. It is reached both directly and from
        // addViewTaggings.
        return (Set<Tagging>) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new TaggingService$AjcClosure27(new Object[] {this, pendingIdxUpdateTracker, view, tagNames, site, user, language, ajc$joinPoint}), ajc$tjp_6);
    }

    /**
     * Same find-or-create and skip-existing flow as the datasource variant, without any usage
     * recording. It queues an UPDATE for the view id and returns only the new Taggings.
     */
    static final Set<Tagging> addViewTaggingsWithoutRecordingUsage_aroundBody24(TaggingService ajc$this, IPendingItemsTracker pendingIdxUpdateTracker, View view, Set<String> tagNames, Site site, User user, LanguageCode language, JoinPoint ajc$joinPoint)
    {
        // validate all the parameters
        ajc$this.validateView(view);
        ajc$this.validateUser(user);
        ajc$this.validateSiteAndTagNames(site, tagNames, language);

        // Build set of taggings we're going to return.
        Set<Tagging> newTaggings = new HashSet<Tagging>(tagNames.size());

        // look up the current tags for the view
        Set<String> outstandingTags = new HashSet<String>();
        // Current tag names of the view, read once before new Taggings are added.
        Set<Tag> tags = ajc$this.m_tagDao.findTags(view);
        for (Tag tag: tags) {
            outstandingTags.add(tag.getName());
        }
        // Persist any missing tags and create taggings for the user-specified tags that
        // weren't already taggings.
        Tag tag = null;
        Tagging tagging = null;
        for (String tagName: tagNames) {
            tag = ajc$this.m_tagDao.findByNameAndSite(tagName, site);
            if (tag == null) {
                tag = new Tag(tagName, site);
                ajc$this.m_tagDao.persist(tag);
            }
            // A name already on the view creates no Tagging, though its Tag is still looked up or
            // created.
            if (!outstandingTags.contains(tagName)) {
                tagging = new Tagging(tag, view, user);
                ajc$this.m_taggingDao.persist(tagging);
                newTaggings.add(tagging);
            }
        }
        // notify the pending-index-update tracker
        pendingIdxUpdateTracker.addViewForIndexing(IPendingSearchUpdate.IndexOperation.UPDATE, view.getId());
        return newTaggings;

    }

    /**
     * Index-tracking hop for addViewTaggingsWithoutRecordingUsage.
     */
    static final Set<Tagging> addViewTaggingsWithoutRecordingUsage_aroundBody26(TaggingService ajc$this, IPendingItemsTracker pendingIdxUpdateTracker, View view, Set<String> tagNames, Site site, User user, LanguageCode language, JoinPoint ajc$joinPoint)
    {
        return (Set<Tagging>) RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new TaggingService$AjcClosure25(new Object[] {ajc$this, pendingIdxUpdateTracker, view, tagNames, site, user, language, ajc$joinPoint}).linkClosureAndJoinPoint(69648), pendingIdxUpdateTracker);
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    @RequiresIndexUpdate
    public Set<Tagging> addWorkbookTaggings(IPendingItemsTracker pendingIdxUpdateTracker,
            Workbook workbook, Set<String> tagNames, Site site, User user, LanguageCode language) {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_7, this, this, new Object[] {pendingIdxUpdateTracker, workbook, tagNames, site, user, language});
        // Transaction wrapper for workbook tagging.
        return (Set<Tagging>) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new TaggingService$AjcClosure31(new Object[] {this, pendingIdxUpdateTracker, workbook, tagNames, site, user, language, ajc$joinPoint}), ajc$tjp_7);
    }

    /**
     * Mirrors addDatasourceTaggings: it skips names already present, records usage for every
     * requested name and returns only the new Taggings. It differs in queuing UPDATE_CHILDREN for
     * the workbook instead of UPDATE.
     */
    static final Set<Tagging> addWorkbookTaggings_aroundBody28(TaggingService ajc$this, IPendingItemsTracker pendingIdxUpdateTracker, Workbook workbook, Set<String> tagNames, Site site, User user, LanguageCode language, JoinPoint ajc$joinPoint)
    {
        // validate all the parameters
        ajc$this.validateWorkbook(workbook);
        ajc$this.validateUser(user);
        ajc$this.validateSiteAndTagNames(site, tagNames, language);

        // Build set of taggings we're going to return.
        Set<Tagging> newTaggings = new HashSet<Tagging>(tagNames.size());

        // look up the current tags for the workbook
        Set<String> outstandingTags = new HashSet<String>();
        // The workbook's own current tag names, not its views', decide which requested names are
        // skipped.
        Set<Tag> tags = ajc$this.m_tagDao.findTags(workbook);
        for (Tag tag: tags) {
            outstandingTags.add(tag.getName());
        }
        // Persist any missing tags and create taggings for the user-specified tags that
        // weren't already taggings.
        Tag tag = null;
        Tagging tagging = null;
        for (String tagName: tagNames) {
            tag = ajc$this.m_tagDao.findByNameAndSite(tagName, site);
            if (tag == null) {
                tag = new Tag(tagName, site);
                ajc$this.m_tagDao.persist(tag);
            }
            if (!outstandingTags.contains(tagName)) {
                tagging = new Tagging(tag, workbook, user);
                ajc$this.m_taggingDao.persist(tagging);
                newTaggings.add(tagging);
            }
            // Recorded for each requested name, including names the workbook already had.
            ajc$this.m_usageService.recordUsage(UserImpl.getIUser(user), new com.elverel.domain.content.Tag(tag));
        }
        // notify the pending-index-update tracker
        pendingIdxUpdateTracker.addWorkbookForIndexing(IPendingSearchUpdate.IndexOperation.UPDATE_CHILDREN, workbook.getId());

        return newTaggings;
    }

    static final Set<Tagging> addWorkbookTaggings_aroundBody30(TaggingService ajc$this, IPendingItemsTracker pendingIdxUpdateTracker, Workbook workbook, Set<String> tagNames, Site site, User user, LanguageCode language, JoinPoint ajc$joinPoint)
    {
        // Index-tracking hop for workbook tagging.
        return (Set<Tagging>) RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new TaggingService$AjcClosure29(new Object[] {ajc$this, pendingIdxUpdateTracker, workbook, tagNames, site, user, language, ajc$joinPoint}).linkClosureAndJoinPoint(69648), pendingIdxUpdateTracker);
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    @RequiresIndexUpdate
    public Set<Tag> addViewsTaggings(IPendingItemsTracker pendingIdxUpdateTracker, List<View> views, Set<String> tagNames, Site site,
            User user, LanguageCode language) {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_8, this, this, new Object[] {pendingIdxUpdateTracker, views, tagNames, site, user, language});
        // Transaction wrapper for bulk view tagging. Its result is a Set<Tag>, not a Set<Tagging>.
        return (Set<Tag>) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new TaggingService$AjcClosure35(new Object[] {this, pendingIdxUpdateTracker, views, tagNames, site, user, language, ajc$joinPoint}), ajc$tjp_8);
    }

    /**
     * Applies every tag name to every view and returns the Tags involved, including Tags whose
     * views all carried them already. Example: 2 views and 3 names give 6 findTags calls, up to 6
     * new Taggings, 6 tracker calls, 3 usage records and 3 returned Tags.
     */
    static final Set<Tag> addViewsTaggings_aroundBody32(TaggingService ajc$this, IPendingItemsTracker pendingIdxUpdateTracker, List<View> views, Set<String> tagNames, Site site, User user, LanguageCode language, JoinPoint ajc$joinPoint)
    {
        // validate all the parameters
        ajc$this.validateUser(user);
        // Validates only the user, site and names up front. Each view is checked inside the loop,
        // once per name.
        ajc$this.validateSiteAndTagNames(site, tagNames, language);

        // An empty name set or a null or empty view list returns an empty set before any lookup,
        // persist or indexing.
        if (tagNames == null || tagNames.isEmpty() || views == null || views.isEmpty()) {
            return new HashSet<Tag>();
        }

        // Build set of tags we're going to return.
        Set<Tag> newTaggings = new HashSet<Tag>(tagNames.size());

        // Persist any missing tags and tag every view with each of them.
        Tag tag = null;
        Tagging tagging = null;
        for (String tagName: tagNames) {
            // Find-or-create runs once per name and is shared across all views.
            tag = ajc$this.m_tagDao.findByNameAndSite(tagName, site);
            if (tag == null) {
                tag = new Tag(tagName, site);
                ajc$this.m_tagDao.persist(tag);
            }

            // A null or id-less view throws IllegalArgumentException partway through the loops,
            // possibly after earlier persists. The rollbackFor = Exception.class transaction
            // undoes those writes.
            for (View view : views) {
                // validate the view
                ajc$this.validateView(view);
                // As in the single-target methods, a view already carrying this tag gets no
                // new Tagging.
                Set<String> existingNames = new HashSet<String>();
                // Re-read for each name and view pair, so the cost is one findTags query per pair.
                for (Tag existing : ajc$this.m_tagDao.findTags(view)) {
                    existingNames.add(existing.getName());
                }
                // A view that already carries this name gets no duplicate Tagging.
                if (!existingNames.contains(tagName)) {
                    tagging = new Tagging(tag, view, user);
                    ajc$this.m_taggingDao.persist(tagging);
                }

                // notify the pending-index-update tracker
                pendingIdxUpdateTracker.addViewForIndexing(IPendingSearchUpdate.IndexOperation.UPDATE, view.getId());
            }
            // record usage
            ajc$this.m_usageService.recordUsage(UserImpl.getIUser(user), new com.elverel.domain.content.Tag(tag));
            newTaggings.add(tag);
        }
        return newTaggings;
    }

    static final Set<Tag> addViewsTaggings_aroundBody34(TaggingService ajc$this, IPendingItemsTracker pendingIdxUpdateTracker, List<View> views, Set<String> tagNames, Site site, User user, LanguageCode language, JoinPoint ajc$joinPoint)
    {
        // Index-tracking hop for bulk view tagging.
        return (Set<Tag>) RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new TaggingService$AjcClosure33(new Object[] {ajc$this, pendingIdxUpdateTracker, views, tagNames, site, user, language, ajc$joinPoint}).linkClosureAndJoinPoint(69648), pendingIdxUpdateTracker);
    }

    /*
     * Gets the common tags on a list of Views
     * @param viewList The list of views to get common tags for
     * @return The set of common tags
     */
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
    public Set<String> getCommonTagNames(List<View> viewList) {
        // Wrapped only in the transaction advice, with SUPPORTS propagation: it joins a caller's
        // transaction if one exists and otherwise runs without one. No join point is built here
        // and there is no index tracking.
        return (Set<String>) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new TaggingService$AjcClosure37(new Object[] {this, viewList}), ajc$tjp_9);
    }

    /**
     * Intersects the views' tag names. The first view's names seed the result, then retainAll
     * drops names missing from a later view. The LinkedHashSet keeps the first view's order.
     * Example: A has {a, b, c} and B has {c, a}, giving {a, c} in A's order.
     */
    static final Set<String> getCommonTagNames_aroundBody36(TaggingService ajc$this, List<View> viewList)
    {
    	if (viewList == null || viewList.size() == 0) {
            // A null or empty list gives a fresh, empty, modifiable set instead of null.
            return new LinkedHashSet<String>();
    	}

    	Set<String> commonTagNames = null;
        for (View view: viewList) {
            // retrieve typed tags.
            Set<Tag> tags = ajc$this.m_tagDao.findTags(view);
            Set<String> tagNames = new LinkedHashSet<String>();
            for (Tag tag: tags) {
                tagNames.add(tag.getName());
            }

            if (commonTagNames == null) {
                // The first view's set becomes the accumulator itself, so retainAll later trims it
                // in place.
                commonTagNames = tagNames;
            } else {
                commonTagNames.retainAll(tagNames);
            }
        }
        // A non-empty list means the loop ran at least once and seeded the result.
        assert commonTagNames != null;
        return commonTagNames;
    }

    @Override
    public Set<String> findTagNamesForViews(Collection<View> views) {
        // Passes straight to the tag DAO, with no transaction annotation, index tracking or
        // validation.
        return m_tagDao.findTagNames(views);
    }

    @Override
    public Tag findTagByNameAndSite(String tagName, Site site) {
        // Returns whatever the DAO gives. The add methods treat a null from this lookup as "no tag
        // with that name on the site".
        return m_tagDao.findByNameAndSite(tagName, site);
    }

    // Implementation
    private int removeTags(IPendingItemsTracker pendingIdxUpdateTracker, Datasource datasource, boolean validateArgs) {
        if (validateArgs) {
            validateDatasource(datasource);
        }
        // delete all taggings for this particular datasource
        int numRemoved = m_taggingDao.removeTags(datasource);
        // The tracker hears about the datasource only when at least one Tagging was deleted. A
        // count of zero leaves indexing untouched.
        if (numRemoved > 0) {
            // notify the pending-index-update tracker
            pendingIdxUpdateTracker.addDatasourceForIndexing(
                        IPendingSearchUpdate.IndexOperation.UPDATE, datasource.getId());
        }
        return numRemoved;
    }

    /**
     * Bulk removal for a view. It queues an UPDATE for the view id only when the deleted count is
     * positive.
     */
    private int removeTags(IPendingItemsTracker pendingIdxUpdateTracker, View view, boolean validateArgs) {
        if (validateArgs) {
            validateView(view);
        }
        // delete all taggings for this particular view
        int numRemoved = m_taggingDao.removeTags(view);
        if (numRemoved > 0) {
            // notify the pending-index-update tracker
            pendingIdxUpdateTracker.addViewForIndexing(IPendingSearchUpdate.IndexOperation.UPDATE, view.getId());
        }
        return numRemoved;
    }

    /**
     * Bulk removal for a workbook. The workbook's own Taggings are removed, and a positive count
     * queues UPDATE_CHILDREN.
     */
    private int removeTags(IPendingItemsTracker pendingIdxUpdateTracker, Workbook workbook,
            boolean validateArgs) {
        if (validateArgs) {
            validateWorkbook(workbook);
        }
        int numRemoved = m_taggingDao.removeTags(workbook);
        if (numRemoved > 0) {
            // notify the pending-index-update tracker
            pendingIdxUpdateTracker.addWorkbookForIndexing(IPendingSearchUpdate.IndexOperation.UPDATE_CHILDREN, workbook.getId());
        }
        return numRemoved;
    }

    // Validation
    private void validateDatasource(Datasource datasource) {
        if (datasource == null) {
            throw new IllegalArgumentException("Datasource may not be null");
        } else if (datasource.getId() == null) {
            throw new IllegalArgumentException("Datasource must have non-null ID");
        }
    }

    /**
     * Rejects a null view or one whose id is null. It is used by the single-view paths and for
     * each element in addViewsTaggings.
     */
    private void validateView(View view) {
        if (view == null) {
            throw new IllegalArgumentException("View may not be null");
        } else if (view.getId() == null) {
            throw new IllegalArgumentException("View must have non-null ID");
        }
    }

    /**
     * The same two checks for a workbook: a null object, then a null id, each with its own
     * message.
     */
    private void validateWorkbook(Workbook workbook) {
        if (workbook == null) {
            throw new IllegalArgumentException("Workbook may not be null");
        } else if (workbook.getId() == null) {
            throw new IllegalArgumentException("Workbook must have non-null ID");
        }
    }

    /**
     * A null or id-less user is rejected before any Tagging that would reference the user is
     * built.
     */
    private void validateUser(User user) {
        if (user == null) {
            throw new IllegalArgumentException("User may not be null");
        } else if (user.getId() == null) {
            throw new IllegalArgumentException("User must have non-null ID");
        }
    }

    /**
     * Checks the site first, then the name set, then each name's length. It throws on the first
     * too-long name in iteration order, so later names go unchecked.
     */
    private void validateSiteAndTagNames(Site site, Set<String> tagNames, LanguageCode language) {
        if (site == null) {
            throw new IllegalArgumentException("Site may not be null");
        } else if (site.getId() == null) {
            throw new IllegalArgumentException("Site must have non-null ID");
        }
        if (tagNames == null) {
            throw new IllegalArgumentException("List of tag names must be non-null");
        } else {
            for (String name : tagNames) {
                int numChars = UnicodeUtils.getUnicodeCharacterCount(name);
                // Counts characters with UnicodeUtils rather than String.length, so the limit
                // applies to that count of the name.
                if (numChars > TAG_MAX_CHARS) {
                    // Builds the message in the caller's language from the name's String.length,
                    // the first rejected count (256) and the name's first 64 chars followed by
                    // "...".
                    throw new IllegalArgumentException(m_localizedStrings.get("errors.argument.tag.too_long", language,
                            new Object[]{name.length(), TAG_MAX_CHARS + 1, name.substring(0, 64) + "..."}));
                }
            }
        }
    }

    private static void ajc$preClinit() {
        // Creates one method-execution static part for each intercepted public method, identified
        // by name, declaring class, parameter types, parameter names and return type.
        Factory factory = new Factory("TaggingService.java", TaggingService.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "removeTags", "com.elverel.model.workgroup.service.TaggingService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.model.workgroup.Datasource", "pendingIdxUpdateTracker:datasource", "", "int"), 55);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "removeTags", "com.elverel.model.workgroup.service.TaggingService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.model.workgroup.View", "pendingIdxUpdateTracker:view", "", "int"), 64);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "removeTags", "com.elverel.model.workgroup.service.TaggingService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.model.workgroup.Workbook", "pendingIdxUpdateTracker:workbook", "", "int"), 71);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "removeTagging", "com.elverel.model.workgroup.service.TaggingService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.model.workgroup.Tag:com.elverel.model.workgroup.Workbook:com.elverel.model.workgroup.User", "pendingIdxUpdateTracker:tag:workbook:user", "", "boolean"), 78);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "addDatasourceTaggings", "com.elverel.model.workgroup.service.TaggingService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.model.workgroup.Datasource:java.util.Set:com.elverel.model.workgroup.Site:com.elverel.model.workgroup.User:com.elverel.core.localization.LanguageCode", "pendingIdxUpdateTracker:datasource:tagNames:site:user:language", "", "java.util.Set"), 95);
        ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "addViewTaggings", "com.elverel.model.workgroup.service.TaggingService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.model.workgroup.View:java.util.Set:com.elverel.model.workgroup.Site:com.elverel.model.workgroup.User:com.elverel.core.localization.LanguageCode", "pendingIdxUpdateTracker:view:tagNames:site:user:language", "", "java.util.Set"), 145);
        ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "addViewTaggingsWithoutRecordingUsage", "com.elverel.model.workgroup.service.TaggingService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.model.workgroup.View:java.util.Set:com.elverel.model.workgroup.Site:com.elverel.model.workgroup.User:com.elverel.core.localization.LanguageCode", "pendingIdxUpdateTracker:view:tagNames:site:user:language", "", "java.util.Set"), 161);
        ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "addWorkbookTaggings", "com.elverel.model.workgroup.service.TaggingService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.model.workgroup.Workbook:java.util.Set:com.elverel.model.workgroup.Site:com.elverel.model.workgroup.User:com.elverel.core.localization.LanguageCode", "pendingIdxUpdateTracker:workbook:tagNames:site:user:language", "", "java.util.Set"), 202);
        ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "addViewsTaggings", "com.elverel.model.workgroup.service.TaggingService", "com.elverel.domain.search.IPendingItemsTracker:java.util.List:java.util.Set:com.elverel.model.workgroup.Site:com.elverel.model.workgroup.User:com.elverel.core.localization.LanguageCode", "pendingIdxUpdateTracker:views:tagNames:site:user:language", "", "java.util.Set"), 244);
        ajc$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getCommonTagNames", "com.elverel.model.workgroup.service.TaggingService", "java.util.List", "viewList", "", "java.util.Set"), 299);
    }
}
