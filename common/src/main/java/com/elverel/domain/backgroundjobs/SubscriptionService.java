/*
 * Handles subscriptions at the application level: listing them a page at a time, creating them
 * (reusing an identical one if it already exists), deleting them, and changing a subscription's
 * schedule or subject. Mutating methods first check the caller's role: a system admin, a content
 * admin or the subscription's owner may proceed. They then validate inputs such as the subject
 * text and the schedule's action type, and work through the subscription DAOs and the scheduling
 * service. Each transactional public method passes its body, wrapped in a closure, to the Spring
 * AspectJ transaction aspect together with a join-point descriptor built in the static
 * initializer. The body therefore runs in a required transaction that rolls back on any exception.
 */
package com.elverel.domain.backgroundjobs;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.elverel.core.configuration.IApp;
import com.elverel.core.util.UnicodeUtils;
import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.backgroundjobs.exceptions.errorcodes.SchedulingErrorCode;
import com.elverel.domain.backgroundjobs.exceptions.errorcodes.SubscriptionErrorCode;
import com.elverel.domain.content.IResource;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.UserCannotSeeException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.shared.SharedParameterValidator;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.Subscription;
import com.elverel.model.workgroup.SubscriptionCustomizedView;
import com.elverel.model.workgroup.SubscriptionView;
import com.elverel.model.workgroup.SubscriptionWorkbook;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.dao.ISubscriptionCustomizedViewDao;
import com.elverel.model.workgroup.dao.ISubscriptionDao;
import com.elverel.model.workgroup.dao.ISubscriptionViewDao;
import com.elverel.model.workgroup.dao.ISubscriptionWorkbookDao;

import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;
import org.aspectj.runtime.internal.Conversions;
/**
 * Registered as a Spring bean under this explicit name. That keeps it apart from the model-layer
 * ISubscriptionService, which it receives as a dependency.
 */
@Component("VizPortalSubscriptionService")
public class SubscriptionService implements com.elverel.domain.backgroundjobs.ISubscriptionService
{
    /**
     * Join-point descriptors handed to the transaction aspect on each call: _1 for
     * deleteSubscription, _2 for setScheduleForSubscription, _3 for setSubscriptionSubject.
     */
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;

    /**
     * Descriptor for createSubscription. Like the others, it is assigned only once, in
     * ajc$preClinit.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        // Runs at class initialization, so the descriptors exist before any transactional wrapper
        // passes them to the aspect.
        ajc$preClinit();
    }

    /**
     * Configuration key read through m_app to get the largest page size getSubscriptions accepts.
     */
    private static final String MAX_PAGE_SIZE = "vizportal.max_page_size";
    /**
     * Upper limit on the trimmed subject length, as counted by
     * UnicodeUtils.getUnicodeCharacterCount.
     */
    private static final int MAX_SUBJECT_LENGTH = 256;

    /**
     * Spring injects every collaborator here, and none is replaced afterwards because all the
     * fields are final.
     */
    @Autowired
    public SubscriptionService(
            IApp app,
            com.elverel.model.workgroup.service.ISubscriptionService subscriptionService,
            ISubscriptionDao subscriptionDao,
            ISubscriptionWorkbookDao subscriptionWorkbookDao,
            ISubscriptionViewDao subscriptionViewDao,
            ISubscriptionCustomizedViewDao subscriptionCustomizedViewDao,
            ISchedulingService schedulingService,
            IAuthorizationService authorizationService)
    {
        m_app = app;
        m_subscriptionService = subscriptionService;
        m_subscriptionDao = subscriptionDao;
        m_schedulingService = schedulingService;
        m_subscriptionWorkbookDao = subscriptionWorkbookDao;
        m_subscriptionCustomizedViewDao = subscriptionCustomizedViewDao;
        m_subscriptionViewDao = subscriptionViewDao;
        m_authorizationService = authorizationService;
    }

    @Override
    public void deleteAllSubscriptionsForWorkbook(int workbookId)
    {
        // Passes straight to the model-layer service. No caller is given, so this method checks no
        // permissions.
        m_subscriptionService.deleteAllSubscriptionsForWorkbook(workbookId);
    }

