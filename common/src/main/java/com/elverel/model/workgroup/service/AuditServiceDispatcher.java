/*
 * Fans out each audit call to a configurable set of recorder beans, so callers depend on one
 * IAuditService while several recorders can each record the same event. Spring first injects every
 * IAuditRecorder bean into m_recorders. afterPropertiesSet then replaces that list with the subset
 * named in the auditing configuration, or with an empty list when auditing is off. After that,
 * each audit method walks the current list in order and calls the method of the same name, with
 * the same arguments, on every recorder. The filtering has to happen before any audit call, and
 * the InitializingBean contract provides this by calling afterPropertiesSet once injection
 * finishes.
 */
package com.elverel.model.workgroup.service;

import com.google.common.base.Splitter;
import com.elverel.core.configuration.IApp;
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

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

/**
 * Marked primary so that wherever an IAuditService is injected by type, Spring picks this
 * dispatcher over the recorders. The recorders are IAuditService implementations themselves, since
 * the loops below treat each IAuditRecorder as one.
 */
@Primary
@Service
public class AuditServiceDispatcher implements IAuditService, InitializingBean {

	/**
	 * Source of the auditing.enabled flag and of the auditing.recorders name list, both read only
	 * during initialisation.
	 */
	@Autowired
	IApp m_app;

	/**
	 * Holds every IAuditRecorder bean at first. afterPropertiesSet then assigns a new list holding
	 * only the enabled ones, and every dispatch method reads whichever list is current. The field
	 * is reassigned, never modified in place.
	 */
	@Autowired
	List<IAuditRecorder> m_recorders;

	private final Log m_logger = LogFactory.getLog(getClass());

	/**
	 * Runs once after injection and narrows m_recorders. Before it runs, a dispatch would reach
	 * every injected recorder regardless of configuration.
	 */
	public void afterPropertiesSet() {
		// The Boolean is unboxed by the if below, so this setting must resolve to a non-null value
		// for initialisation to complete.
		Boolean activateAuditing = m_app.getBool("auditing.enabled");

		if (activateAuditing) {
			// Splits on commas and trims each piece, so spaces around names in the setting do not
			// affect matching.
			Splitter splitter = Splitter.on(",").trimResults();

			List<String> recorderNames = splitter.splitToList(m_app.getString("auditing.recorders"));
			// Built as a fresh list rather than by filtering m_recorders in place. It is filled in
			// injection order, not in the order the names appear in the setting.
			List<IAuditRecorder> result = new ArrayList<IAuditRecorder>();

			// A recorder is kept when its configurationName equals a listed name exactly;
			// String.equals is used, so case matters. Example: the setting "log, db" with
			// recorders named db, file and log injected in that order gives [db, log], and file is
			// dropped. A name listed twice still adds its recorder once, while two recorders
			// reporting the same name are both kept.
			for (final IAuditRecorder recorderCandidate : m_recorders) {
				if (recorderNames.contains(recorderCandidate.configurationName())) {
					result.add(recorderCandidate);
					// Logs each recorder that survives the filter, leaving a startup record of the
					// active set. Listed names that match no recorder are skipped silently.
					m_logger.info("Added " + recorderCandidate.configurationName() + " recorder");
				}
			}

			// From here on, only the matched recorders receive events.
			m_recorders = result;
		} else {
			// With auditing off, every dispatch loop runs zero times, so each audit call does
			// nothing. auditing.recorders is not read on this path.
			m_recorders = new ArrayList<IAuditRecorder>();
		}
	}

