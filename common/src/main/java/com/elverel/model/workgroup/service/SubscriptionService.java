/*
 * Manages user subscriptions, each tying a user, schedule and subject to views, workbooks or
 * customized views: it creates them and collapses duplicates, resolves their targets, detects
 * orphans, and deletes them by id, view, workbook or user. Each @Transactional method packs its
 * arguments into an Object array and hands it, with a static join point part built once in
 * initJoinPoints, to Spring's AnnotationTransactionAspect around advice. The method's logic sits
 * in a matching static _aroundBody method that takes the service as its first parameter and
 * reaches the DAOs through its fields. Several bodies call back into public methods such as
 * findById, the find...ForSubscription lookups or deleteViewAndCustomizedViewSubscriptions, so
 * those nested calls pass through the aspect again and join the outer transaction. Creation
 * persists the subscription, then its link rows, flushes, and compares the result against the
 * user's existing subscriptions with areIdenticalSubscriptions.
 */
package com.elverel.model.workgroup.service;

import com.google.common.collect.Sets;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.model.workgroup.CustomizedView;
import com.elverel.model.workgroup.Schedule;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.Subscription;
import com.elverel.model.workgroup.SubscriptionCustomizedView;
import com.elverel.model.workgroup.SubscriptionView;
import com.elverel.model.workgroup.SubscriptionWorkbook;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.View;
import com.elverel.model.workgroup.Workbook;
import com.elverel.model.workgroup.dao.IPersistenceContextDao;
import com.elverel.model.workgroup.dao.ISubscriptionCustomizedViewDao;
import com.elverel.model.workgroup.dao.ISubscriptionDao;
import com.elverel.model.workgroup.dao.ISubscriptionViewDao;
import com.elverel.model.workgroup.dao.ISubscriptionWorkbookDao;
import com.elverel.model.workgroup.dao.IViewDao;
import com.elverel.model.workgroup.dao.IWorkbookDao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Spring service bean whose collaborators are all injected through the constructor and held in
 * final fields. Its only mutable state is the static join point parts, which the static
 * initializer fills before any instance exists.
 */
@Service
public class SubscriptionService implements ISubscriptionService
{
    // Join point static parts for the transactional methods routed through the transaction aspect
    private static JoinPoint.StaticPart ajc$tjp_10;
    private static JoinPoint.StaticPart ajc$tjp_11;
    private static JoinPoint.StaticPart ajc$tjp_12;
    private static JoinPoint.StaticPart ajc$tjp_13;
    private static JoinPoint.StaticPart ajc$tjp_14;
    private static JoinPoint.StaticPart ajc$tjp_15;
    private static JoinPoint.StaticPart ajc$tjp_16;
    private static JoinPoint.StaticPart ajc$tjp_17;
    private static JoinPoint.StaticPart ajc$tjp_18;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static JoinPoint.StaticPart ajc$tjp_5;
    private static JoinPoint.StaticPart ajc$tjp_6;
    private static JoinPoint.StaticPart ajc$tjp_7;
    private static JoinPoint.StaticPart ajc$tjp_8;
    private static JoinPoint.StaticPart ajc$tjp_9;
    private static JoinPoint.StaticPart ajc$tjp_0;
    /**
     * Reads, persists, merges and deletes subscription rows, including the batch deletes keyed by
     * site and repository URL or customized view id.
     */
    private final ISubscriptionDao m_subscriptionDao;
    private final ISubscriptionViewDao m_subscriptionViewDao;
    private final ISubscriptionWorkbookDao m_subscriptionWorkbookDao;
    private final ISubscriptionCustomizedViewDao m_subscriptionCustomizedViewDao;
    private final IViewDao m_viewDao;
    private final IWorkbookDao m_workbookDao;
    private final IPersistenceContextDao m_persistenceContextDao;
    /**
     * Resolves customized views by id and by name for a given view and user; both creation and
     * lookup depend on it.
     */
    private final ICustomizedViewDataService m_customizedViewDataService;
    /**
     * Built from getClass(), so a subclass instance logs under the subclass name, not
     * SubscriptionService.
     */
    private final Log m_logger = LogFactory.getLog(getClass());
    /**
     * Constant exposed only through getSubscriptionAnchor.
     */
    private static final String SUBSCRIPTIONANCHOR = "Subscriptions";

    /**
     * Must run when the class loads, because every transactional method passes one of the ajc$tjp
     * fields to the aspect and would otherwise hand it null.
     */
    static
    {
        initJoinPoints();
    }

    /**
     * Only stores the injected collaborators; nothing is validated or called here, so a missing
     * dependency shows up only when a method first uses it.
     */
    @Autowired
    public SubscriptionService(ISubscriptionDao subscriptionDao,
        ISubscriptionViewDao subscriptionViewDao, ISubscriptionWorkbookDao subscriptionWorkbookDao,
        ISubscriptionCustomizedViewDao subscriptionCustomizedViewDao, IViewDao viewDao,
        IWorkbookDao workbookDao, IPersistenceContextDao persistenceContextDao,
        ICustomizedViewDataService customizedViewDataService)
    {
        m_subscriptionDao = subscriptionDao;
        m_subscriptionViewDao = subscriptionViewDao;
        m_subscriptionWorkbookDao = subscriptionWorkbookDao;
        m_subscriptionCustomizedViewDao = subscriptionCustomizedViewDao;
        m_viewDao = viewDao;
        m_workbookDao = workbookDao;
        m_persistenceContextDao = persistenceContextDao;
        m_customizedViewDataService = customizedViewDataService;
    }