    @Override
    public PageOfItems<ISubscription> getSubscriptions(
            IAuthenticatedUser callingUser, FilterParams filterParams,
            List<SortOrderClause> orderBy, PagingParams paging)
    {
        // Both ids are read from the raw filter before validateFilterParams runs below, because
        // the permission branch needs them.
        Integer filterWorkbookId = FilterHelper.getIdFromFilterParams(filterParams, "workbookId");
        Integer ownerId = FilterHelper.getIdFromFilterParams(filterParams, "ownerId");

        // System and content admins skip every owner and workbook restriction and can filter
        // freely.
        if (!callingUser.isContentAdmin() && !callingUser.isSystemAdmin())
        {
            if (callingUser.isGuest())
            {
                // Guests are refused before any filter is considered.
                throw new PermissionDeniedException(
                        CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                        "No permissions get getSubscriptions");
            }
            if (filterWorkbookId != null)
            {
                // A non-admin user can only see the subscriptions of a workbook they can read.
                // Without a workbook filter they only see their own subscriptions.
                if (!m_authorizationService.userHasCapabilityForResources(
                        callingUser.getUserId(),
                        IResource.Type.WORKBOOK,
                        Lists.newArrayList(filterWorkbookId),
                        m_authorizationService.getCapability(ICapability.Cap.read).getId()))
                {
                    // A missing read capability on the filtered workbook is reported with a
                    // workbook-not-found code, not a permission error.
                    throw new UserCannotSeeException(
                            CommonErrorCode.WORKBOOK_NOT_FOUND,
                            "Workbook with id " + filterWorkbookId + " could not be found.");
                }
            }
            else
            {
                // Replaces any ownerId the caller put in the filter. A non-admin with no workbook
                // filter therefore always gets only their own subscriptions.
                ownerId = callingUser.getUserId();
            }
        }

        SharedParameterValidator.validateSortOrderClauses(orderBy);
        SharedParameterValidator.validateFilterParams(filterParams);
        // maxItems is capped by the configured maximum page size.
        SharedParameterValidator.validatePagingParams(paging, m_app.getInt(MAX_PAGE_SIZE));

        // The site filter comes from FilterHelper using both the caller and the filter, so it can
        // differ from a raw filter value.
        final Integer filterSiteId = FilterHelper.getFilteredSiteId(callingUser, filterParams);
        final Integer filterScheduleId = FilterHelper.getIdFromFilterParams(filterParams, "scheduleId");

        // A missing start index means the first item.
        int startIndex = (paging.startIndex == null) ? 0 : paging.startIndex;
        List<ISubscription> subscriptions = m_subscriptionDao.getSubscriptions(
                startIndex, paging.maxItems, orderBy,
                filterSiteId, filterScheduleId, filterWorkbookId, ownerId);
        int totalSubscriptions = m_subscriptionDao.getSubscriptionCount(
                filterSiteId, filterScheduleId, filterWorkbookId, ownerId);
        // Example: startIndex 20, 10 rows returned, total 35. Then 30 < 35, so moreItems is true.
        // With 15 rows returned, 35 < 35 is false.
        boolean moreItems = startIndex + subscriptions.size() < totalSubscriptions;

        return new PageOfItems<ISubscription>(subscriptions, totalSubscriptions, moreItems);
    }

    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void deleteSubscription(IAuthenticatedUser user, int subscriptionId)
    {
        // Hands the body to the transaction aspect as a closure over the arguments. The body is
        // deleteSubscription_aroundBody8, called with this as ajc$this.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SubscriptionService$AjcClosure9(new Object[] {this, user, subscriptionId}), ajc$tjp_1);
    }

    /**
     * Transactional body of deleteSubscription. The permission check runs only after the
     * subscription has been found in the caller's scope.
     */
    static final void deleteSubscription_aroundBody8(SubscriptionService ajc$this, IAuthenticatedUser user, int subscriptionId)
    {
        // For non-system-admins the lookup is limited to the caller's site, so a subscription on
        // another site gives not-found, not permission denied.
        Subscription subscription = ajc$this.getSubscriptionOrFail(user, subscriptionId);
        if (subscription == null)
        {
            throw new NotFoundException(
                    CommonErrorCode.SUBSCRIPTION_NOT_FOUND,
                    "Subscription " + subscriptionId + " could not be found.");
        }
        // Only the owner may delete, unless the caller is a system admin or a content admin. The
        // owner's boxed id is unboxed and compared with the caller's user id.
        if (!user.isSystemAdmin() && !user.isContentAdmin()
                && subscription.getUser().getId().intValue() != user.getUserId())
        {
            throw new PermissionDeniedException(
                    CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "User " + user.getUserId() + " does not own subscription " + subscription.getId()
                            + " and is not system/site admin, so they cannot delete it.");
        }
        // Deletes by id only after both the lookup and the ownership check have passed.
        ajc$this.m_subscriptionDao.deleteById(subscriptionId);
    }

    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void setScheduleForSubscription(IAuthenticatedUser user, int subscriptionId, int scheduleId)
    {
        // Wraps setScheduleForSubscription_aroundBody10 in a required transaction through the
        // aspect.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SubscriptionService$AjcClosure11(new Object[] {this, user, subscriptionId, scheduleId}), ajc$tjp_2);
    }

