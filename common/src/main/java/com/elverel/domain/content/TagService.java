/*
 * Manages tags on views and datasources: it parses free-text tag input into names, creates missing
 * per-site tag records, adds and removes taggings, and keeps users' recently-used tag lists,
 * unused-tag cleanup and the search index queue in step. Most public methods run through Spring's
 * AnnotationTransactionAspect, and those marked RequiresIndexUpdate also go through
 * RequiresIndexUpdateAspect with the caller's tracker. The real work sits in static aroundBody
 * methods that take the instance as ajc$this. Adding tokenizes names, finds or creates each Tag,
 * skips taggings that already exist, persists the rest and records usage, then queues the targets
 * for an index UPDATE. Removing tokenizes, checks permission per matching tagging, deletes it,
 * then prunes usage lists and tags left with no taggings, and queues reindexing only when
 * something was removed.
 */
package com.elverel.domain.content;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.common.primitives.Ints;
import com.elverel.core.search.annotations.RequiresIndexUpdate;
import com.elverel.core.util.UnicodeUtils;
import com.elverel.domain.FilterClause;
import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.content.exceptions.errorcodes.TagErrorCode;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.search.IPendingSearchUpdate;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.model.workgroup.Tagging;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.dao.ITagDao;
import com.elverel.model.workgroup.dao.ITaggingDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;
import com.elverel.aspects.search.RequiresIndexUpdateAspect;
@Service
public class TagService implements ITagService
{
    /**
     * Static join point parts, one per advised public method, filled in by ajc$preClinit when the
     * class initializes.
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

    static {
        // Must run in the static initializer so that every ajc$tjp field is set before any advised
        // method can be called.
        ajc$preClinit();
    }

    /**
     * Limit on a tag name's length as counted by UnicodeUtils.getUnicodeCharacterCount; the error
     * message in createNeededTags repeats 255, so change both together.
     */
    private static final int MAX_NAME_LENGTH = 255;
    /**
     * Collaborators supplied once through the constructor and never reassigned.
     */
    private final IUsageService m_usageService;
    private final ITagDao m_tagDao;
    private final ITaggingDao m_taggingDao;
    private final IAuthorizationService m_authorizationService;

    @Autowired
    public TagService(
            final IUsageService usageService,
            final ITagDao tagDao,
            final ITaggingDao taggingDao,
            final IAuthorizationService authorizationService)
    {
        m_usageService = usageService;
        m_tagDao = tagDao;
        m_taggingDao = taggingDao;
        m_authorizationService = authorizationService;
    }

