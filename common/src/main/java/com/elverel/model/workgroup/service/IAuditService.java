package com.elverel.model.workgroup.service;

import com.elverel.domain.content.IComment;
import com.elverel.domain.site.ISite;
import com.elverel.domain.user.IUser;
import com.elverel.model.workgroup.DataConnection;
import com.elverel.model.workgroup.Datasource;
import com.elverel.model.workgroup.Group;
import com.elverel.model.workgroup.HistoricalEventType;
import com.elverel.model.workgroup.Project;
import com.elverel.model.workgroup.Schedule;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.SystemUser;
import com.elverel.model.workgroup.Task;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.View;
import com.elverel.model.workgroup.Workbook;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Records audit events for users, sites, content, schedules, tasks and tokens. The constant lists
 * below are interface fields and so are implicitly public, static and final. Callers cannot modify
 * them because they are wrapped unmodifiable.
 */
public interface IAuditService
{

	/**
	 * This method will create a historical event of type
	 * REFRESH_WORKBOOK_EXTRACT_FULL or REFRESH_WORKBOOK_EXTRACT_INCREMENTAL
	 * based on the task.getType() type. If the task type isn't about workbook
	 * extract refresh, this method will only log a debug message and create
	 * no historical events.
	 *
	 * @param workbook - REQUIRED the workbook related to the task.
	 * @param task - REQUIRED
	 * @param connection - OPTIONAL Allow null to populate the details column
	 * with "Reason unspecified."
	 * @param details - OPTIONAL the details of this event. Null (Nothing) here
	 * is OK.
	 * @param failure - OPTIONAL Pass false to populate the details column with
	 * "Success."
	 */
	void auditWorkbookRefresh(IUser currentUser, Workbook workbook, Task task, HistoricalEventType.EventType eventType,
								DataConnection connection, String details, boolean failure);

	/**
	 * This method will create a historical event of type
	 * REFRESH_DATASOURCE_EXTRACT_FULL or REFRESH_DATASOURCE_EXTRACT_INCREMENTAL
	 * based on the task.getType() type. If the task type isn't about datasource
	 * extract refresh, this method will only log a debug message and create
	 * no historical events.
	 *
	 * @param datasource - REQUIRED the datasource related to the task.
	 * @param task - REQUIRED
	 * @param connection - OPTIONAL Allow null to populate the details column
	 * with "Reason unspecified."
	 * @param details - OPTIONAL the details of this event. Null (Nothing) here
	 * is OK.
	 * @param failure - OPTIONAL Pass false to populate the details column with
	 * "Success."
	 */
	void auditDatasourceRefresh(IUser currentUser, Datasource datasource, Task task, HistoricalEventType.EventType eventType,
								DataConnection connection, String details, boolean failure);

	/**
	 * Audits a replacement of the datasource's extract data, as opposed to an append.
	 */
	void auditReplaceDatasourceExtract(IUser currentUser, Datasource datasource);

	/**
	 * Audits an append to the datasource's extract, as opposed to a full replacement.
	 */
	void auditAppendToDatasourceExtract(IUser currentUser, Datasource datasource);
	/**
	 * List of task types that constitute refreshing a workbook or datasource.
	 */
	List<Task.TaskType> REFRESH_TASK_TYPES = Collections.unmodifiableList(Arrays.asList(new Task.TaskType[]{
			Task.TaskType.RefreshExtractTask, Task.TaskType.IncrementExtractTask
		}));
	
	/**
	 * List of event types that constitute a workbook refresh occurs.
	 */
	List<HistoricalEventType.EventType> WORKBOOK_REFRESH_EVENT_TYPES = Collections.unmodifiableList(Arrays.asList(new HistoricalEventType.EventType[]{
		HistoricalEventType.EventType.REFRESH_WORKBOOK_EXTRACT_FULL,
		HistoricalEventType.EventType.REFRESH_WORKBOOK_EXTRACT_INCREMENTAL
	}));
	