    static final void setScheduleForSubscription_aroundBody10(SubscriptionService ajc$this, IAuthenticatedUser user, int subscriptionId, int scheduleId)
    {
        // The subscription is loaded and checked before the schedule is looked up. An invisible
        // subscription is therefore reported as not found even if the schedule id is also bad.
        Subscription subscription = ajc$this.getSubscriptionOrFail(user, subscriptionId);
        if (!user.isSystemAdmin() && !user.isContentAdmin()
                && subscription.getUser().getId().intValue() != user.getUserId())
        {
            throw new PermissionDeniedException(
                    CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "User " + user.getUserId() + " does not own subscription " + subscription.getId()
                            + " and is not system/site admin, so they cannot modify it.");
        }
        // Looks up the schedule without regard to site. Only its existence and its action type are
        // checked.
        ISchedule schedule = ajc$this.m_schedulingService.findScheduleById(scheduleId);
        if (schedule == null)
        {
            throw new NotFoundException(
                    SchedulingErrorCode.SCHEDULING_SCHEDULE_NOT_FOUND,
                    "Schedule " + scheduleId + " could not be found.");
        }
        // Only schedules whose action is SUBSCRIPTION can drive a subscription. Any other action
        // is rejected as an invalid parameter.
        if (schedule.getScheduledAction() != ISchedule.ScheduledAction.SUBSCRIPTION)
        {
            throw new InvalidParameterException(
                    SubscriptionErrorCode.SUBSCRIPTION_INVALID_SCHEDULE_TYPE,
                    "Schedule " + scheduleId + " was not a subscription schedule.");
        }
        // Changes the loaded entity in the open transaction. No save call is made in this method.
        subscription.setSchedule((com.elverel.model.workgroup.Schedule) schedule.getStructuralObject());
    }

    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void setSubscriptionSubject(IAuthenticatedUser user, int subscriptionId, String subject)
    {
        // Wraps setSubscriptionSubject_aroundBody12 in a required transaction through the aspect.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SubscriptionService$AjcClosure13(new Object[] {this, user, subscriptionId, subject}), ajc$tjp_3);
    }

    static final void setSubscriptionSubject_aroundBody12(SubscriptionService ajc$this, IAuthenticatedUser user, int subscriptionId, String subject)
    {
        // The subject is checked and trimmed before any lookup, so a blank or overlong subject
        // fails without reading the subscription.
        subject = ajc$this.getNewSubject(subject);
        Subscription subscription = ajc$this.getSubscriptionOrFail(user, subscriptionId);
        if (!user.isSystemAdmin() && !user.isContentAdmin()
                && subscription.getUser().getId().intValue() != user.getUserId())
        {
            throw new PermissionDeniedException(
                    CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "User " + user.getUserId() + " does not own subscription " + subscription.getId()
                            + " and is not system/site admin, so they cannot modify it.");
        }
        // Stores the trimmed subject on the entity within the transaction. No explicit save
        // follows.
        subscription.setSubject(subject);
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public int createSubscription(
            IAuthenticatedUser user,
            int scheduleId,
            String subject,
            List<Integer> customizedViewIds,
            SubscriptionTargetType targetType,
            String repositoryUrl)
    {
        // The aspect returns the body's result as an Object. Conversions.intValue turns it back
        // into the int id.
        return Conversions.intValue(AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SubscriptionService$AjcClosure7(new Object[] {this, user, scheduleId, subject, customizedViewIds, targetType, repositoryUrl}), ajc$tjp_0));
    }

