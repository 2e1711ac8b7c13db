package com.elverel.model.workgroup.service;

import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.model.workgroup.CustomizedView;
import com.elverel.model.workgroup.Schedule;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.Subscription;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.View;
import com.elverel.model.workgroup.Workbook;

import java.util.Collection;
import java.util.List;

/**
 * Subscription service. Operations for subscription objects.
 */
public interface ISubscriptionService {

  /**
   * Creates a subscription on the given schedule for a single view, or for a customized view when
   * one is given.
   */
  public Subscription createViewSubscription(User user, Schedule schedule, String label, View view,
                                             CustomizedView customizedView);

  /**
   * createWorkbookSubscription creates a workbook subscription.
   */
  public Subscription createWorkbookSubscription(User user, Schedule schedule, String label, View view,
                                                 CustomizedView customizedView);

  /**
   * Returns every subscription attached to the schedule, across all sites.
   */
  public List<Subscription> findSubscriptionsForSchedule(Schedule schedule);

  /**
   * Generate a list of subscriptions attached to the given schedule and site
   */
  public List<Subscription> findSubscriptionsForSiteAndSchedule(Site site, Schedule schedule);

  /**
   * findSubscriptionsForUser returns a list of all subscriptions for the given user.
   */
  public List<Subscription> findSubscriptionsForUser(User user);

  /**
   * Gets all subscriptions
   * @return List<Subscription>
   */
  public List<Subscription> findAll();

  /**
   * The following finders resolve the content a subscription points at.
   */
  public List<View> findViewsForSubscription(Subscription subscription);

  public List<Workbook> findWorkbooksForSubscription(Subscription subscription);

  /**
   * Takes the raw subscription id and returns a boxed Integer, so callers must allow for null.
   */
  public Integer findWorkbookIdForSubscription(int subscriptionId);

  public List<CustomizedView> findCustomizedViewsForSubscription(Subscription subscription);

  /**
   * Takes a boxed id, so null can be passed and how it is handled is up to the implementation.
   */
  public Subscription findById(Integer subscriptionId);

  public void deleteSubscriptionById(Integer subscriptionId);

  /**
   * Moves an existing subscription onto a different schedule.
   */
  public void updateScheduleForSubscription(Subscription subscription, Schedule newSchedule);

  /**
   * Replaces the subject line of an existing subscription.
   */
  public void updateSubjectForSubscription(Subscription subscription, String newSubject);

  // TODO: Does it make sense to move these methods to the domain subscription object?
  public boolean isOrphan(Subscription subscription);

  /**
   * Removes the view and customized view subscriptions for every view in the collection.
   */
  public void deleteViewAndCustomizedViewSubscriptions(Collection<View> views);

  /**
   * Compares two subscriptions for equivalence rather than for object identity.
   */
  public boolean areIdenticalSubscriptions(Subscription s1, Subscription s2);

  /**
   * Same as the collection form, but for one view given by its id.
   */
  public void deleteViewAndCustomizedViewSubscriptionsByViewId(int viewId);

  /**
   * delete all subscriptions for the workbook
   */
  public void deleteAllSubscriptionsForWorkbook(int workbookId);

  /**
   * Handles the subscriptions of a user that is being deleted from the site.
   * @param authuser the user whose subscriptions are handled
   * @param targetUserId the id of the target user
   */
  public void deleteByUser(IAuthenticatedUser authuser, Integer targetUserId);

}