	/**
	 * Like every method below, this one forwards its arguments to each recorder in list order,
	 * with no null checks here. A recorder that throws ends the loop, so later recorders miss that
	 * event and the exception reaches the caller.
	 */
	@Override
	public void auditRefresh(String objectType, int objectId, Integer taskId, int eventTypeId, Integer userId,
			String successDetails) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditRefresh(objectType, objectId, taskId, eventTypeId, userId, successDetails);
		}
	}

	/**
	 * The exception overload is forwarded to the same overload on each recorder; the dispatcher
	 * never converts between overloads, so each recorder decides how to record e.
	 */
	@Override
	public void auditRefresh(String objectType, int objectId, Integer taskId, int eventTypeId, Exception e) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditRefresh(objectType, objectId, taskId, eventTypeId, e);
		}
	}

	/**
	 * Same as the overload above plus dataConnectionId, which as an Integer can carry null and is
	 * passed on as is.
	 */
	@Override
	public void auditRefresh(String objectType, int objectId, Integer taskId, int eventTypeId, Exception e,
			Integer dataConnectionId) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditRefresh(objectType, objectId, taskId, eventTypeId, e, dataConnectionId);
		}
	}

	/**
	 * Each active recorder receives the same IUser instance for login, and likewise for logout
	 * below.
	 */
	@Override
	public void auditLogin(IUser user) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditLogin(user);
		}
	}

	@Override
	public void auditLogout(IUser user) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditLogout(user);
		}
	}

	/**
	 * Site user creation and deletion put the acting user first and the affected User second.
	 */
	@Override
	public void auditCreateSiteUser(IUser actor, User newDbUser) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditCreateSiteUser(actor, newDbUser);
		}
	}

	@Override
	public void auditDeleteSiteUser(IUser actor, User deletedDbUser) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditDeleteSiteUser(actor, deletedDbUser);
		}
	}

	/**
	 * The five site lifecycle methods from here to auditLockSite take an ISite, while
	 * auditDeleteSite further down takes the concrete Site type; all of them forward unchanged.
	 */
	@Override
	public void auditCreateSite(IUser actor, ISite newSite) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditCreateSite(actor, newSite);
		}
	}

	@Override
	public void auditUpdateSite(IUser actor, ISite site) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditUpdateSite(actor, site);
		}
	}

	@Override
	public void auditActivateSite(IUser actor, ISite site) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditActivateSite(actor, site);
		}
	}

	@Override
	public void auditSuspendSite(IUser actor, ISite site) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditSuspendSite(actor, site);
		}
	}

	@Override
	public void auditLockSite(IUser actor, ISite site) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditLockSite(actor, site);
		}
	}

	/**
	 * Project deletion. Project creation and project update are dispatched further down with the
	 * same actor-then-project shape.
	 */
	@Override
	public void auditDeleteProject(IUser actor, Project project) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditDeleteProject(actor, project);
		}
	}

	/**
	 * View publish, access and delete share one shape: the IUser passed as userId, then the View.
	 */
	@Override
	public void auditPublishView(IUser userId, View view) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditPublishView(userId, view);
		}
	}

	@Override
	public void auditAccessView(IUser userId, View view) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditAccessView(userId, view);
		}
	}

	@Override
	public void auditDeleteView(IUser userId, View view) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditDeleteView(userId, view);
		}
	}

	/**
	 * The datasource publish, access and delete methods mirror the three view methods above, with
	 * a Datasource in place of the View.
	 */
	@Override
	public void auditPublishDatasource(IUser userId, Datasource datasource) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditPublishDatasource(userId, datasource);
		}
	}

	@Override
	public void auditAccessDatasource(IUser userId, Datasource datasource) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditAccessDatasource(userId, datasource);
		}
	}

	@Override
	public void auditDeleteDatasource(IUser userId, Datasource datasource) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditDeleteDatasource(userId, datasource);
		}
	}

	/**
	 * Replacing and appending to an extract are separate methods, so the distinction reaches
	 * recorders without an extra flag argument.
	 */
	@Override
	public void auditReplaceDatasourceExtract(IUser actor, Datasource datasource) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditReplaceDatasourceExtract(actor, datasource);
		}
	}

	@Override
	public void auditAppendToDatasourceExtract(IUser actor, Datasource datasource) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditAppendToDatasourceExtract(actor, datasource);
		}
	}

	/**
	 * The outcome travels in isFailure and details. The dispatcher inspects neither, so a success
	 * and a failure take the same path to each recorder.
	 */
	@Override
	public void auditDatasourceRefresh(IUser userId, Datasource datasource, Task task,
			HistoricalEventType.EventType type, DataConnection dataConnection, String details, boolean isFailure) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditDatasourceRefresh(userId, datasource, task, type, dataConnection, details, isFailure);
		}
	}

	/**
	 * originalProject and newProject are forwarded in that order, so recorders receive the source
	 * project before the destination.
	 */
	@Override
	public void auditMoveDatasource(IUser userId, Datasource datasource, Project originalProject, Project newProject) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditMoveDatasource(userId, datasource, originalProject, newProject);
		}
	}

	/**
	 * Workbook counterpart of auditDatasourceRefresh, with the same task, event type, connection,
	 * details and failure arguments in the same order.
	 */
	@Override
	public void auditWorkbookRefresh(IUser userId, Workbook workbook, Task task, HistoricalEventType.EventType type,
			DataConnection dataConnection, String details, boolean isFailure) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditWorkbookRefresh(userId, workbook, task, type, dataConnection, details, isFailure);
		}
	}

	@Override
	public void auditPublishWorkbook(IUser userId, Workbook workbook) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditPublishWorkbook(userId, workbook);
		}
	}

	@Override
	public void auditDeleteWorkbook(IUser userId, Workbook workbook) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditDeleteWorkbook(userId, workbook);
		}
	}

	/**
	 * Workbook downloads and datasource downloads are dispatched separately, one method each.
	 */
	@Override
	public void auditDownloadWorkbook(IUser userId, Workbook workbook) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditDownloadWorkbook(userId, workbook);
		}
	}

	@Override
	public void auditDownloadDatasource(IUser userId, Datasource datasource) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditDownloadDatasource(userId, datasource);
		}
	}

	@Override
	public void auditMoveWorkbook(IUser userId, Workbook workbook, Project originalProject, Project newProject) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditMoveWorkbook(userId, workbook, originalProject, newProject);
		}
	}

	/**
	 * Subscription emails come in a workbook form and a view form, and each passes the Schedule
	 * before the content object.
	 */
	@Override
	public void auditSendSubscriptionEMailForWorkbook(IUser userId, Schedule schedule, Workbook workbook) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditSendSubscriptionEMailForWorkbook(userId, schedule, workbook);
		}
	}

	@Override
	public void auditSendSubscriptionEMailForView(IUser userId, Schedule schedule, View view) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditSendSubscriptionEMailForView(userId, schedule, view);
		}
	}

	@Override
	public void auditCreateGroup(IUser actor, Group group) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditCreateGroup(actor, group);
		}
	}

	/**
	 * Takes the concrete Site type, unlike the ISite used by the other site methods above.
	 */
	@Override
	public void auditDeleteSite(IUser actor, Site site) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditDeleteSite(actor, site);
		}
	}

	@Override
	public void auditDeleteGroup(IUser actor, Group group) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditDeleteGroup(actor, group);
		}
	}

	/**
	 * The system user methods from here to auditUpdateSystemUserEmail all pass the actor, then the
	 * SystemUser affected.
	 */
	@Override
	public void auditCreateSystemUser(IUser actor, SystemUser systemUser) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditCreateSystemUser(actor, systemUser);
		}
	}

	@Override
	public void auditDeleteSystemUser(IUser actor, SystemUser systemUser) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditDeleteSystemUser(actor, systemUser);
		}
	}

	@Override
	public void auditUpdateSystemUserFriendlyName(IUser actor, SystemUser systemUser) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditUpdateSystemUserFriendlyName(actor, systemUser);
		}
	}

	@Override
	public void auditUpdateSystemUserPassword(IUser actor, SystemUser systemUser) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditUpdateSystemUserPassword(actor, systemUser);
		}
	}

	@Override
	public void auditUpdateSystemUserEmail(IUser actor, SystemUser systemUser) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditUpdateSystemUserEmail(actor, systemUser);
		}
	}

	@Override
	public void auditUpdateGroupName(IUser actor, Group group) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditUpdateGroupName(actor, group);
		}
	}

	/**
	 * The licensing role, publisher state and admin level changes are separate methods, each
	 * forwarding the actor and the changed User.
	 */
	@Override
	public void auditUpdateUserLicensingRole(IUser actor, User user) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditUpdateUserLicensingRole(actor, user);
		}
	}

	@Override
	public void auditUpdateUserPublisherState(IUser actor, User user) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditUpdateUserPublisherState(actor, user);
		}
	}

	@Override
	public void auditUpdateUserAdminLevel(IUser actor, User user) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditUpdateUserAdminLevel(actor, user);
		}
	}

	@Override
	public void auditUpdateProject(IUser actor, Project project) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditUpdateProject(actor, project);
		}
	}

	@Override
	public void auditUpdateWorkbook(IUser actor, Workbook workbook) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditUpdateWorkbook(actor, workbook);
		}
	}

	@Override
	public void auditUpdateDatasource(IUser actor, Datasource datasource) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditUpdateDatasource(actor, datasource);
		}
	}

	/**
	 * The owner-change methods pass the entity, then oldOwner, then newOwner. Swapping the two
	 * owners at a call site would invert the recorded change.
	 */
	@Override
	public void auditSetProjectOwner(IUser actor, Project project, User oldOwner, User newOwner) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditSetProjectOwner(actor, project, oldOwner, newOwner);
		}
	}

	@Override
	public void auditSetWorkbookOwner(IUser actor, Workbook workbook, User oldOwner, User newOwner) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditSetWorkbookOwner(actor, workbook, oldOwner, newOwner);
		}
	}

	@Override
	public void auditSetDatasourceOwner(IUser actor, Datasource datasource, User oldOwner, User newOwner) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditSetDatasourceOwner(actor, datasource, oldOwner, newOwner);
		}
	}

	@Override
	public void auditCreateProject(IUser actor, Project project) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditCreateProject(actor, project);
		}
	}

	/**
	 * The comment events forward the IComment together with a View, in that order.
	 */
	@Override
	public void auditCreateComment(IUser userId, IComment comment, View view) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditCreateComment(userId, comment, view);
		}
	}

	@Override
	public void auditUpdateComment(IUser userId, IComment comment, View view) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditUpdateComment(userId, comment, view);
		}
	}

	@Override
	public void auditDeleteComment(IUser userId, IComment comment, View view) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditDeleteComment(userId, comment, view);
		}
	}

	/**
	 * enabled is forwarded as given. Toggling this state is dispatched apart from
	 * auditUpdateSchedule.
	 */
	@Override
	public void auditSetScheduleEnabledStatus(IUser userId, Schedule schedule, boolean enabled) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditSetScheduleEnabledStatus(userId, schedule, enabled);
		}
	}

	@Override
	public void auditCreateSchedule(IUser actor, Schedule schedule) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditCreateSchedule(actor, schedule);
		}
	}

	@Override
	public void auditUpdateSchedule(IUser actor, Schedule schedule) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditUpdateSchedule(actor, schedule);
		}
	}

	/**
	 * Creating an extract task has one method, while updates are split into workbook and
	 * datasource variants below.
	 */
	@Override
	public void auditCreateExtractTask(IUser actor, Task task) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditCreateExtractTask(actor, task);
		}
	}

	@Override
	public void auditUpdateWorkbookTask(IUser actor, Task task) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditUpdateWorkbookTask(actor, task);
		}
	}

	@Override
	public void auditUpdateDatasourceTask(IUser actor, Task task) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditUpdateDatasourceTask(actor, task);
		}
	}

	@Override
	public void auditDeleteSchedule(IUser actor, Schedule schedule) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditDeleteSchedule(actor, schedule);
		}
	}

	/**
	 * Task deletion forwards only the actor and the Task; no schedule is passed.
	 */
	@Override
	public void auditDeleteTask(IUser actor, Task task) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditDeleteTask(actor, task);
		}
	}

	/**
	 * Forwards two IUser values and a details string, in that order.
	 */
	@Override
	public void auditImpersonateUser(IUser userId, IUser impersonatedUser, String details) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditImpersonateUser(userId, impersonatedUser, details);
		}
	}

	/**
	 * Group membership changes pass the actor, the Group, then the member user.
	 */
	@Override
	public void auditCreateGroupUser(IUser actor, Group group, IUser user) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditCreateGroupUser(actor, group, user);
		}
	}

	@Override
	public void auditDeleteGroupUser(IUser actor, Group group, IUser user) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditDeleteGroupUser(actor, group, user);
		}
	}

	/**
	 * isFailure lets one method cover both outcomes of a redemption, while issuing a token below
	 * has no such flag.
	 */
	@Override
	public void auditRedeemRefreshToken(IUser userId, String refreshTokenGuid, boolean isFailure) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditRedeemRefreshToken(userId, refreshTokenGuid, isFailure);
		}
	}

	@Override
	public void auditIssueRefreshToken(IUser userId, String refreshTokenGuid) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditIssueRefreshToken(userId, refreshTokenGuid);
		}
	}

	/**
	 * Takes only an identifier string and no user, so the dispatcher gives recorders no actor for
	 * this event.
	 */
	@Override
	public void auditRevokeRefreshToken(String refreshTokenLUID) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditRevokeRefreshToken(refreshTokenLUID);
		}
	}

	/**
	 * Like revocation above, this passes only an identifier string and no IUser.
	 */
	@Override
	public void auditDeleteAccessToken(String secretLuid) {
		for (final IAuditService recorder : m_recorders) {
			recorder.auditDeleteAccessToken(secretLuid);
		}
	}

}