    static final int createSubscription_aroundBody6(SubscriptionService ajc$this, IAuthenticatedUser user, int scheduleId, String subject, List<Integer> customizedViewIds, SubscriptionTargetType targetType, String repositoryUrl)
    {
        // The trimmed subject is also what the duplicate search compares against, so subjects that
        // differ only in outer whitespace count as the same.
        subject = ajc$this.getNewSubject(subject);
        ISchedule schedule = ajc$this.m_schedulingService.findScheduleById(scheduleId);
        if (schedule == null)
        {
            throw new NotFoundException(
                    SchedulingErrorCode.SCHEDULING_SCHEDULE_NOT_FOUND,
                    "Schedule " + scheduleId + " could not be found.");
        }
        if (schedule.getScheduledAction() != ISchedule.ScheduledAction.SUBSCRIPTION)
        {
            throw new InvalidParameterException(
                    SubscriptionErrorCode.SUBSCRIPTION_INVALID_SCHEDULE_TYPE,
                    "Schedule " + scheduleId + " was not a subscription schedule.");
        }

        // Reuse an identical existing subscription instead of creating a duplicate.
        Subscription subscription = ajc$this.findDuplicateSubscription(
                user, schedule, subject, customizedViewIds, targetType, repositoryUrl);
        // Only when no match exists does it create the subscription row, one target row and one
        // row per customized view id, all in the same transaction.
        if (subscription == null)
        {
            subscription = ajc$this.m_subscriptionDao.createSubscription(
                    (User) user.getUser().getStructuralObject(),
                    (com.elverel.model.workgroup.Schedule) schedule.getStructuralObject(),
                    subject);
            // WORKBOOK creates a workbook target tied to the caller's site. Every other target
            // type creates a view target.
            if (targetType == SubscriptionTargetType.WORKBOOK)
            {
                ajc$this.m_subscriptionWorkbookDao.createSubscriptionWorkbook(
                        subscription, (Site) user.getSite().getStructuralObject(), repositoryUrl);
            }
            else
            {
                ajc$this.m_subscriptionViewDao.createSubscriptionView(subscription, repositoryUrl);
            }
            // Creates one link row per id in the order given.
            for ( Integer customizedViewId : customizedViewIds )
            {
                ajc$this.m_subscriptionCustomizedViewDao.createSubscriptionCustomizedView(subscription, customizedViewId);
            }
        }
        // Returns the id of the reused subscription or of the newly created one.
        return subscription.getId();
    }

    // ***************************************************************
    // **********************  Private Methods  **********************
    // ***************************************************************
    private String getNewSubject(String subject)
    {
        // Null, empty and whitespace-only subjects are all rejected here.
        if (StringUtils.isBlank(subject))
        {
            throw new InvalidParameterException(SubscriptionErrorCode.SUBSCRIPTION_SUBJECT_BLANK,
                    "Subscription subject cannot be blank.");
        }
        // Trimming happens before the length check. For example, a 258-character subject with one
        // leading and one trailing space becomes 256 characters and passes.
        subject = subject.trim();
        // The limit is inclusive: a count of 256 is accepted and 257 is rejected.
        if (UnicodeUtils.getUnicodeCharacterCount(subject) > MAX_SUBJECT_LENGTH)
        {
            throw new InvalidParameterException(SubscriptionErrorCode.SUBSCRIPTION_SUBJECT_TOO_LONG,
                    "Subject cannot have more than " + MAX_SUBJECT_LENGTH + " characters");
        }
        return subject;
    }

    private Subscription findDuplicateSubscription(
            IAuthenticatedUser caller,
            ISchedule schedule,
            String subject,
            List<Integer> customizedViewIds,
            SubscriptionTargetType targetType,
            String repositoryUrl)
    {
        // The DAO narrows candidates by owner, schedule and subject. The customized view and
        // target URL checks are then done here in memory.
        List<Subscription> subscriptions = m_subscriptionDao.findSubscriptions(
                (User) caller.getUser().getStructuralObject(),
                (com.elverel.model.workgroup.Schedule) schedule.getStructuralObject(),
                subject);

        for ( Subscription subscription : subscriptions )
        {
            // Returns the first candidate that matches, in the order the DAO returned them.
            if (isMatchingSubscription(subscription, customizedViewIds, targetType, repositoryUrl))
            {
                return subscription;
            }
        }
        return null;
    }