    /**
     * SUPPORTS joins a caller's transaction if one exists and otherwise runs without one.
     * rollbackFor=Exception.class makes checked exceptions roll back as well.
     */
    @Transactional(rollbackFor=Exception.class, propagation=Propagation.SUPPORTS)
    @Override
    public List<Subscription> findSubscriptionsForSchedule(final Schedule schedule)
    {
        // The array holds this and schedule, matching the parameters of
        // findSubscriptionsForSchedule_aroundBody0; ajc$tjp_0 describes this method's signature to
        // the advice.
        return (List<Subscription>) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SubscriptionService$AjcClosure1(new Object[] {this, schedule}), ajc$tjp_0);
    }

    @Transactional(rollbackFor=Exception.class, propagation=Propagation.SUPPORTS)
    @Override
    public List<Subscription> findSubscriptionsForSiteAndSchedule(final Site site, final Schedule schedule)
    {
        return (List<Subscription>) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SubscriptionService$AjcClosure3(new Object[] {this, site, schedule}), ajc$tjp_1);
    }

    /**
     * Unlike the other finders this one uses REQUIRED, so it starts a transaction when none is
     * active.
     */
    @Transactional(rollbackFor=Exception.class, propagation=Propagation.REQUIRED)
    @Override
    public List<Subscription> findSubscriptionsForUser(final User user)
    {
        return (List<Subscription>) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SubscriptionService$AjcClosure5(new Object[] {this, user}), ajc$tjp_2);
    }

    @Transactional(rollbackFor=Exception.class, propagation=Propagation.SUPPORTS)
    @Override
    public List<Subscription> findAll()
    {
        return (List<Subscription>) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SubscriptionService$AjcClosure7(new Object[] {this}), ajc$tjp_3);
    }

    @Transactional(rollbackFor=Exception.class, propagation=Propagation.SUPPORTS)
    @Override
    public List<CustomizedView> findCustomizedViewsForSubscription(final Subscription subscription)
    {
        return (List<CustomizedView>) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SubscriptionService$AjcClosure9(new Object[] {this, subscription}), ajc$tjp_4);
    }

    @Transactional(rollbackFor=Exception.class, propagation=Propagation.SUPPORTS)
    @Override
    public List<View> findViewsForSubscription(final Subscription subscription)
    {
        return (List<View>) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SubscriptionService$AjcClosure11(new Object[] {this, subscription}), ajc$tjp_5);
    }

    @Transactional(rollbackFor=Exception.class, propagation=Propagation.SUPPORTS)
    @Override
    public List<Workbook> findWorkbooksForSubscription(final Subscription subscription)
    {
        return (List<Workbook>) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SubscriptionService$AjcClosure13(new Object[] {this, subscription}), ajc$tjp_6);
    }

    /**
     * Read-only REQUIRED transaction; the findById call inside its body joins this transaction
     * rather than opening its own.
     */
    @Transactional(rollbackFor=Exception.class, readOnly=true, propagation=Propagation.REQUIRED)
    @Override
    public Integer findWorkbookIdForSubscription(final int subscriptionId)
    {
        // Conversions.intObject boxes the int so it fits the Object array handed to the advice.
        return (Integer) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SubscriptionService$AjcClosure15(new Object[] {this, Conversions.intObject(subscriptionId)}), ajc$tjp_7);
    }

    /**
     * The view and customized view arguments are passed to createSubscription unchanged; only the
     * VIEW type distinguishes this entry point from createWorkbookSubscription.
     */
    @Transactional(rollbackFor=Exception.class, propagation=Propagation.REQUIRED)
    @Override
    public Subscription createViewSubscription(final User user, final Schedule schedule, final String subject, final View view, final CustomizedView customizedView)
    {
        return (Subscription) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SubscriptionService$AjcClosure17(new Object[] {this, user, schedule, subject, view, customizedView}), ajc$tjp_8);
    }

    /**
     * Takes a view rather than a workbook; the workbook link is derived later from
     * view.getWorkbook().
     */
    @Transactional(rollbackFor=Exception.class, propagation=Propagation.REQUIRED)
    @Override
    public Subscription createWorkbookSubscription(final User user, final Schedule schedule, final String subject, final View view, final CustomizedView customizedView)
    {
        return (Subscription) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SubscriptionService$AjcClosure19(new Object[] {this, user, schedule, subject, view, customizedView}), ajc$tjp_9);
    }

    /**
     * Shared creation path for both subscription types. It runs inside the caller's REQUIRED
     * transaction, so a failure at any step rolls back every row written here. It may return an
     * older subscription instead of the one it builds.
     */
    private Subscription createSubscription(User user, Schedule schedule, String subject, View view, CustomizedView customizedView, SubscriptionType type)
    {
        // Repeats the callers' null checks. customizedView may be null, and then no customized
        // view links are written.
        if (user == null || schedule == null || subject == null || view == null)
        {
            throw new IllegalArgumentException("Null argument");
        }

        // Read before anything is persisted; only the WORKBOOK branches use it.
        Workbook workbook = view.getWorkbook();

        Subscription subscription = new Subscription(user, schedule, subject);
        // The subscription row is persisted first because every link row below is built from it.
        m_subscriptionDao.persist(subscription);

        if (type == SubscriptionType.VIEW)
        {
            SubscriptionView sv = new SubscriptionView(subscription, view);
            m_subscriptionViewDao.persist(sv);
        }
        else if (type == SubscriptionType.WORKBOOK)
        {
            // The workbook comes from the view, so a workbook subscription covers the workbook
            // that contains the given view.
            SubscriptionWorkbook wb = new SubscriptionWorkbook(subscription, workbook);
            m_subscriptionWorkbookDao.persist(wb);
        }

        // For workbook level subscriptions, every view of the workbook (in view order) that has a
        // customized view with the same name as the given one gets a customized view entry.
        if (customizedView != null && type == SubscriptionType.WORKBOOK)
        {
            // Reloads the workbook through the DAO by id and works on that instance's views, not
            // on the ones reachable from the caller's view.
            Workbook cachedWorkbook = m_workbookDao.findById(workbook.getId());
            List<View> cachedViews = cachedWorkbook.getViews();
            // Sorts the list returned by getViews in place by view index, so the customized view
            // links are written in view order. Views whose index compares equal keep their
            // relative order, since Collections.sort is stable.
            Collections.sort(cachedViews, new Comparator<View>()
            {
                @Override
                public int compare(final View o1, final View o2)
                {
                    return o1.getIndex().compareTo(o2.getIndex());
                }
            });

            for (View cachedView : cachedViews)
            {
                // Look up the user's customized view of the same name on this view
                CustomizedView renamedCustomizedView = m_customizedViewDataService.findCustomizedViewByName(cachedView, user, customizedView.getName());

                if (renamedCustomizedView != null)
                {
                    SubscriptionCustomizedView scv = new SubscriptionCustomizedView(subscription);
                    scv.setCustomizedViewId(renamedCustomizedView.getId());
                    m_subscriptionCustomizedViewDao.persist(scv);
                }
            }
        }
        else if (customizedView != null)
        {
            SubscriptionCustomizedView scv = new SubscriptionCustomizedView(subscription);
            scv.setCustomizedViewId(customizedView.getId());
            m_subscriptionCustomizedViewDao.persist(scv);
        }

        // The flush and refresh come before the duplicate check, which reads this subscription's
        // view, workbook and customized view lists and compares them against rows fetched from the
        // DAO.
        m_persistenceContextDao.flush();
        m_subscriptionDao.refresh(subscription);

        // check if there are duplicate subscriptions for given user
        List<Subscription> userSubscriptions = m_subscriptionDao.findSubscriptions(user, schedule, subject);
        for (Subscription nextSubToCompare : userSubscriptions)
        {
            // The query returns the new subscription as well, so it must be skipped or it would
            // always match itself.
            if (nextSubToCompare.getId() == subscription.getId())
            {
                continue;
            }

            if (areIdenticalSubscriptions(nextSubToCompare, subscription))
            {
                // we already have a similar subscription for this user. delete the newly created one and
                // we will return this older subscription
                m_subscriptionDao.deleteById(subscription.getId());
                return nextSubToCompare;
            }
        }
        // Reached when no other subscription with this user, schedule and subject has the same
        // targets.
        return subscription;
    }

    /**
     * Passes the id straight to the DAO with no null check; how a null or unknown id is handled is
     * up to the DAO.
     */
    @Transactional(rollbackFor=Exception.class, propagation=Propagation.SUPPORTS)
    @Override
    public Subscription findById(final Integer id)
    {
        // Calls from the static bodies go through this public method, so they too pass through the
        // transaction aspect.
        return (Subscription) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SubscriptionService$AjcClosure21(new Object[] {this, id}), ajc$tjp_10);
    }

    @Transactional(rollbackFor=Exception.class, propagation=Propagation.REQUIRED)
    @Override
    public void deleteSubscriptionById(final Integer id)
    {
        // The body looks the subscription up first, so an unknown id is a silent no-op.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SubscriptionService$AjcClosure23(new Object[] {this, id}), ajc$tjp_11);
    }

    @Transactional(rollbackFor=Exception.class, propagation=Propagation.REQUIRED)
    @Override
    public void updateScheduleForSubscription(final Subscription subscription, final Schedule schedule)
    {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SubscriptionService$AjcClosure25(new Object[] {this, subscription, schedule}), ajc$tjp_12);
    }

    @Transactional(rollbackFor=Exception.class, propagation=Propagation.REQUIRED)
    @Override
    public void updateSubjectForSubscription(final Subscription subscription, final String subject)
    {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SubscriptionService$AjcClosure27(new Object[] {this, subscription, subject}), ajc$tjp_13);
    }

    @Transactional(rollbackFor=Exception.class, propagation=Propagation.SUPPORTS)
    @Override
    public boolean isOrphan(final Subscription subscription)
    {
        // The advice returns an Object; Conversions.booleanValue unboxes it back to the primitive
        // result.
        return Conversions.booleanValue(AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SubscriptionService$AjcClosure29(new Object[] {this, subscription}), ajc$tjp_14));
    }

    /**
     * Deletes view and customized view subscriptions for the view with the given id
     */
    @Transactional(rollbackFor=Exception.class, propagation=Propagation.REQUIRED)
    @Override
    public void deleteViewAndCustomizedViewSubscriptionsByViewId(final int viewId)
    {
        // Works on a single id; the body resolves the view and delegates to
        // deleteViewAndCustomizedViewSubscriptions.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SubscriptionService$AjcClosure31(new Object[] {this, Conversions.intObject(viewId)}), ajc$tjp_15);
    }

    /**
     * Deletes view and customized view subscriptions for the given views
     */
    @Transactional(rollbackFor=Exception.class, propagation=Propagation.REQUIRED)
    @Override
    public void deleteViewAndCustomizedViewSubscriptions(final Collection<View> views)
    {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SubscriptionService$AjcClosure33(new Object[] {this, views}), ajc$tjp_16);
    }

    /**
     * Deletes all subscriptions for workbook
     */
    @Transactional(rollbackFor=Exception.class, propagation=Propagation.REQUIRED)
    @Override
    public void deleteAllSubscriptionsForWorkbook(final int workbookId)
    {
        // Removes view, customized view and workbook subscriptions in one REQUIRED transaction, so
        // a failure partway rolls all of them back.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SubscriptionService$AjcClosure35(new Object[] {this, Conversions.intObject(workbookId)}), ajc$tjp_17);
    }

    /**
     * Static, so callers can read the anchor text without a service instance.
     */
    public static String getSubscriptionAnchor()
    {
        return SUBSCRIPTIONANCHOR;
    }

    /**
     * Determines if two subscriptions are identical.
     */
    @Override
    public boolean areIdenticalSubscriptions(Subscription sub1, Subscription sub2)
    {
        // Checks subject equality. The first two clauses reject the case where exactly one subject
        // is null.
        if ((sub1.getSubject() == null && sub2.getSubject() != null) ||
            (sub1.getSubject() != null && sub2.getSubject() == null) ||
            !sub1.getSubject().equals(sub2.getSubject()))
        {
            return false;
        }

        // Schedule and user are compared with ==, that is by object identity, so two distinct
        // instances for the same record count as different.
        if (sub1.getSchedule() != sub2.getSchedule())
        {
            return false;
        }

        if (sub1.getUser() != sub2.getUser())
        {
            return false;
        }

        List<SubscriptionView> sv1 = sub1.getSubscriptionViews();
        List<SubscriptionView> sv2 = sub2.getSubscriptionViews();

        // Both lists null passes this section. Exactly one null, or different sizes, fails it.
        // Otherwise the sets of non-null repository URLs must be equal.
        if (sv1 != null || sv2 != null)
        {
            if (sv1 == null || sv2 == null)
            {
                return false;
            }

            // The size check counts every entry, while the set comparison ignores duplicates and
            // nulls. Example: URLs [a, a] against [a, b] have equal sizes, but {a} differs from
            // {a, b}, so the result is false. [a, null] against [a, a] gives {a} and {a}, so it is
            // true.
            if (sv1.size() != sv2.size())
            {
                return false;
            }

            HashSet<String> hs1 = new HashSet<String>();
            HashSet<String> hs2 = new HashSet<String>();

            for (SubscriptionView sv : sv1)
            {
                String repositoryURL = sv.getRepositoryUrl();

                if (repositoryURL != null)
                {
                    hs1.add(repositoryURL);
                }
            }

            for (SubscriptionView sv : sv2)
            {
                String repositoryURL = sv.getRepositoryUrl();

                if (repositoryURL != null)
                {
                    hs2.add(repositoryURL);
                }
            }

            if (!hs1.equals(hs2))
            {
                return false;
            }
        }

        List<SubscriptionWorkbook> sb1 = sub1.getSubscriptionWorkbooks();
        List<SubscriptionWorkbook> sb2 = sub2.getSubscriptionWorkbooks();

        // Same rules as for the view links, applied to workbook repository URLs.
        if (sb1 != null || sb2 != null)
        {
            if (sb1 == null || sb2 == null)
            {
                return false;
            }

            if (sb1.size() != sb2.size())
            {
                return false;
            }

            HashSet<String> hs1 = new HashSet<String>();
            HashSet<String> hs2 = new HashSet<String>();

            for (SubscriptionWorkbook sw : sb1)
            {
                String repositoryURL = sw.getRepositoryUrl();

                if (repositoryURL != null)
                {
                    hs1.add(repositoryURL);
                }
            }

            for (SubscriptionWorkbook sw : sb2)
            {
                String repositoryURL = sw.getRepositoryUrl();

                if (repositoryURL != null)
                {
                    hs2.add(repositoryURL);
                }
            }

            if (!hs1.equals(hs2))
            {
                return false;
            }
        }

        List<SubscriptionCustomizedView> subscriptionCustomizedViews1 = sub1.getSubscriptionCustomizedViews();
        List<SubscriptionCustomizedView> subscriptionCustomizedViews2 = sub2.getSubscriptionCustomizedViews();

        // Same rules again, but the sets hold customized view ids; entries with a null id are left
        // out of the sets but still count toward the size.
        if (subscriptionCustomizedViews1 != null || subscriptionCustomizedViews2 != null)
        {
            if (subscriptionCustomizedViews1 == null || subscriptionCustomizedViews2 == null)
            {
                return false;
            }

            if (subscriptionCustomizedViews1.size() != subscriptionCustomizedViews2.size())
            {
                return false;
            }

            Set<Integer> customizedViewIds1 = Sets.newHashSet();
            Set<Integer> customizedViewIds2 = Sets.newHashSet();

            for (SubscriptionCustomizedView scv : subscriptionCustomizedViews1)
            {
                Integer customizedViewId = scv.getCustomizedViewId();

                if (customizedViewId != null)
                {
                    customizedViewIds1.add(customizedViewId);
                }
            }

            for (SubscriptionCustomizedView scv : subscriptionCustomizedViews2)
            {
                Integer customizedViewId = scv.getCustomizedViewId();

                if (customizedViewId != null)
                {
                    customizedViewIds2.add(customizedViewId);
                }
            }

            if (!customizedViewIds1.equals(customizedViewIds2))
            {
                return false;
            }
        }

        // Reached only when every checked field and all three link sections match.
        return true;
    }

    @Transactional(rollbackFor=Exception.class, propagation=Propagation.REQUIRED)
    @Override
    public void deleteByUser(final IAuthenticatedUser user, final Integer userId)
    {
        // The user performing the call and the id of the user whose subscriptions are removed are
        // separate arguments; only the first is checked for permission.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SubscriptionService$AjcClosure37(new Object[] {this, user, userId}), ajc$tjp_18);
    }

    /**
     * Builds one static join point part per transactional method from its name, declaring class,
     * parameter types, parameter names and return type. These must stay in line with the method
     * signatures, since the advice receives them as the description of the running method.
     */
    private static void initJoinPoints()
    {

        Factory factory = new Factory("SubscriptionService.java",
            SubscriptionService.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
            factory.makeMethodSig("1", "findSubscriptionsForSchedule",
                "com.elverel.model.workgroup.service.SubscriptionService",
                "com.elverel.model.workgroup.Schedule", "schedule", "",
                "java.util.List"), 109);

        ajc$tjp_1 = factory.makeSJP("method-execution", factory
            .makeMethodSig("1", "findSubscriptionsForSiteAndSchedule",
                "com.elverel.model.workgroup.service.SubscriptionService",
                "com.elverel.model.workgroup.Site:com.elverel.model.workgroup.Schedule",
                "site:schedule", "", "java.util.List"), 119);

        ajc$tjp_10 = factory.makeSJP("method-execution", factory
            .makeMethodSig("1", "findById",
                "com.elverel.model.workgroup.service.SubscriptionService",
                "java.lang.Integer", "id", "",
                "com.elverel.model.workgroup.Subscription"), 408);

        ajc$tjp_11 = factory.makeSJP("method-execution", factory
            .makeMethodSig("1", "deleteSubscriptionById",
                "com.elverel.model.workgroup.service.SubscriptionService",
                "java.lang.Integer", "id", "", "void"), 418);

        ajc$tjp_12 = factory.makeSJP("method-execution", factory
            .makeMethodSig("1", "updateScheduleForSubscription",
                "com.elverel.model.workgroup.service.SubscriptionService",
                "com.elverel.model.workgroup.Subscription:com.elverel.model.workgroup.Schedule",
                "subscription:schedule", "", "void"), 433);

        ajc$tjp_13 = factory.makeSJP("method-execution", factory
            .makeMethodSig("1", "updateSubjectForSubscription",
                "com.elverel.model.workgroup.service.SubscriptionService",
                "com.elverel.model.workgroup.Subscription:java.lang.String",
                "subscription:subject", "", "void"), 445);

        ajc$tjp_14 = factory.makeSJP("method-execution", factory
            .makeMethodSig("1", "isOrphan",
                "com.elverel.model.workgroup.service.SubscriptionService",
                "com.elverel.model.workgroup.Subscription",
                "subscription", "", "boolean"), 457);

        ajc$tjp_15 = factory.makeSJP("method-execution", factory
            .makeMethodSig("1",
                "deleteViewAndCustomizedViewSubscriptionsByViewId",
                "com.elverel.model.workgroup.service.SubscriptionService",
                "int", "viewId", "", "void"), 465);

        ajc$tjp_16 = factory.makeSJP("method-execution", factory
            .makeMethodSig("1", "deleteViewAndCustomizedViewSubscriptions",
                "com.elverel.model.workgroup.service.SubscriptionService",
                "java.util.Collection", "views", "", "void"), 478);

        ajc$tjp_17 = factory.makeSJP("method-execution", factory
            .makeMethodSig("1", "deleteAllSubscriptionsForWorkbook",
                "com.elverel.model.workgroup.service.SubscriptionService",
                "int", "workbookId", "", "void"), 500);

        ajc$tjp_18 = factory.makeSJP("method-execution", factory
            .makeMethodSig("1", "deleteByUser",
                "com.elverel.model.workgroup.service.SubscriptionService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.Integer",
                "user:userId", "", "void"), 642);

        ajc$tjp_2 = factory.makeSJP("method-execution", factory
            .makeMethodSig("1", "findSubscriptionsForUser",
                "com.elverel.model.workgroup.service.SubscriptionService",
                "com.elverel.model.workgroup.User", "user", "",
                "java.util.List"), 134);

        ajc$tjp_3 = factory.makeSJP("method-execution",
            factory.makeMethodSig("1", "findAll",
                "com.elverel.model.workgroup.service.SubscriptionService",
                "", "", "", "java.util.List"), 149);

        ajc$tjp_4 = factory.makeSJP("method-execution", factory
            .makeMethodSig("1", "findCustomizedViewsForSubscription",
                "com.elverel.model.workgroup.service.SubscriptionService",
                "com.elverel.model.workgroup.Subscription",
                "subscription", "", "java.util.List"), 161);

        ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1",
            "findViewsForSubscription",
            "com.elverel.model.workgroup.service.SubscriptionService",
            "com.elverel.model.workgroup.Subscription",
            "subscription", "", "java.util.List"), 191);

        ajc$tjp_6 = factory.makeSJP("method-execution", factory
            .makeMethodSig("1", "findWorkbooksForSubscription",
                "com.elverel.model.workgroup.service.SubscriptionService",
                "com.elverel.model.workgroup.Subscription",
                "subscription", "", "java.util.List"), 223);

        ajc$tjp_7 = factory.makeSJP("method-execution", factory
            .makeMethodSig("1", "findWorkbookIdForSubscription",
                "com.elverel.model.workgroup.service.SubscriptionService",
                "int", "subscriptionId", "", "java.lang.Integer"), 254);

        ajc$tjp_8 = factory.makeSJP("method-execution", factory
            .makeMethodSig("1", "createViewSubscription",
                "com.elverel.model.workgroup.service.SubscriptionService",
                "com.elverel.model.workgroup.User:com.elverel.model.workgroup.Schedule:java.lang.String:com.elverel.model.workgroup.View:com.elverel.model.workgroup.CustomizedView",
                "user:schedule:subject:view:customizedView", "",
                "com.elverel.model.workgroup.Subscription"), 298);

        ajc$tjp_9 = factory.makeSJP("method-execution", factory
            .makeMethodSig("1", "createWorkbookSubscription",
                "com.elverel.model.workgroup.service.SubscriptionService",
                "com.elverel.model.workgroup.User:com.elverel.model.workgroup.Schedule:java.lang.String:com.elverel.model.workgroup.View:com.elverel.model.workgroup.CustomizedView",
                "user:schedule:subject:view:customizedView", "",
                "com.elverel.model.workgroup.Subscription"), 318);
    }

    /**
     * Selects which link row createSubscription writes and whether customized views are matched
     * per view by name.
     */
    private enum SubscriptionType
    {
        VIEW, WORKBOOK
    }

    /**
     * Rejects a null schedule with IllegalArgumentException before querying.
     */
    static final List findSubscriptionsForSchedule_aroundBody0(SubscriptionService subscriptionService, Schedule schedule)
    {
        if (schedule == null)
        {
            throw new IllegalArgumentException("Null argument");
        }
        return subscriptionService.m_subscriptionDao.findSubscriptions(schedule);
    }

    static final List findSubscriptionsForSiteAndSchedule_aroundBody2(SubscriptionService subscriptionService, Site site, Schedule schedule)
    {
        if (site == null || schedule == null)
        {
            throw new IllegalArgumentException("Null argument");
        }
        return subscriptionService.m_subscriptionDao.findSubscriptionsForSiteAndSchedule(site, schedule);
    }

    /**
     * Throws NullPointerException, not IllegalArgumentException, for a null user. The query uses
     * the user's numeric id, so a user whose getId() is null also fails, on the unboxing.
     */
    static final List findSubscriptionsForUser_aroundBody4(SubscriptionService subscriptionService, User user)
    {
        if (user == null)
        {
            throw new NullPointerException("Null argument");
        }
        return subscriptionService.m_subscriptionDao.findSubscriptions(user.getId().intValue());
    }

    static final List findAll_aroundBody6(SubscriptionService subscriptionService)
    {
        return subscriptionService.m_subscriptionDao.findAll();
    }

    /**
     * Resolves each stored customized view id to a live customized view. A null link list gives an
     * empty result, not an error.
     */
    static final List findCustomizedViewsForSubscription_aroundBody8(SubscriptionService subscriptionService, Subscription subscription)
    {
        if (subscription == null)
        {
            throw new NullPointerException("Null argument");
        }

        List<CustomizedView> customizedViews = new ArrayList<CustomizedView>();
        List<SubscriptionCustomizedView> subscriptionCustomizedViews = subscription.getSubscriptionCustomizedViews();

        if (subscriptionCustomizedViews == null)
        {
            return customizedViews;
        }

        // Link rows with a null id are skipped without a lookup.
        for (SubscriptionCustomizedView subscriptionCustomizedView : subscriptionCustomizedViews)
        {
            Integer customizedViewId = subscriptionCustomizedView.getCustomizedViewId();

            if (customizedViewId != null)
            {
                // Customized views that no longer exist are dropped, so the list can be shorter
                // than the stored entries.
                CustomizedView customizedView = subscriptionService.m_customizedViewDataService.findCustomizedView(customizedViewId.intValue());
                if (customizedView != null)
                {
                    customizedViews.add(customizedView);
                }
            }
        }

        return customizedViews;
    }

    /**
     * Resolves each stored view repository URL to a view on the subscribing user's site; URLs with
     * no matching view are dropped.
     */
    static final List findViewsForSubscription_aroundBody10(SubscriptionService subscriptionService, Subscription subscription)
    {
        if (subscription == null)
        {
            throw new NullPointerException("Null argument");
        }

        List<View> views = new ArrayList<View>();
        List<SubscriptionView> subscriptionViews = subscription.getSubscriptionViews();

        if (subscriptionViews == null)
        {
            return views;
        }

        // Scoping by site means the same repository URL is resolved within the subscriber's own
        // site only. Read once, before the loop, because every link shares the subscription's
        // user.
        int siteId = subscription.getUser().getSite().getId();
        for (SubscriptionView subscriptionView : subscriptionViews)
        {
            View view = subscriptionService.m_viewDao.findByRepositoryUrl(subscriptionView.getRepositoryUrl(), siteId);
            if (view != null)
            {
                views.add(view);
            }
        }

        return views;
    }

    /**
     * Same scheme as the view lookup, applied to workbook links and the workbook DAO.
     */
    static final List findWorkbooksForSubscription_aroundBody12(SubscriptionService subscriptionService, Subscription subscription)
    {
        if (subscription == null)
        {
            throw new NullPointerException("Null argument");
        }

        List<Workbook> workbooks = new ArrayList<Workbook>();
        List<SubscriptionWorkbook> subscriptionWorkbooks = subscription.getSubscriptionWorkbooks();

        if (subscriptionWorkbooks == null)
        {
            return workbooks;
        }

        int siteId = subscription.getUser().getSite().getId();
        for (SubscriptionWorkbook subscriptionWorkbook : subscriptionWorkbooks)
        {
            Workbook workbook = subscriptionService.m_workbookDao.findByRepositoryUrl(subscriptionWorkbook.getRepositoryUrl(), siteId);
            if (workbook != null)
            {
                workbooks.add(workbook);
            }
        }

        return workbooks;
    }

    /**
     * Resolves the workbook behind a subscription in a fixed order: workbook links first, then
     * view links, then customized view links. The first target that still exists decides the
     * result, and null means the subscription is unknown or nothing resolves.
     */
    static final Integer findWorkbookIdForSubscription_aroundBody14(SubscriptionService subscriptionService, int subscriptionId)
    {
        // First we try to find the workbook
        Subscription subscription = subscriptionService.findById(subscriptionId);
        if (subscription == null)
        {
            return null;
        }

        int siteId = subscription.getUser().getSite().getId();
        // A workbook link wins over any view link even when it appears alongside them. Unlike the
        // list lookups above, the link lists are iterated here without a null check.
        for (SubscriptionWorkbook subscriptionWorkbook : subscription.getSubscriptionWorkbooks())
        {
            Workbook workbook = subscriptionService.m_workbookDao.findByRepositoryUrl(subscriptionWorkbook.getRepositoryUrl(), siteId);
            if (workbook != null)
            {
                return workbook.getId();
            }
        }

        // If we can't find the workbook, then look for the view/customized view
        for (SubscriptionView subscriptionView : subscription.getSubscriptionViews())
        {
            View view = subscriptionService.m_viewDao.findByRepositoryUrl(subscriptionView.getRepositoryUrl(), siteId);
            if (view != null)
            {
                // Returns the containing workbook's id, not the view's own id.
                return view.getWorkbookId();
            }
        }
        for (SubscriptionCustomizedView subscriptionCustomizedView : subscription.getSubscriptionCustomizedViews())
        {
            Integer customizedViewId = subscriptionCustomizedView.getCustomizedViewId();
            if (customizedViewId != null)
            {
                // The first customized view that still exists wins. A missing customized view is
                // skipped and the next entry is tried.
                CustomizedView customizedView = subscriptionService.m_customizedViewDataService.findCustomizedView(customizedViewId);
                if (customizedView != null)
                {
                    // Follows the customized view to its base view and then to that view's
                    // workbook id.
                    return customizedView.getView().getWorkbookId();
                }
            }
        }

        return null;
    }

    /**
     * Checks its required arguments here, then passes a null customizedView through unchanged.
     */
    static final Subscription createViewSubscription_aroundBody16(SubscriptionService subscriptionService, User user, Schedule schedule, String subject, View view, CustomizedView customizedView)
    {
        if (user == null || schedule == null || subject == null || view == null)
        {
            throw new IllegalArgumentException("Null argument");
        }

        return subscriptionService.createSubscription(user, schedule, subject, view, customizedView, SubscriptionType.VIEW);
    }

    /**
     * Uses the same checks as the view variant; the WORKBOOK type makes createSubscription link
     * the view's workbook and expand the customized view by name.
     */
    static final Subscription createWorkbookSubscription_aroundBody18(SubscriptionService subscriptionService, User user, Schedule schedule, String subject, View view, CustomizedView customizedView)
    {
        if (user == null || schedule == null || subject == null || view == null)
        {
            throw new IllegalArgumentException("Null argument");
        }

        return subscriptionService.createSubscription(user, schedule, subject, view, customizedView, SubscriptionType.WORKBOOK);
    }

    /**
     * Direct DAO lookup with no extra logic.
     */
    static final Subscription findById_aroundBody20(SubscriptionService subscriptionService, Integer id)
    {
        return subscriptionService.m_subscriptionDao.findById(id);
    }

    /**
     * Looks up before deleting so that the log line can show the id and subject, and so that an
     * unknown id does nothing.
     */
    static final void deleteSubscriptionById_aroundBody22(SubscriptionService subscriptionService, Integer id)
    {
        Subscription subscription = subscriptionService.findById(id);
        if (subscription != null)
        {
            subscriptionService.m_logger.info(String.format("Deleting subscription with ID %d, subject '%s'", subscription.getId(), subscription.getSubject()));
            subscriptionService.m_subscriptionDao.deleteById(id);
        }
    }

    /**
     * Changes the given instance before merging it, so the caller's object shows the new schedule
     * even if the merge fails and the transaction rolls back.
     */
    static final void updateScheduleForSubscription_aroundBody24(SubscriptionService subscriptionService, Subscription subscription, Schedule schedule)
    {
        subscription.setSchedule(schedule);
        subscriptionService.m_subscriptionDao.merge(subscription);
    }

    /**
     * Same pattern as the schedule update; the subject is not null-checked, unlike on creation.
     */
    static final void updateSubjectForSubscription_aroundBody26(SubscriptionService subscriptionService, Subscription subscription, String subject)
    {
        subscription.setSubject(subject);
        subscriptionService.m_subscriptionDao.merge(subscription);
    }

    /**
     * an orphan subscription is one to a resource which no longer exists (deleted). This call is to detect such a
     * scenario.
     */
    static final boolean isOrphan_aroundBody28(SubscriptionService subscriptionService, Subscription subscription)
    {
        // Each lookup goes through its public transactional method and returns only targets that
        // still exist. The && short-circuits, so the lookup stops at the first non-empty kind.
        // Example: with one live view link, the customized view lookup returns empty, the view
        // lookup returns one view, and the result is false without the workbook lookup.
        if (subscriptionService.findCustomizedViewsForSubscription(subscription).isEmpty()
            && subscriptionService.findViewsForSubscription(subscription).isEmpty()
            && subscriptionService.findWorkbooksForSubscription(subscription).isEmpty())
        {
            return true;
        }

        return false;
    }

    /**
     * Deletes view and customized view subscriptions for the view with the given id
     */
    static final void deleteViewAndCustomizedViewSubscriptionsByViewId_aroundBody30(SubscriptionService subscriptionService, int viewId)
    {
        // Resolves the id first, because the batch delete works on view objects, not ids.
        View view = subscriptionService.m_viewDao.findById(viewId);

        if (view == null)
        {
            subscriptionService.m_logger.info(
                String.format("invalid view id %d passed to DeleteViewAndCustomizedViewSubscriptionsByViewId", viewId));
            return;
        }

        // Wraps the single view in a set and goes through the public method, which joins this
        // transaction.
        subscriptionService.deleteViewAndCustomizedViewSubscriptions(Sets.newHashSet(view));
    }

    /**
     * Deletes view and customized view subscriptions for the given views
     */
    static final void deleteViewAndCustomizedViewSubscriptions_aroundBody32(SubscriptionService subscriptionService, Collection<View> views)
    {
        // A null collection is a no-op; an empty one simply skips the loop.
        if (views == null)
        {
            return;
        }

        for (View view : views)
        {
            subscriptionService.m_logger.info("Deleting all subscriptions for view " + view.getName());
            // Deletes are scoped to the site of the view's owner.
            Site site = view.getOwner().getSite();
            List<CustomizedView> customizedViews = view.getCustomizedViews();
            // Customized view subscriptions are removed by the ids of every customized view
            // currently on the view. A non-null empty list passes an empty id set to the DAO.
            if (customizedViews != null)
            {
                Set<Integer> cvids = new HashSet<Integer>();
                for (CustomizedView cv : customizedViews)
                {
                    cvids.add(cv.getId());
                }
                subscriptionService.m_subscriptionDao.deleteForCustomizedViewIds(site, cvids);
            }
            Set<String> repoUrls = Sets.newHashSet(view.getRepositoryUrl());
            // Then the plain view subscriptions, matched by the view's repository URL on the same
            // site.
            subscriptionService.m_subscriptionDao.deleteForViewRepositoryUrls(site, repoUrls);
        }
    }

    /**
     * Deletes all subscriptions for workbook
     */
    static final void deleteAllSubscriptionsForWorkbook_aroundBody34(SubscriptionService subscriptionService, int workbookId)
    {
        // An unknown workbook id is logged and ignored rather than raised.
        Workbook workbook = subscriptionService.m_workbookDao.findById(workbookId);

        if (workbook == null)
        {
            subscriptionService.m_logger.info(String.format("invalid workbook id %d passed to deleteAllSubscriptionsForWorkbook", workbookId));
            return;
        }

        subscriptionService.m_logger.info("Deleting all subscriptions for workbook " + workbook.getName());
        // View-level and customized-view-level subscriptions of every view in the workbook go
        // first. The views are copied into a set because deleteViewAndCustomizedViewSubscriptions
        // takes a collection and iterates each view once.
        subscriptionService.deleteViewAndCustomizedViewSubscriptions(new HashSet<View>(workbook.getViews()));

        Set<String> repoUrls = Sets.newHashSet(workbook.getRepositoryUrl());
        // Workbook subscriptions are then removed by the workbook's repository URL, scoped to the
        // workbook's own site rather than each view owner's site.
        subscriptionService.m_subscriptionDao.deleteForWorkbookRepositoryUrls(workbook.getSite(), repoUrls);
    }

    /**
     * Requires the caller to be a system administrator. It removes every subscription of the user
     * with the given id, clearing each one's link rows before the subscription rows themselves.
     */
    static final void deleteByUser_aroundBody36(SubscriptionService subscriptionService, IAuthenticatedUser user, Integer userId)
    {
        boolean isSystemAdmin = user.isSystemAdmin();

        // Only the system admin can delete subscriptions
        if (!isSystemAdmin)
        {
            // Thrown before any query, so an unauthorized call changes nothing.
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "Only a system administrator can delete subscriptions");
        }

        // Delete each subscription. The joined records are cleaned up separately first.
        List<Subscription> subscriptions = subscriptionService.m_subscriptionDao.findSubscriptions(userId.intValue());
        List<Integer> idsToDelete = new ArrayList<Integer>();
        for (Subscription subscription : subscriptions)
        {
            // Link rows are removed per subscription, in this order, before the batch delete of
            // the subscription rows below.
            subscriptionService.m_subscriptionCustomizedViewDao.deleteBySubscription(subscription);
            subscriptionService.m_subscriptionViewDao.deleteBySubscription(subscription);
            subscriptionService.m_subscriptionWorkbookDao.deleteBySubscription(subscription);
            idsToDelete.add(subscription.getId());
        }
        // One batch delete for all collected ids; when the user has no subscriptions the list
        // passed is empty.
        subscriptionService.m_subscriptionDao.deleteSubscriptionByIds(idsToDelete);
    }
}