	/**
	 * List of event types that constitute a datasource refresh occurs.
	 */
	List<HistoricalEventType.EventType> DATASOURCE_REFRESH_EVENT_TYPES = Collections.unmodifiableList(Arrays.asList(new HistoricalEventType.EventType[]{
		HistoricalEventType.EventType.REFRESH_DATASOURCE_EXTRACT_FULL,
		HistoricalEventType.EventType.REFRESH_DATASOURCE_EXTRACT_INCREMENTAL
	}));

	/**
	 * Audits an out-of-band extract refresh request pending execution of a
	 * QueueExtractRefreshTask.
	 * @param objectType HistoricalEventType.ObjectType.
	 * @param objectId ID of the workbook or datasource.
	 * @param taskId Task id; null if none.
	 * @param eventTypeId HistoricalEventType.EventType id.
	 * @param userId ID of the acting user; null if none.
	 * @param details Any details to associate to this audit; null if none.
	 */
	void auditRefresh(String objectType, int objectId, Integer taskId,
			int eventTypeId, Integer userId, String details);
	
	/**
	 * Audits an out-of-band extract refresh request pending execution of a
	 * QueueExtractRefreshTask.
	 * @param objectType HistoricalEventType.ObjectType.
	 * @param objectId ID of the workbook or datasource.
	 * @param taskId Task id; null if none.
	 * @param eventTypeId HistoricalEventType.EventType id.
	 * @param exception This provides the details of the event.
	 */
	void auditRefresh(String objectType, int objectId, Integer taskId,
		int eventTypeId, Exception exception);

	/**
	 * Audits an out-of-band extract refresh request pending execution of a
	 * QueueExtractRefreshTask.
	 * @param objectType HistoricalEventType.ObjectType.
	 * @param objectId ID of the workbook or datasource.
	 * @param taskId Task id; null if none.
	 * @param eventTypeId HistoricalEventType.EventType id.
	 * @param exception This provides the details of the event.
	 * @param dataConnectionId ID of the data connection that failed.
	 */
	void auditRefresh(String objectType, int objectId, Integer taskId,
			int eventTypeId, Exception exception, Integer dataConnectionId);

	/**
	 * Audits a subscription email sent for a whole workbook on the given schedule.
	 */
	void auditSendSubscriptionEMailForWorkbook(IUser user, Schedule schedule,
		Workbook workbook);

	/**
	 * Audits a subscription email sent for a single view on the given schedule.
	 */
	void auditSendSubscriptionEMailForView(IUser user, Schedule schedule,
		View view);



	/**
	 * Both the previous and the new owner are passed, so the event can record the transfer.
	 */
	void auditSetWorkbookOwner(IUser user, Workbook workbook,User previousOwner,User newOwner);

	/* login/logout events */

	void auditLogin(IUser user);

	/**
	 * Counterpart of auditLogin and takes the same user argument.
	 */
	void auditLogout(IUser user);

	/* site events */

	void auditCreateSite(IUser user, ISite newSite);

	/**
	 * Activate, suspend and lock are separate events, so each state change is audited on its own.
	 */
	void auditActivateSite(IUser user, ISite site);

	void auditSuspendSite(IUser user, ISite site);

	void auditLockSite(IUser user, ISite site);

	void auditUpdateSite(IUser user, ISite site);

	/**
	 * Takes the concrete Site rather than ISite, unlike the other site events.
	 */
	void auditDeleteSite(IUser user, Site site);

	/* User events */

	void auditCreateSiteUser(IUser user, User newSiteUser);

	/**
	 * Takes the concrete User, as auditCreateSiteUser does.
	 */
	void auditDeleteSiteUser(IUser user, User siteUser);

	void auditCreateSystemUser(IUser user, SystemUser newSystemUser);

	void auditUpdateSystemUserFriendlyName(IUser user, SystemUser systemUser);

	void auditUpdateSystemUserPassword(IUser user, SystemUser systemUser);

	void auditUpdateSystemUserEmail(IUser user, SystemUser systemUser);

	void auditDeleteSystemUser(IUser user, SystemUser deletedSystemUser);

	/**
	 * Ownership changes are audited with both owners, as for workbooks and datasources.
	 */
	void auditSetProjectOwner(IUser user, Project project, User previousOwner, User newOwner);

