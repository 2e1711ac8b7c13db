/*
 * Generates cached sheet images of views at the screen sizes of users' mobile devices, in two
 * halves that run at different times. Scheduling, in addTaskToBackgroundJobQueue, pages through
 * users with a mobile enrollment active in the last 14 days. For each, it gathers that user's
 * favorited views and every view of their favorited workbooks, and queues one job per view with
 * args (view id, user id, max age). Execution, in executeWithDataengine, reads those three args
 * back in the same order and reloads the user's recent enrollments. It then asks the sheet image
 * service to fill its cache once per device, using that device's width, height and pixel ratio
 * plus the user's language and locale.
 */
package com.elverel.model.workgroup.workers;

import com.elverel.core.configuration.IApp;
import com.elverel.core.localization.LanguageCode;
import com.elverel.core.localization.LocaleCode;
import com.elverel.core.localization.LocalizedStrings;
import com.elverel.core.util.DateUtils;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.content.IResource;
import com.elverel.domain.content.IView;
import com.elverel.domain.content.IWorkbook;
import com.elverel.domain.content.IWorkbookService;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.mobile.IMobileEnrollment;
import com.elverel.domain.mobile.IMobileService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IFavorite;
import com.elverel.domain.user.IFavoritesService;
import com.elverel.domain.user.ISystemUser;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserService;
import com.elverel.model.workgroup.BackgroundJob;
import com.elverel.model.workgroup.CustomizedView;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.Task;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.View;
import com.elverel.model.workgroup.service.DataEngineService;
import com.elverel.model.workgroup.service.IBackgroundJobService;
import com.elverel.model.workgroup.service.ICustomizedViewDataService;
import com.elverel.model.workgroup.service.ISheetImageService;
import com.elverel.model.workgroup.service.IViewService;
import com.elverel.model.workgroup.service.SheetImageOptions;
import com.elverel.model.workgroup.util.BackgroundJobType;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class GenerateSheetImageForViewWorker extends DataengineDependentWorker {

    /**
     * Activity window in days, used by both halves: the cutoff passed to the mobile service is the
     * current date minus this many days, so an enrollment last active 20 days ago is neither
     * scheduled nor rendered.
     */
    private static final int MOBILE_USER_ACTIVE_IN_DAYS = 14;

    private final IViewService m_viewService;

    private final ISheetImageService m_sheetImageService;

    private final ICustomizedViewDataService m_customizedViewDataService;

    private final IUserService m_userService;

    private final LocalizedStrings m_localizedStrings;

    private final IWorkbookService m_workbookService;

    private final IAuthorizationService m_authorizationService;

    private final IFavoritesService m_favoritesService;

    private final IMobileService m_mobileService;

    protected final Log m_logger = LogFactory.getLog(getClass());

    @Autowired
    public GenerateSheetImageForViewWorker(final IBackgroundJobService backgroundJobService,
                                           final IViewService viewService,
                                           final ISheetImageService sheetImageService,
                                           final ICustomizedViewDataService customizedViewDataService,
                                           final IUserService userService,
                                           final LocalizedStrings localizedStrings,
                                           final IFavoritesService favoritesService,
                                           final IWorkbookService workbookService,
                                           final IAuthorizationService authorizationService,
                                           final IMobileService mobileService,
                                           final DataEngineService dataengineService,
                                           final IApp app) {
        super(backgroundJobService, dataengineService, app);
        m_viewService = viewService;
        m_sheetImageService = sheetImageService;
        m_customizedViewDataService = customizedViewDataService;
        m_userService = userService;
        m_localizedStrings = localizedStrings;
        m_favoritesService = favoritesService;
        m_workbookService = workbookService;
        m_authorizationService = authorizationService;
        m_mobileService = mobileService;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void executeWithDataengine(final Object... args) throws Exception {
        // args[0] is the list built by setArgs when the job was queued; its order must stay view
        // id, user id, max age, or these Integer casts fail or read the wrong value.
        final List<Object> argsAsList = (List<Object>)args[0];
        final int viewId = (Integer)argsAsList.get(0);
        final int userId = (Integer)argsAsList.get(1);
        final int maxAge = (Integer)argsAsList.get(2);

        // Lookups run as the service process user rather than as the target user.
        final IAuthenticatedUser processUser = m_authorizationService.getAuthenticatedServiceProcessUser();
        View view = m_viewService.findViewById(viewId);
        // A missing view fails the job with an exception instead of silently producing no images.
        if (view == null) {
            // The view could have been deleted before this job has started.
            throw new RuntimeException("View cannot be found");
        }

        // Enrollments are re-read at execution time with a fresh 14-day cutoff, so a device that
        // went inactive after queueing gets no image.
        final List<IMobileEnrollment> enrollments = m_mobileService.getAllEnrollmentsForUser(
            processUser, userId, DateUtils.getNDaysFrom(new Date(), -MOBILE_USER_ACTIVE_IN_DAYS));
        final IUser iuser = m_userService.getUserForId(userId);
        // The user's default customized version of the view is fetched once and passed to every
        // cache call below.
        final CustomizedView cv = m_customizedViewDataService.getDefault(view.getId(), iuser.getId());
        final ISystemUser systemUser = iuser.getSystemUser();
        // Locale and language come from the user's own system-user settings and are shared by all
        // of that user's devices.
        final LocaleCode locale = new LocaleCode(m_userService.getLocaleForSystemUser(systemUser));
        final LanguageCode language = new LanguageCode(m_userService.getLanguageForSystemUser(systemUser));
        for (IMobileEnrollment enrollment : enrollments) {
            // One options object per enrollment: a user with a phone and a tablet gets two cache
            // calls, each with that device's dimensions.
            final SheetImageOptions options = new SheetImageOptions(enrollment.getWidth(), enrollment.getHeight(),
                                                 enrollment.getPixelRatio(), language, locale);
            final User user = (User)iuser.getStructuralObject();

            // The boolean result picks the note: true gives the "generated new sheet image" note,
            // false gives the "already cached" note, both naming width, height and pixel ratio.
            final boolean newImageGenerated = m_sheetImageService.populateCache(view, user, cv, maxAge, options);
            if (newImageGenerated) {
                addNote(m_localizedStrings.get("backgrounder.messages.confirmation.generated_new_sheet_image", getLanguageCode(),
                                               enrollment.getWidth(), enrollment.getHeight(), enrollment.getPixelRatio()));
            } else {
                addNote(m_localizedStrings.get("backgrounder.messages.confirmation.sheet_image_already_cached", getLanguageCode(),
                                               enrollment.getWidth(), enrollment.getHeight(), enrollment.getPixelRatio()));
            }
        }

        // With no enrollments the loop adds no notes, so this warning is the only trace, and the
        // job still ends normally.
        if (enrollments.isEmpty()) {
            m_logger.warn("No sheet images will be generated. "
                          + "User with the following username has no active mobile enrollemnts: "
                          + iuser.getSystemUser().getName());
        }
    }

    /**
     * Runs when the scheduled task fires and fans it out into per-user, per-view jobs; nothing is
     * rendered here.
     */
    @Override
    public void addTaskToBackgroundJobQueue(final Task task) {
        // A plain assert only runs when assertions are enabled, so in a normal run a wrong task
        // type is not rejected here.
        assert task.getType() == Task.TaskType.GenerateSheetImageForViewTask;

        // Global switch: when it is off, no jobs are queued for any user.
        if (!m_app.getBool("sheet_image.enabled")) {
            m_logger.info("Sheet images are not enabled. GenrateSheetImageForViewTasks will not be added");
            return;
        }

        // Max age is read once and copied into every queued job's args, so a config change affects
        // only jobs queued later.
        final int maxAge = m_app.getInt("backgrounder.sheet_image_api.max_age");
        final IAuthenticatedUser processUser = m_authorizationService.getAuthenticatedServiceProcessUser();

        PageOfItems<Integer> userIds;
        int startIndex = 0;
        // Users are fetched 1000 at a time: with 2500 active users the pages start at 0, 1000 and
        // 2000, and the third reports no more items, which ends the loop.
        final int maxItems = 1000;

        // The cutoff is computed once so every page is queried against the same date.
        final Date activeSince = DateUtils.getNDaysFrom(new Date(), -MOBILE_USER_ACTIVE_IN_DAYS);
        do {
            final PagingParams pagingParams = new PagingParams(startIndex, maxItems);
            userIds = m_mobileService.getActiveMobileUserIds(processUser, activeSince, pagingParams);

            for (Integer userId : userIds.itemsInPage) {
                IUser user = m_userService.getUserForId(userId);
                // Per-site switch: users whose site has sheet images disabled are skipped
                // entirely.
                if (!user.getSite().isSheetImageEnabled()) {
                    m_logger.debug("Not adding jobs for following user because sheet image is disabled for the site: "
                            + user.getSystemUser().getName());
                    continue;
                }

                // Keyed by view id so each view is queued once, even when it is favorited directly
                // and also through its workbook.
                Map<Integer, IView> viewsToGenerate = new HashMap<>();
                // View lookups run as the impersonated user so only views that user may see are
                // collected, while favorites themselves are read as the process user.
                IAuthenticatedUser impersonatedUser = m_authorizationService.impersonateUser(processUser, userId);
                List<IFavorite> favorites = m_favoritesService.getFavoritesForUser(processUser, userId);

                // Collect the favorited views, and all views of favorited workbooks.
                for (IFavorite favorite : favorites) {
                    try {
                        if (favorite.getType() == IResource.Type.VIEW) {
                            try {
                                // A view the user may not access raises PermissionDeniedException;
                                // it is logged and skipped, and the remaining favorites are still
                                // processed.
                                IView view = m_workbookService.getView(impersonatedUser, favorite.getTargetId());
                                viewsToGenerate.put(view.getId(), view);
                            } catch (PermissionDeniedException ex) {
                                m_logger.warn("Cannot add job to generate sheet image for view due to permission", ex);
                            }

                        } else if (favorite.getType() == IResource.Type.WORKBOOK) {
                            // For a workbook favorite, every view returned for the impersonated
                            // user is added.
                            for (IView view : m_workbookService.getViewsForWorkbook(impersonatedUser, favorite.getTargetId())) {
                                viewsToGenerate.put(view.getId(), view);
                            }
                        }
                    } catch (NotFoundException e) {
                        m_logger.debug("The view or workbook with id " + favorite.getTargetId() + "was removed.");
                    }
                }

                // The workbooks of all collected views are loaded in one call, by distinct id, and
                // indexed by id so each title can name its workbook.
                final Map<Integer, IWorkbook> viewIdToWorkbook = createIdToWorkbookMapping(
                    m_workbookService.getWorkbooksForIds(processUser, getWorkbookIds(viewsToGenerate.values())));

                for (final IView view: viewsToGenerate.values()) {
                    BackgroundJob.BackgroundJobBuilder builder =
                            new BackgroundJob.BackgroundJobBuilder(BackgroundJobType.GenerateSheetImageForView);
                    // The title reads "<user name> for <workbook>/<view>", for example "analyst
                    // for Sales/Overview".
                    final String title = String.format("%s for %s/%s",
                            user.getSystemUser().getName(),
                            viewIdToWorkbook.get(view.getWorkbookId()).getName(),
                            view.getName());
                    builder = builder.setTitle(title);
                    // The job is bound to the user's site, and it is not run while that site is
                    // suspended.
                    builder = builder.setSite((Site)user.getSite().getStructuralObject());
                    // Every job inherits the priority of the schedule that produced the task.
                    builder = builder.setPriority(task.getSchedule().getPriority());
                    // The order here must match the reads at the start of executeWithDataengine.
                    builder = builder.setArgs(view.getId(), userId, maxAge);
                    m_backgroundJobService.queueJob(builder.build());
                }
            }
            // Advances by a full page size, regardless of how many items the page actually held.
            startIndex += maxItems;
        } while (userIds.moreItems);
    }

    @Override
    public boolean runIfSiteSuspended(final Object... args) {
        // Returning false means a job for a suspended site is not run.
        return false;
    }

    @Override
    public BackgroundJobType getImplementedJobType() {
        return BackgroundJobType.GenerateSheetImageForView;
    }

    private Set<Integer> getWorkbookIds(Collection<IView> views) {
        // A set collapses duplicates: three views from one workbook contribute a single id.
        Set<Integer> workbookIds = new HashSet<Integer>();
        for (IView view : views) {
            workbookIds.add(view.getWorkbookId());
        }
        return workbookIds;
    }

    private Map<Integer, IWorkbook> createIdToWorkbookMapping(Collection<IWorkbook> workbooks) {
        // If two workbooks share an id, the later one in the collection replaces the earlier.
        Map<Integer, IWorkbook> mapping = new HashMap<>();
        for (final IWorkbook wb : workbooks) {
            mapping.put(wb.getId(), wb);
        }
        return mapping;
    }
}
