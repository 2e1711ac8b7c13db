/*
 * Brings the guest-access global setting into line with the server license as a background job.
 * addTaskToBackgroundJobQueue turns a CheckLicenseForGuestTask into a queued CheckLicenseForGuest
 * job with no arguments. When that job runs, execute reads the license and acts as the service
 * process user. If guests are not licensed, it forces the setting off and hides it; if they are,
 * it only makes the setting visible again.
 */
package com.elverel.model.workgroup.workers;

import com.elverel.core.configuration.GlobalSetting;
import com.elverel.core.configuration.IGlobalSettingService;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.licensing.IServerLicenseService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.model.workgroup.BackgroundJob;
import com.elverel.model.workgroup.Task;
import com.elverel.model.workgroup.service.IBackgroundJobService;
import com.elverel.model.workgroup.util.BackgroundJobType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CheckLicenseForGuestWorker extends AbstractWorker {
  protected Log m_logger = LogFactory.getLog(getClass());
  private final IServerLicenseService m_serverLicenseService;
  private final IGlobalSettingService m_globalSettingService;
  private final IAuthorizationService m_authorizationService;

  @Autowired
  public CheckLicenseForGuestWorker(
      IBackgroundJobService backgroundJobService,
      IServerLicenseService serverLicenseService,
      IGlobalSettingService globalSettingService,
      IAuthorizationService authorizationService) {
    super(backgroundJobService);
    m_serverLicenseService = serverLicenseService;
    m_globalSettingService = globalSettingService;
    m_authorizationService = authorizationService;
  }

  @Override
  public void execute(Object... args) throws Exception {
    // Both setting writes below are made as this service process user, not as whoever caused the
    // job to be queued.
    final IAuthenticatedUser processUser = m_authorizationService.getAuthenticatedServiceProcessUser();
    final boolean licenseAllowsGuest = m_serverLicenseService.allowsGuest();
    // when the license does not allow guest, turn the setting off
    if (!licenseAllowsGuest) {
      // When the license allows guests, the stored value is left as it was, and only the hidden
      // flag changes below.
      m_globalSettingService.setBoolean(processUser, GlobalSetting.Setting.ENABLE_GUEST, false);
    }

    // we only show the setting when the license allows guest
    m_globalSettingService.setHidden(processUser, GlobalSetting.Setting.ENABLE_GUEST, !licenseAllowsGuest);
  }

  @Override
  public boolean runIfSiteSuspended(Object... args) {
    // Runs even for suspended sites, so the setting keeps tracking the license whatever state the
    // site is in.
    return true;
  }

  @Override
  public void addTaskToBackgroundJobQueue(Task task) {
    // This assert is checked only when the JVM runs with assertions enabled; otherwise any task
    // type gets through.
    assert(task.getType() == Task.TaskType.CheckLicenseForGuestTask);
    BackgroundJob.BackgroundJobBuilder builder = new BackgroundJob.BackgroundJobBuilder(BackgroundJobType.CheckLicenseForGuest);
    m_backgroundJobService.queueJob(builder.build());
  }

  @Override
  public BackgroundJobType getImplementedJobType() {
    return BackgroundJobType.CheckLicenseForGuest;
  }
}