	void auditSetDatasourceOwner(IUser user, Datasource datasource, User  previousOwner, User newOwner);

	/**
	 * Licensing role, publisher state and admin level are each audited as separate events.
	 */
	void auditUpdateUserLicensingRole(IUser user, User updatedSiteUser);

	void auditUpdateUserPublisherState(IUser user, User updatedSiteUser);

	void auditUpdateUserAdminLevel(IUser user, User updatedSiteUser);

	/* workbook and view events */

	void auditPublishView(IUser user, View newView);

	/**
	 * Audits a view access, as distinct from publishing or deleting it.
	 */
	void auditAccessView(IUser user, View view);

	void auditDeleteView(IUser user, View view);

	void auditDeleteWorkbook(IUser user, Workbook workbook);

	void auditDownloadWorkbook(IUser user, Workbook workbook);
	
	/**
	 * Datasource counterpart of auditDownloadWorkbook.
	 */
	void auditDownloadDatasource(IUser user, Datasource datasource);	

	void auditCreateProject(IUser user, Project project);

	void auditUpdateProject(IUser user, Project project);

	void auditDeleteProject(IUser user, Project project);

	void auditPublishWorkbook(IUser user, Workbook workbook);

	/**
	 * The acting user and the impersonated user are both recorded, and the details are free text.
	 */
	void auditImpersonateUser(IUser user, IUser impersonatedUser,
		String details);

	/**
	 * Both the source and the target project are passed, so the move can be traced in both
	 * directions.
	 */
	void auditMoveWorkbook(IUser user, Workbook workbook,
			com.elverel.model.workgroup.Project source_project,
			com.elverel.model.workgroup.Project target_project
			);

	void auditUpdateWorkbook(IUser user, com.elverel.model.workgroup.Workbook workbook);

	void auditPublishDatasource(IUser user, Datasource datasource);

	void auditAccessDatasource(IUser user, Datasource datasource);

	void auditDeleteDatasource(IUser user, Datasource datasource);

	void auditUpdateDatasource(IUser user, Datasource datasource);

	/**
	 * Datasource counterpart of auditMoveWorkbook.
	 */
	void auditMoveDatasource(IUser user, Datasource datasource, Project sourceProject, Project targetProject);

	void auditUpdateGroupName(IUser user, Group updatedGroup);

	void auditCreateGroup(IUser user, Group group);

	void auditDeleteGroup(IUser user, Group group);

	void auditCreateExtractTask(IUser user, Task task);

	void auditCreateSchedule(IUser user, Schedule schedule);

	void auditUpdateSchedule(IUser user, Schedule schedule);

	void auditDeleteSchedule(IUser user, Schedule schedule);

	void auditUpdateWorkbookTask(IUser user, Task task);

	void auditUpdateDatasourceTask(IUser user, Task task);

	void auditDeleteTask(IUser user, Task task);

	/**
	 * The boolean is the enabled state after the change.
	 */
	void auditSetScheduleEnabledStatus(IUser user, Schedule schedule, boolean enabledStatusValue);

	void auditCreateComment(IUser user, IComment comment, View view);

	void auditUpdateComment(IUser user, IComment comment, View view);

	void auditDeleteComment(IUser user, IComment comment, View view);

        /**
         * Audits adding groupUser to the group, as performed by user.
         */
        void auditCreateGroupUser(IUser user, Group group, IUser groupUser);

        void auditDeleteGroupUser(IUser user, Group group, IUser groupUser);

    /**
     * isFailure tells whether the redemption failed.
     */
    void auditRedeemRefreshToken(IUser user, String refreshTokenGuid, boolean isFailure);

    void auditIssueRefreshToken(IUser user, String refreshTokenGuid);

	/**
	 * Takes only the refresh token's guid, so no IUser needs to be loaded.
	 */
	void auditRevokeRefreshToken(String refreshTokenGuid);

	/**
	 * Takes only a string, the session id, as auditRevokeRefreshToken does.
	 */
	void auditDeleteAccessToken(String sessionId);

}