    private boolean isMatchingSubscription(
            Subscription subscription,
            List<Integer> customizedViewIds,
            SubscriptionTargetType targetType,
            String repositoryUrl)
    {
        // the subscription matches iff it contains all the given customized view ids, and one of its viewUrls or
        // workbookUrls of the target type equals the repository url
        Set<Integer> customizedViewIdsSet = Sets.newHashSet(Lists.transform(
                subscription.getSubscriptionCustomizedViews(),
                s_subscriptionCustomizedViewToId));
        // Example: the subscription has customized views {3, 5, 7}. Given [3, 5] it passes this
        // check; given [3, 9] it fails. An empty given list always passes, because extra ids on
        // the subscription are allowed.
        if (!customizedViewIdsSet.containsAll(customizedViewIds))
        {
            return false;
        }
        // VIEW compares against the subscription's view URLs. Any other target type compares
        // against its workbook URLs.
        if (targetType == SubscriptionTargetType.VIEW)
        {
            Set<String> viewUrlSet = Sets.newHashSet(Lists.transform(
                    subscription.getSubscriptionViews(), s_subscriptionViewToRepositoryUrl));
            if (!viewUrlSet.contains(repositoryUrl))
            {
                return false;
            }
        }
        else
        {
            Set<String> workbookUrlSet = Sets.newHashSet(Lists.transform(
                    subscription.getSubscriptionWorkbooks(), s_subscriptionWorkbookToRepositoryUrl));
            if (!workbookUrlSet.contains(repositoryUrl))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns a subscription by Id, or throws NotFoundException if it doesn't exist or if the user
     * is not allowed to see it.
     */
    private com.elverel.model.workgroup.Subscription getSubscriptionOrFail(
        IAuthenticatedUser user,
        int subscriptionId)
    {
        // System admins look up across all sites. Everyone else, content admins included, is
        // limited to their own site id.
        com.elverel.model.workgroup.Subscription subscription =
                user.isSystemAdmin() ?
                        m_subscriptionDao.findById(subscriptionId) :
                        m_subscriptionDao.getSubscription(user.getSiteId(), subscriptionId);

        if (subscription == null)
        {
            throw new NotFoundException(
                    CommonErrorCode.SUBSCRIPTION_NOT_FOUND,
                    "Subscription " + subscriptionId + " could not be found.");
        }

        return subscription;
    }

    /**
     * Maps a view target to its repository URL, for building the URL set in
     * isMatchingSubscription.
     */
    private static final Function<SubscriptionView, String> s_subscriptionViewToRepositoryUrl =
            new Function<SubscriptionView, String>()
    {
        @Override
        public String apply(SubscriptionView obj)
        {
            return obj.getRepositoryUrl();
        }
    };

    /**
     * Maps a workbook target to its repository URL, for the workbook branch of
     * isMatchingSubscription.
     */
    private static final Function<SubscriptionWorkbook, String> s_subscriptionWorkbookToRepositoryUrl =
            new Function<SubscriptionWorkbook, String>()
    {
        @Override
        public String apply(SubscriptionWorkbook obj)
        {
            return obj.getRepositoryUrl();
        }
    };

    /**
     * Maps a customized-view link to its customized view id, for the containment check.
     */
    private static final Function<SubscriptionCustomizedView, Integer> s_subscriptionCustomizedViewToId =
            new Function<SubscriptionCustomizedView, Integer>()
    {
        @Override
        public Integer apply(SubscriptionCustomizedView obj)
        {
            return obj.getCustomizedViewId();
        }
    };

    // ********************************************************************
    // ***********************  Service Dependencies **********************
    // ********************************************************************
    private final IApp m_app;
    /**
     * Model-layer subscription service. It is used only for the bulk delete by workbook.
     */
    private final com.elverel.model.workgroup.service.ISubscriptionService m_subscriptionService;
    /**
     * Main DAO for listing, counting, finding, creating and deleting subscriptions.
     */
    private final ISubscriptionDao m_subscriptionDao;
    private final ISubscriptionWorkbookDao m_subscriptionWorkbookDao;
    private final ISubscriptionCustomizedViewDao m_subscriptionCustomizedViewDao;
    private final ISubscriptionViewDao m_subscriptionViewDao;
    /**
     * Looks up schedules by id for create and reschedule.
     */
    private final ISchedulingService m_schedulingService;
    /**
     * Checks read capability on a filtered workbook in getSubscriptions.
     */
    private final IAuthorizationService m_authorizationService;

    private static void ajc$preClinit() {
        // Builds the four join-point descriptors, each with the method's name, parameter types,
        // parameter names and return type.
        Factory factory = new Factory("SubscriptionService.java", SubscriptionService.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createSubscription", "com.elverel.domain.backgroundjobs.SubscriptionService", "com.elverel.domain.user.IAuthenticatedUser:int:java.lang.String:java.util.List:com.elverel.domain.backgroundjobs.ISubscriptionService$SubscriptionTargetType:java.lang.String", "user:scheduleId:subject:customizedViewIds:targetType:repositoryUrl", "", "int"), 200);
            ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteSubscription", "com.elverel.domain.backgroundjobs.SubscriptionService", "com.elverel.domain.user.IAuthenticatedUser:int", "user:subscriptionId", "", "void"), 144);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setScheduleForSubscription", "com.elverel.domain.backgroundjobs.SubscriptionService", "com.elverel.domain.user.IAuthenticatedUser:int:int", "user:subscriptionId:scheduleId", "", "void"), 165);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setSubscriptionSubject", "com.elverel.domain.backgroundjobs.SubscriptionService", "com.elverel.domain.user.IAuthenticatedUser:int:java.lang.String", "user:subscriptionId:subject", "", "void"), 193);
    }
}