    @Transactional(rollbackFor = {Exception.class}, propagation = Propagation.SUPPORTS)
    public List<String> getRecentlyUsedTags(IAuthenticatedUser user)
    {
        // Propagation SUPPORTS joins a caller's transaction if one exists and otherwise runs
        // without one; the cast is needed because the advice returns Object.
        return (List<String>) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new TagService$AjcClosure1(new Object[] {this, user}), ajc$tjp_0);
    }

    static final List<String> getRecentlyUsedTags_aroundBody0(TagService ajc$this, IAuthenticatedUser user)
    {
        // Asks the usage service for this user's recently used object names of the tags type, so
        // the list's order and size come from that service.
        return ajc$this.m_usageService.getRecentlyUsedObjNames(user.getUser(), IUsageService.ObjectType.tags);
    }

    /**
     * Does no database work and is also used by tokenizeTagSet to split each incoming entry, so
     * every add and remove path goes through these rules.
     */
    @Override
    public Set<String> parseTags(String tags)
    {
        // Raw pieces in insertion order: quoted tags first, then the unquoted ones; the set also
        // drops exact duplicates.
        Set<String> tagList = Sets.newLinkedHashSet();
        // Holds the trimmed, non-blank names that are returned; null input leaves it empty.
        Set<String> canonicalizedTagList = Sets.newLinkedHashSet();

        if (tags != null)
        {
            // collect any double quoted tags
            Pattern p = Pattern.compile("([\"][^\"]*?[\"])");
            // The pattern matches lazily, so each match runs from one double quote to the next
            // one, and a tag inside quotes may hold commas and spaces.
            Matcher m = p.matcher(tags);
            while (m.find())
            {
                // Works on the quoted text of a single match, quotes included.
                String tag = m.group();
                // strip off the quotes
                tag = tag.replaceAll("^[\"](.+)[\"]$", "$1");
                // The replacement needs at least one character between the quotes, so a bare pair
                // of quotes is kept as it is.
                tagList.add(tag);
            }
            // strip the quoted tags we've collected out of the input
            tags = m.replaceAll("");

            // since tags can be delimetered with commas OR whitespace, if there is even one comma
            // then we'll split the tags on commas, otherwise we'll split them on whitespace
            String splitPattern = (tags.indexOf(',') != -1) ? "," : " ";
            // Example: the input "big data", sales, q1 first yields big data; the rest, ", sales,
            // q1", has a comma, so it splits into "", " sales", " q1". Splitting on a single space
            // means runs of spaces give empty pieces and tabs are not separators.
            tagList.addAll(Arrays.asList(tags.split(splitPattern)));

            for (String tag : tagList)
            {
                // Drops the empty and whitespace-only pieces the splits produce, so the example
                // above returns big data, sales and q1.
                if (tag.trim().length() != 0)
                {
                    // Trimming can make two pieces equal, such as "a" and " a"; the set keeps only
                    // the first.
                    canonicalizedTagList.add(tag.trim());
                }
            }
        }
        return canonicalizedTagList;
    }

    /**
     * Lists the site's tag names, filtered by at most one MATCHES clause (a prefix passed to the
     * DAO) and at most one IN clause (an exact-name allow list), then pages the result in memory.
     */
    public PageOfItems<String> getTags(IAuthenticatedUser user, FilterParams filterParams, PagingParams pagingParams)
    {
        // Validates first so the loop below can assume each operator appears at most once and only
        // MATCHES or IN occur.
        verifyFilterParams(filterParams);
        // With no MATCHES clause the DAO gets an empty prefix.
        String prefix = "";
        // Null means no IN clause, so no name filtering is applied; an IN clause with an empty
        // list filters out everything.
        Set<String> tagsToFilter = null;
        for (FilterClause filterClause : filterParams.clauses)
        {
            if (filterClause.operator.equals(FilterClause.Operator.MATCHES))
            {
                prefix = filterClause.value;
            }
            else if (filterClause.operator.equals(FilterClause.Operator.IN))
            {
                // Names in the IN clause are compared exactly, case included, against the stored
                // tag names.
                tagsToFilter = new HashSet<String>(filterClause.values);
            }
        }

        // The partial-name lookup is scoped to the caller's site, so tags of other sites are never
        // listed.
        Collection<com.elverel.model.workgroup.Tag> tags = m_tagDao.findByPartialNameAndSiteId(prefix, user.getSiteId());
        List<String> tagNames = new ArrayList<String>();
        for (com.elverel.model.workgroup.Tag tag : tags)
        {
            if (tagsToFilter == null || tagsToFilter.contains(tag.getName()))
            {
                tagNames.add(tag.getName());
            }
        }
        // Paging happens after filtering, so page sizes and offsets count only the names that
        // passed the IN filter.
        return PagingHelper.getPage(tagNames, pagingParams);
    }

    /**
     * Accepts zero, one or two clauses; two are allowed only when their operators differ, one
     * MATCHES and one IN.
     */
    private void verifyFilterParams(FilterParams filterParams)
    {
        int size = filterParams.clauses.size();
        if (size == 1)
        {
            verifyFilterClause(filterParams.clauses.get(0));
        }
        else if (size == 2)
        {
            verifyFilterClause(filterParams.clauses.get(0));
            verifyFilterClause(filterParams.clauses.get(1));

            // Two clauses with the same operator are rejected here, because the loop in getTags
            // would otherwise keep only the last one.
            if (filterParams.clauses.get(0).operator.equals(filterParams.clauses.get(1).operator))
            {
                throw new IllegalArgumentException("There can be at most one filter clause with operator " + filterParams.clauses.get(0).operator);
            }
        }
        else if (size > 2)
        {
            throw new IllegalArgumentException("There can be at most two filter clauses");
        }
    }

    /**
     * Rejects any operator other than MATCHES or IN with an IllegalArgumentException.
     */
    private void verifyFilterClause(FilterClause filterClause)
    {
        if (filterClause.operator != FilterClause.Operator.MATCHES && filterClause.operator != FilterClause.Operator.IN)
        {
            throw new IllegalArgumentException("Filter clause operator " + filterClause.operator + " is not supported");
        }
    }

    @Override
    @RequiresIndexUpdate
    @Transactional(rollbackFor = {Exception.class}, propagation = Propagation.REQUIRED)
    public void addTagsForView(IPendingItemsTracker tracker, IAuthenticatedUser user, int viewId, Set<String> tagNames)
    {
        // The join point carries the four arguments (the int view id is boxed) and is handed on to
        // the index-update step.
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_1, this, this, new Object[] {tracker, user, viewId, tagNames});
        // Propagation REQUIRED joins the caller's transaction or starts one, and rollbackFor
        // Exception also rolls back on checked exceptions.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new TagService$AjcClosure5(new Object[] {this, tracker, user, viewId, tagNames, ajc$joinPoint}), ajc$tjp_1);
    }

    static final void addTagsForView_aroundBody2(TagService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, int viewId, Set<String> tagNames, JoinPoint ajc$joinPoint)
    {
        // addTagsForViews tokenizes the tagname list and does argument validation.
        List<Integer> viewIds = Lists.newArrayList(viewId);
        // This call goes through the public advised addTagsForViews, so it also passes through the
        // transaction and index-tracking aspects.
        ajc$this.addTagsForViews(tracker, user, viewIds, tagNames);
    }

    static final void addTagsForView_aroundBody4(TagService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, int viewId, Set<String> tagNames, JoinPoint ajc$joinPoint)
    {
        // Hands the closure and the caller's tracker to
        // RequiresIndexUpdateAspect.setupTransactionTracking.
        RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new TagService$AjcClosure3(new Object[] {ajc$this, tracker, user, viewId, tagNames, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
    }

    @Override
    @RequiresIndexUpdate
    @Transactional(rollbackFor = {Exception.class}, propagation = Propagation.REQUIRED)
    public void removeTagsForView(IPendingItemsTracker tracker, IAuthenticatedUser user, int viewId, Set<String> tagNames)
    {
        // Same wrapping as addTagsForView: a join point with the arguments, then the transaction
        // advice.
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_2, this, this, new Object[] {tracker, user, viewId, tagNames});
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new TagService$AjcClosure9(new Object[] {this, tracker, user, viewId, tagNames, ajc$joinPoint}), ajc$tjp_2);
    }

    static final void removeTagsForView_aroundBody6(TagService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, int viewId, Set<String> tagNames, JoinPoint ajc$joinPoint)
    {
        List<Integer> viewIds = Lists.newArrayList(viewId);
        // Delegates to the multi-view path, which reindexes only if some tagging was actually
        // removed.
        ajc$this.removeTagsForViews(tracker, user, viewIds, tagNames);
    }

    static final void removeTagsForView_aroundBody8(TagService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, int viewId, Set<String> tagNames, JoinPoint ajc$joinPoint)
    {
        // Same index-tracking hand-off as for adding, using the caller's tracker.
        RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new TagService$AjcClosure7(new Object[] {ajc$this, tracker, user, viewId, tagNames, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
    }

    @Override
    @RequiresIndexUpdate
    @Transactional(rollbackFor = {Exception.class}, propagation = Propagation.REQUIRED)
    public void removeTagsForViews(IPendingItemsTracker tracker, IAuthenticatedUser user, Collection<Integer> viewIds, Set<String> tagNames)
    {
        // Builds the join point for the multi-view removal and enters the transaction advice.
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_3, this, this, new Object[] {tracker, user, viewIds, tagNames});
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new TagService$AjcClosure13(new Object[] {this, tracker, user, viewIds, tagNames, ajc$joinPoint}), ajc$tjp_3);
    }

    static final void removeTagsForViews_aroundBody10(TagService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, Collection<Integer> viewIds, Set<String> tagNames, JoinPoint ajc$joinPoint)
    {
        // Returns early with nothing deleted and nothing queued; a null tag set is not checked
        // here, unlike in removeTagsForDatasource.
        if (tagNames.isEmpty() || viewIds.isEmpty())
            return;

        // Throws PermissionDeniedException if the user may not delete any one matching tagging,
        // and the transaction then rolls back deletes that were already made.
        int removedCount = ajc$this.removeTaggings(user, Tagging.TaggedType.View, viewIds, tagNames);

        // All given views are queued for reindexing, even those that lost no tagging, as long as
        // at least one tagging was removed.
        if (removedCount > 0)
        {
            for (int viewId : viewIds)
            {
                tracker.addViewForIndexing(IPendingSearchUpdate.IndexOperation.UPDATE, viewId);
            }
        }
    }

    static final void removeTagsForViews_aroundBody12(TagService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, Collection<Integer> viewIds, Set<String> tagNames, JoinPoint ajc$joinPoint)
    {
        // Index tracking for the multi-view removal, again bound to the given tracker.
        RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new TagService$AjcClosure11(new Object[] {ajc$this, tracker, user, viewIds, tagNames, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
    }

    @Override
    @RequiresIndexUpdate
    @Transactional(rollbackFor = {Exception.class}, propagation = Propagation.REQUIRED)
    public void addTagsForViews(IPendingItemsTracker tracker, IAuthenticatedUser user, List<Integer> viewIds, Set<String> tagNames)
    {
        // Join point and transaction advice for the multi-view add, which the single-view add also
        // reaches.
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_4, this, this, new Object[] {tracker, user, viewIds, tagNames});
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new TagService$AjcClosure17(new Object[] {this, tracker, user, viewIds, tagNames, ajc$joinPoint}), ajc$tjp_4);
    }

    static final void addTagsForViews_aroundBody14(TagService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, List<Integer> viewIds, Set<String> tagNames, JoinPoint ajc$joinPoint)
    {
        // Checked before tokenizing; if every entry is blank after tokenizing, no taggings are
        // made, but the views are still queued below.
        if (tagNames.isEmpty() || viewIds.isEmpty())
            return;

        // Splits each entry with parseTags, so one entry such as "a, b" becomes two tags and a
        // quoted entry keeps its spaces.
        tagNames = ajc$this.tokenizeTagSet(tagNames);

        // New tags belong to the site of the caller's structural User, so tag names are unique
        // only within a site.
        com.elverel.model.workgroup.Site site = ((User)user.getUser().getStructuralObject()).getSite();

        // Existing tags are reused and taggings that already exist are skipped;
        // only the missing tags and taggings are created.
        Map<Integer, Set<String>> existingTagsByViewId = ajc$this.m_tagDao.getTagsForViewIds(viewIds);
        // Throws on the first name that is too long, before any tagging is written.
        Map<String, com.elverel.model.workgroup.Tag> tagsByName = ajc$this.createNeededTags(tagNames, site);
        // Example: views 7 and 8, tags a and b, and view 7 already has a: this creates 7-b, 8-a
        // and 8-b, three taggings.
        ajc$this.createTaggings(user, viewIds, Tagging.TaggedType.View, existingTagsByViewId, tagsByName);

        for (int viewId : viewIds)
        {
            // Queued unconditionally, even when every requested tagging already existed.
            tracker.addViewForIndexing(IPendingSearchUpdate.IndexOperation.UPDATE, viewId);
        }
    }

    static final void addTagsForViews_aroundBody16(TagService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, List<Integer> viewIds, Set<String> tagNames, JoinPoint ajc$joinPoint)
    {
        RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new TagService$AjcClosure15(new Object[] {ajc$this, tracker, user, viewIds, tagNames, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
    }

    @Override
    @RequiresIndexUpdate
    @Transactional(rollbackFor = {Exception.class}, propagation = Propagation.REQUIRED)
    public void removeTagsForDatasource(IPendingItemsTracker tracker, IAuthenticatedUser user, int datasourceId, Set<String> tagNames)
    {
        // Join point and transaction advice for removing tags from one datasource.
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_5, this, this, new Object[] {tracker, user, datasourceId, tagNames});
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new TagService$AjcClosure21(new Object[] {this, tracker, user, datasourceId, tagNames, ajc$joinPoint}), ajc$tjp_5);
    }

    static final void removeTagsForDatasource_aroundBody18(TagService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, int datasourceId, Set<String> tagNames, JoinPoint ajc$joinPoint)
    {
        // Returns early on a null or empty set, so nothing is deleted or queued.
        if (tagNames == null || tagNames.isEmpty())
            return;

        // Wraps the single id in a list so it can use the same removeTaggings helper as views.
        List<Integer> datasourceIds = Lists.newArrayList(datasourceId);
        int removedCount = ajc$this.removeTaggings(user, Tagging.TaggedType.Datasource, datasourceIds, tagNames);

        if (removedCount > 0)
        {
            // Reindexes the datasource only when at least one tagging was deleted.
            tracker.addDatasourceForIndexing(IPendingSearchUpdate.IndexOperation.UPDATE, datasourceId);
        }
    }

    static final void removeTagsForDatasource_aroundBody20(TagService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, int datasourceId, Set<String> tagNames, JoinPoint ajc$joinPoint)
    {
        // Index tracking for the datasource removal.
        RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new TagService$AjcClosure19(new Object[] {ajc$this, tracker, user, datasourceId, tagNames, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
    }

    @Override
    @RequiresIndexUpdate
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void addTagsForDatasource(IPendingItemsTracker tracker, IAuthenticatedUser user, int datasourceId, Set<String> tagNames)
    {
        // Join point and transaction advice for adding tags to one datasource.
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_6, this, this, new Object[] {tracker, user, datasourceId, tagNames});
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new TagService$AjcClosure25(new Object[] {this, tracker, user, datasourceId, tagNames, ajc$joinPoint}), ajc$tjp_6);
    }

    static final void addTagsForDatasource_aroundBody22(TagService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, int datasourceId, Set<String> tagNames, JoinPoint ajc$joinPoint)
    {
        if (tagNames == null || tagNames.isEmpty())
            return;

        // Tokenized the same way as for views, so separators and quotes behave identically.
        tagNames = ajc$this.tokenizeTagSet(tagNames);
        List<Integer> datasourceIds = Lists.newArrayList(datasourceId);
        com.elverel.model.workgroup.Site site = ((User)user.getUser().getStructuralObject()).getSite();

        // Existing tags are reused and taggings that already exist are skipped;
        // only the missing tags and taggings are created.
        Map<Integer, Set<String>> existingTags = ajc$this.m_tagDao.getTagsForDatasources(datasourceIds);
        Map<String, com.elverel.model.workgroup.Tag> tagsByName = ajc$this.createNeededTags(tagNames, site);
        // Reuses the view logic with the Datasource target type: existing name and datasource
        // pairs are skipped.
        ajc$this.createTaggings(user, datasourceIds, Tagging.TaggedType.Datasource, existingTags, tagsByName);

        // The datasource is queued even if no new tagging was created.
        tracker.addDatasourceForIndexing(IPendingSearchUpdate.IndexOperation.UPDATE, datasourceId);
    }

    static final void addTagsForDatasource_aroundBody24(TagService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, int datasourceId, Set<String> tagNames, JoinPoint ajc$joinPoint)
    {
        // Index tracking for the datasource add.
        RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new TagService$AjcClosure23(new Object[] {ajc$this, tracker, user, datasourceId, tagNames, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
    }

    /**
     * Returns how many taggings were deleted, which callers use to decide whether to reindex and
     * which also decides whether cleanup runs.
     */
    private int removeTaggings(IAuthenticatedUser user, Tagging.TaggedType type, Collection<Integer> resourceIds, Set<String> tagNames)
    {
        // Tokenizes again so removal accepts the same input syntax as adding.
        tagNames = tokenizeTagSet(tagNames);

        int removedCount = 0;
        // Finds only taggings of this target type whose target id is in resourceIds and whose tag
        // name is in tagNames; names with no match are simply ignored.
        List<Tagging> taggings = m_taggingDao.findTaggings(type, resourceIds, tagNames);
        for (Tagging tagging : taggings)
        {
            // Checked per tagging and before its delete, so one forbidden tagging aborts the whole
            // call.
            verifyUserCanDeleteTagging(user, tagging);
            m_taggingDao.deleteById(tagging.getId());
            ++removedCount;
        }
        if (removedCount > 0)
        {
            // Runs before the unused-tag deletion, because it looks tag ids up by name and site
            // and needs those tags to still exist.
            cleanupUsageServiceAfterRemove(user, tagNames);
            // Deletes tags of the caller's site that have no taggings left among the names
            // removed.
            cleanupUnusedTagsAfterRemove(tagNames, user.getSiteId());
        }
        return removedCount;
    }

    /**
     * Allows the delete if the user holds the project_leader capability on the tagged resource or
     * created the tagging; otherwise it throws PermissionDeniedException.
     */
    private void verifyUserCanDeleteTagging(IAuthenticatedUser user, Tagging tagging)
    {
        IResource.Type resourceType = getResourceType(tagging.getTargetType());
        // The capability id is looked up again for every tagging checked.
        int projectLeaderCapId = m_authorizationService.getCapability(ICapability.Cap.project_leader).getId();
        if (m_authorizationService.userHasCapabilityForResources(user.getUserId(), resourceType, Ints.asList(tagging.getTargetId()), projectLeaderCapId) == false)
        {
            // Compares the tagging creator's id to the caller's id as ints, so the check is by
            // value and not by Integer identity.
            if (tagging.getUser().getId().intValue() != user.getUserId())
                throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "User does not have permission to delete the selected taggings.");
        }
    }

    /**
     * Maps a tagging's target type to the resource type used by the authorization check; any other
     * type throws a RuntimeException.
     */
    private IResource.Type getResourceType(Tagging.TaggedType targetType)
    {
        switch (targetType)
        {
            case Datasource:
                return IResource.Type.DATASOURCE;
            case View:
                return IResource.Type.VIEW;
            case Workbook:
                return IResource.Type.WORKBOOK;
            default:
                throw new RuntimeException("Unexpected TaggedType " + targetType.toString());
        }
    }

    /**
     * For each target and each resolved tag name, persists a tagging unless the target already has
     * a tag of that name, and records a usage for each tagging made.
     */
    private void createTaggings(IAuthenticatedUser user, Collection<Integer> targetIds, Tagging.TaggedType type,
            Map<Integer, Set<String>> existingTagsByTargetId, Map<String, com.elverel.model.workgroup.Tag> tagsByName)
    {
        for(Integer targetId : targetIds)
        {
            Tagging tagging = null;
            for (String name : tagsByName.keySet())
            {
                // Targets missing from the map have no tags yet, so every name is added for them.
                if (existingTagsByTargetId.containsKey(targetId) && existingTagsByTargetId.get(targetId).contains(name))
                    continue;

                tagging = new Tagging();
                tagging.setTargetType(type);
                tagging.setTargetId(targetId);
                tagging.setTag(tagsByName.get(name));
                // The tagging is attributed to the caller, which is what
                // verifyUserCanDeleteTagging later checks.
                tagging.setUser( (User) user.getUser().getStructuralObject() );
                m_taggingDao.persist(tagging);
                // Usage is recorded once per created tagging, so adding one tag to three views
                // records it three times.
                m_usageService.recordUsage(user.getUser(), new Tag(tagsByName.get(name)));
            }
        }
    }

    /**
     * Returns a map from each name to its Tag, reusing the site's existing tag or persisting a new
     * one.
     */
    private Map<String, com.elverel.model.workgroup.Tag> createNeededTags(Set<String> tagNames, com.elverel.model.workgroup.Site site)
    {
        Map<String, com.elverel.model.workgroup.Tag> tagsByName = Maps.newHashMap();
        com.elverel.model.workgroup.Tag tag = null;
        for (String name : tagNames)
        {
            // Validation and creation are interleaved, so tags created before a failing name stay
            // until the transaction rolls back.
            if (UnicodeUtils.getUnicodeCharacterCount(name) > MAX_NAME_LENGTH)
                throw new InvalidParameterException(TagErrorCode.TAG_NAME_TOO_LONG, "Tag name cannot have more than 255 characters.");

            // Lookup is by exact name within the site; a missing tag is created and persisted at
            // once so later taggings can refer to it.
            tag = m_tagDao.findByNameAndSite(name, site);
            if (tag == null)
            {
                tag = new com.elverel.model.workgroup.Tag(name, site);
                m_tagDao.persist(tag);
            }
            tagsByName.put(name, tag);
        }
        return tagsByName;
    }

    /**
     * Removes from the caller's recently-used list any removed name that this user no longer has
     * on any tagging.
     */
    private void cleanupUsageServiceAfterRemove(IAuthenticatedUser user, Set<String> tagNames)
    {
        // This is more efficient than getting the count of each tag in tagNames.
        Map<String, Long> taggingCounts = m_taggingDao.findTaggingCountUsingTagNameForUser(user.getUserId(), tagNames);
        // Example: removing a and b with counts {a: 2} leaves only b here, so only b's id is taken
        // off the list.
        Set<String> tagsToRemove = Sets.newHashSet();
        for (String tagName : tagNames)
        {
            // Names the count query leaves out are taken as having zero remaining taggings for
            // this user.
            if (!taggingCounts.containsKey(tagName))
                tagsToRemove.add(tagName);
        }
        if (tagsToRemove.size() > 0)
        {
            // Converts names to ids within the caller's site, since the usage list is keyed by tag
            // id.
            Collection<Integer> tagIdsToRemove = m_tagDao.findTagIdsByNameAndSite(user.getSiteId(), tagsToRemove);
            m_usageService.removeFromList(user.getUser(), IUsageService.ObjectType.tags, tagIdsToRemove);
        }
    }
    
    /**
     * Deletes the site's tags among tagNames that have no taggings left anywhere in the site.
     */
    private void cleanupUnusedTagsAfterRemove(Set<String> tagNames, int siteId)
    {
        // This is more efficient than getting the count of each tag in tagNames.
        Map<String, Long> taggingCounts = m_taggingDao.findTaggingCountUsingTagNameAndSite(tagNames, siteId);
        List<String> tagsToRemove = new ArrayList<String>();
        for (String tagName : tagNames)
        {
            // Absence from the count map means zero remaining taggings, and so the tag can be
            // deleted.
            if (!taggingCounts.containsKey(tagName))
                tagsToRemove.add(tagName);
        }
        if (tagsToRemove.size() > 0)
        {
            m_tagDao.deleteTagsByNameAndSite(siteId, tagsToRemove);
        }
    }

    /**
     * Flattens entries by running each through parseTags; the result is an unordered HashSet, so
     * input order is not kept.
     */
    private Set<String> tokenizeTagSet(Set<String> tags)
    {
        Set<String> tokenizedTags = Sets.newHashSet();
        for (String tagName : tags)
        {
            tokenizedTags.addAll(parseTags(tagName));
        }
        return tokenizedTags;
    }

    @Override
    @Transactional(rollbackFor = {Exception.class}, propagation = Propagation.REQUIRED)
    public void deleteTagsBySite(IAuthenticatedUser authUser, int siteId)
    {
        // Runs the site-wide delete in a REQUIRED transaction, so a failure part way rolls back
        // all of it.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new TagService$AjcClosure27(new Object[] {this, authUser, siteId}), ajc$tjp_7);
    }

    static final void deleteTagsBySite_aroundBody26(TagService ajc$this, IAuthenticatedUser authUser, int siteId)
    {
        // Only system administrators may do this; others get PermissionDeniedException before
        // anything is read.
        if (! authUser.isSystemAdmin())
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "Only system admins can delete tags by site.");
        }

        List<com.elverel.model.workgroup.Tag> tags = ajc$this.m_tagDao.findBySite(siteId);
        // Usage entries and taggings of each tag are deleted first, then the tags themselves, so
        // no row is left pointing at a deleted tag.
        for (com.elverel.model.workgroup.Tag tag : tags) 
        {
            ajc$this.m_usageService.deleteByTagId(authUser, tag.getId());
            ajc$this.m_taggingDao.deleteTaggingsByTag(tag);
        }
        ajc$this.m_tagDao.deleteBySiteId(siteId);
    }

    @Transactional(rollbackFor = {Exception.class}, propagation = Propagation.REQUIRED)
    public void deleteTaggingsByUser(IAuthenticatedUser user, Integer userId)
    {
        // Runs the per-user tagging delete in a REQUIRED transaction.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new TagService$AjcClosure29(new Object[] {this, user, userId}), ajc$tjp_8);
    }

    static final void deleteTaggingsByUser_aroundBody28(TagService ajc$this, IAuthenticatedUser user, Integer userId)
    {
      // Restricted to system administrators; the userId argument names whose taggings go, not the
      // caller.
      if (! user.isSystemAdmin())
      {
          throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "Only system admins can delete tags by user.");
      }
      
      // Deletes all of that user's taggings; tags and usage lists are not touched here.
      ajc$this.m_taggingDao.deleteTaggingsByUser(userId);      
    }    

    /**
     * Builds one static join point part per advised public method from its name, parameter types,
     * parameter names and return type.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("TagService.java", TagService.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getRecentlyUsedTags", "com.elverel.domain.content.TagService", "com.elverel.domain.user.IAuthenticatedUser", "user", "", "java.util.List"), 65);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "addTagsForView", "com.elverel.domain.content.TagService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int:java.util.Set", "tracker:user:viewId:tagNames", "", "void"), 185);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "removeTagsForView", "com.elverel.domain.content.TagService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int:java.util.Set", "tracker:user:viewId:tagNames", "", "void"), 195);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "removeTagsForViews", "com.elverel.domain.content.TagService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:java.util.Collection:java.util.Set", "tracker:user:viewIds:tagNames", "", "void"), 204);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "addTagsForViews", "com.elverel.domain.content.TagService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:java.util.List:java.util.Set", "tracker:user:viewIds:tagNames", "", "void"), 225);
        ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "removeTagsForDatasource", "com.elverel.domain.content.TagService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int:java.util.Set", "tracker:user:datasourceId:tagNames", "", "void"), 252);
        ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "addTagsForDatasource", "com.elverel.domain.content.TagService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int:java.util.Set", "tracker:user:datasourceId:tagNames", "", "void"), 270);
        ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteTagsBySite", "com.elverel.domain.content.TagService", "com.elverel.domain.user.IAuthenticatedUser:int", "authUser:siteId", "", "void"), 450);
        ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteTaggingsByUser", "com.elverel.domain.content.TagService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.Integer", "user:userId", "", "void"), 470);
    }
}
