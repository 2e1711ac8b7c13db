/*
 * Answers admin queries about the server's worker processes and its settings. The constructor
 * registers one status helper per worker type in a map. The listing, per-process and whole-system
 * status calls all use that map: helpers list the configured processes, and the same helper then
 * probes each one. Status results are folded into one system-wide value by severity. Settings
 * calls read global settings, the default language and locale, and the directory-sync schedule
 * state; the unauthenticated variant exposes only a small subset.
 */
package com.elverel.domain.admin;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.elverel.core.configuration.GlobalSetting.Setting;
import com.elverel.core.configuration.IApp;
import com.elverel.core.configuration.IGlobalSettingService;
import com.elverel.core.configuration.MissingConfigurationException;
import com.elverel.core.configuration.WorkerSupportService;
import com.elverel.core.localization.IInternationalizationService;
import com.elverel.core.util.BooleanUtils;
import com.elverel.domain.admin.IWorkerProcessInfo.Type;
import com.elverel.domain.admin.IWorkerProcessStatus.Status;
import com.elverel.domain.backgroundjobs.ActiveDirectorySyncScheduleProxy;
import com.elverel.domain.backgroundjobs.ISchedulingService;
import com.elverel.domain.exception.ServerErrorException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.licensing.IServerLicenseService;
import com.elverel.domain.search.ISearchService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.auth.IAuthenticationService;
import com.elverel.domain.user.auth.IAuthenticationType;
import com.elverel.model.workgroup.service.IMonitoringDataengineService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AdminService implements IAdminService {
  @Autowired
  public AdminService(
     IApp            app,
     WorkerSupportService workerSupportService,
     IMonitoringDataengineService monitoringDataengineService,
     ISearchService searchService,
     IGlobalSettingService globalSettingService,
     IInternationalizationService i18nService,
     IServerLicenseService serverLicenseService,
     IAuthenticationService authenticationService,
     ISchedulingService schedulingService,
     ActiveDirectorySyncScheduleProxy activeDirectorySyncScheduleProxy) {

    m_globalSettingService = globalSettingService;
    m_i18nService = i18nService;
    m_authenticationService = authenticationService;
    m_activeDirectorySyncScheduleProxy = activeDirectorySyncScheduleProxy;
    // Filled once here and never changed afterwards. It is a HashMap, so the order of helpers, and
    // of the combined process list, is not fixed.
    m_helpers = Maps.newHashMap();
    m_helpers.put(Type.BACKGROUNDER, new BackgrounderWorkerStatusHelper(app, workerSupportService));
    m_helpers.put(Type.CACHESERVER, new CacheServerWorkerStatusHelper(app, workerSupportService));
    m_helpers.put(Type.CLUSTERCONTROLLER, new ClusterControllerWorkerStatusHelper(app, workerSupportService));
    // Only the dataengine and search helpers take an extra service. Every other helper works from
    // the shared app configuration and worker-support service alone.
    m_helpers.put(Type.DATAENGINE, new DataengineWorkerStatusHelper(app, workerSupportService, monitoringDataengineService));
    m_helpers.put(Type.DATASERVER, new DataserverWorkerStatusHelper(app, workerSupportService));
    m_helpers.put(Type.FILESTORE, new FilestoreWorkerStatusHelper(app, workerSupportService));
    m_helpers.put(Type.GATEWAY, new GatewayWorkerStatusHelper(app, workerSupportService));
    m_helpers.put(Type.REPOSITORY, new RepositoryWorkerStatusHelper(app, workerSupportService));
    m_helpers.put(Type.VIZPORTAL, new VizportalWorkerStatusHelper(app, workerSupportService));
    m_helpers.put(Type.VIZQLSERVER, new VizqlserverWorkerStatusHelper(app, workerSupportService));
    m_helpers.put(Type.WGSERVER, new WgserverWorkerStatusHelper(app, workerSupportService));
    m_helpers.put(Type.SEARCHSERVER, new SearchServiceWorkerStatusHelper(app, workerSupportService, searchService));
    m_helpers.put(Type.ZOOKEEPER, new ZookeeperWorkerStatusHelper(app, workerSupportService));
  }

  @Override
  public List<IWorkerProcessInfo> getAllWorkerProcessInfos(IAuthenticatedUser user, boolean skipPermissionCheck) throws PermissionDeniedException
  {
    // Callers that already checked access, such as getSystemStatus, pass true. Then `user` is
    // never dereferenced and may be null.
    if(!skipPermissionCheck && !user.isSystemAdmin())
    {
      throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "Access denied.");
    }

    List<IWorkerProcessInfo> workerProcessInfoList = new ArrayList<IWorkerProcessInfo>();
    // Each helper adds its own configured processes. A helper with nothing configured, such as the
    // cluster controller when ha2 is off, adds nothing.
    for (WorkerStatusHelper helper : m_helpers.values())
    {
      workerProcessInfoList.addAll(helper.getWorkerProcessInfoList());
    }

    return workerProcessInfoList;
  }

  @Override
  public IWorkerProcessStatus getWorkerProcessStatus(IAuthenticatedUser user, String stringType, String host, int port) throws Exception
  {
    // Unlike getAllWorkerProcessInfos, this check cannot be skipped, and only system admins pass
    // it.
    if(!user.isSystemAdmin())
    {
      throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "Access denied.");
    }

    Type type = Type.fromString(stringType);
    // An unrecognised type string gives null here. It is rejected before the map lookup so the
    // caller gets a clear message.
    if (type == null)
    {
      throw new IllegalArgumentException("Invalid process type: " + stringType);
    }

    WorkerStatusHelper helper = m_helpers.get(type);
    // The helper checks that host and port name a known process of this type before anything is
    // probed.
    IWorkerProcessInfo workerProcessInfo = helper.validateAndGetWorkerProcessInfo(host, port);
    IWorkerProcessStatus status = helper.getWorkerProcessStatus(workerProcessInfo);
    // A status other than Active is only logged, not thrown. The caller still receives it.
    if(!status.getStatus().equals(Status.Active))
    {
      m_logger.info(String.format("Worker process type %s at host %s port %s had non Active status %s",
                                  stringType, host, port, status.getStatus()));
    }
    return status;
  }

  @Override
  public ISystemStatus getSystemStatus(IAuthenticatedUser user, boolean allowedIP) throws Exception
  {
    // A request from an allowed IP skips the user check entirely, so `user` may be null from here
    // on.
    if(!allowedIP)
    {
      // Content admins are accepted here, although getWorkerProcessStatus accepts only system
      // admins.
      if((user == null) || (!user.isContentAdmin() && !user.isSystemAdmin()))
      {
        throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "Access denied.");
      }
    }

    // get all the worker processes and their status
    List<IWorkerProcessStatus> workerProcessStatusList = new ArrayList<>();
    // Passing true keeps the null or non-admin `user` from being rejected or dereferenced. Any
    // exception a helper throws while probing ends the whole call.
    for (IWorkerProcessInfo workerProcessInfo : getAllWorkerProcessInfos(user, true))
    {
      // The lookup uses the type stored on each info, so every process is probed by the same
      // helper that listed it.
      WorkerStatusHelper helper = m_helpers.get(workerProcessInfo.getType());
      workerProcessStatusList.add(helper.getWorkerProcessStatus(workerProcessInfo));
    }

    // determine the overall status of the system
    Status overallStatus = getOverallSystemStatus(workerProcessStatusList);
    return new SystemStatus(overallStatus, workerProcessStatusList);
  }

  @Override
  public IServerSettings getServerSettings(IAuthenticatedUser user)
		  throws PermissionDeniedException, com.elverel.domain.exception.ServerErrorException {
    if(!user.isSystemAdmin()) {
      throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "Access denied.");
    }

    // Get server settings
    List<Setting> globalSettingNames = Lists.newArrayList(
        Setting.EMBEDDED_CREDENTIALS,
        Setting.ALLOW_SCHEDULING,
        Setting.REMEMBER_PASSWORDS_FOREVER,
        Setting.REMEMBER_ACCESS_TOKENS_FOREVER,
        Setting.ENABLE_GUEST,
        Setting.START_PAGE_URI,
        Setting.ENABLE_REFRESH_TOKENS);

    // All seven settings are fetched in one call rather than one at a time.
    Map<Setting, String> globalSettingMap;
    try {
      globalSettingMap = m_globalSettingService.getSettings(globalSettingNames);
    }
    catch (MissingConfigurationException e) {
      // Rewraps the configuration failure so callers see only the exceptions this method declares.
      throw new ServerErrorException(e.getMessage(), e.getCause());
    }
    boolean embeddedCredentialsEnabled = BooleanUtils.toBool(globalSettingMap.get(Setting.EMBEDDED_CREDENTIALS));
    boolean schedulingEnabled = BooleanUtils.toBool(globalSettingMap.get(Setting.ALLOW_SCHEDULING));
    boolean savedPasswordsEnabled = BooleanUtils.toBool(globalSettingMap.get(Setting.REMEMBER_PASSWORDS_FOREVER));
    boolean savedAccessTokensEnabled = BooleanUtils.toBool(globalSettingMap.get(Setting.REMEMBER_ACCESS_TOKENS_FOREVER));
    boolean guestEnabled = BooleanUtils.toBool(globalSettingMap.get(Setting.ENABLE_GUEST));
    boolean refreshTokenEnabled = BooleanUtils.toBool(globalSettingMap.get(Setting.ENABLE_REFRESH_TOKENS));
    // The start page is kept as the raw stored string; the other settings are turned into
    // booleans.
    String defaultStartPage = globalSettingMap.get(Setting.START_PAGE_URI);
    String defaultLanguage = m_i18nService.getDefaultLanguage().getCode();
    String defaultLocale = m_i18nService.getDefaultLocale().getCode();

    // Get Active Directory scheduling status
    boolean scheduledActiveDirectorySyncEnabled = m_activeDirectorySyncScheduleProxy.isEnabled();

    // Settings are combined with the i18n defaults and the directory-sync schedule flag into one
    // model.
    return new ServerSettings(embeddedCredentialsEnabled, schedulingEnabled, savedPasswordsEnabled,
        savedAccessTokensEnabled, guestEnabled, defaultStartPage, defaultLanguage, defaultLocale,
        scheduledActiveDirectorySyncEnabled, refreshTokenEnabled);
  }

  /**
   * There is no user and no permission check here, so only the language, locale, guest flag and
   * authentication type are exposed.
   */
  @Override
  public IServerSettingsUnauthenticated getServerSettingsUnauthenticated() {
    String defaultLanguage = m_i18nService.getDefaultLanguage().getCode();
    String defaultLocale = m_i18nService.getDefaultLocale().getCode();
    IAuthenticationType authType = m_authenticationService.getAuthType();

    boolean guestEnabled = m_globalSettingService.getBoolean(Setting.ENABLE_GUEST);

    // create and return model
    return new ServerSettingsUnauthenticated(defaultLanguage, defaultLocale, guestEnabled, authType);
  }

  private Status getOverallSystemStatus(List<IWorkerProcessStatus> workerProcessStatusList)
  {
    // A set is enough because only the presence of each status matters, not how many processes
    // share it.
    Set<Status> statuses = Sets.newHashSet();
    for(IWorkerProcessStatus workerProcessStatus : workerProcessStatusList)
    {
      statuses.add(workerProcessStatus.getStatus());
    }

    // The system status is the most severe worker status present:
    // Down, then Unlicensed, then Busy; anything else counts as Active.
    if(statuses.contains(Status.Down))
    {
      return Status.Down;
    }
    else if(statuses.contains(Status.Unlicensed))
    {
      return Status.Unlicensed;
    }
    else if(statuses.contains(Status.Busy))
    {
      return Status.Busy;
    }
    else {
      // Reached when none of the three severe statuses is present, including for an empty list.
      // For example, {Active, Readonly} gives Active, while {Active, Busy, Unlicensed} gives
      // Unlicensed.
      return Status.Active;
    }
  }

  /**
   * Maps each worker type to the helper that lists and probes its processes.
   */
  private final Map<Type, WorkerStatusHelper> m_helpers;
  private final IGlobalSettingService m_globalSettingService;
  private final IInternationalizationService m_i18nService;
  private final IAuthenticationService m_authenticationService;
  private final ActiveDirectorySyncScheduleProxy m_activeDirectorySyncScheduleProxy;

  protected Log m_logger = LogFactory.getLog(getClass());
}
