/*
 * Generates static images for a workbook on behalf of a user, as a data-engine background job. The
 * job arguments carry the workbook id, its display name and an options map that holds the user id.
 * The worker loads both records and fails with a localized note naming whichever one is missing.
 * It calls the image helper only when a static-image setting is enabled. The workbook is checked
 * before the user, so when both are missing only the workbook error is reported.
 */
package com.elverel.model.workgroup.workers;

import com.elverel.core.configuration.IApp;
import com.elverel.core.localization.LocalizedStrings;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserService;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.Workbook;
import com.elverel.model.workgroup.dao.IWorkbookDao;
import com.elverel.model.workgroup.service.DataEngineService;
import com.elverel.model.workgroup.service.IBackgroundJobService;
import com.elverel.model.workgroup.util.BackgroundJobType;
import com.elverel.model.workgroup.util.StaticImageHelper;

import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Component
public class StaticImageWorker extends DataengineDependentWorker {
	private final LocalizedStrings m_localizedStrings;
	private final IWorkbookDao m_workbookDao;	
	private final IUserService m_userService;	
	private final StaticImageHelper m_staticImageHelper;
	
	protected Log m_logger = LogFactory.getLog(getClass());
	
	@Autowired 
	public StaticImageWorker(
			IBackgroundJobService backgroundJobService,
			LocalizedStrings localizedStrings,
			IWorkbookDao workbookDao,
			IUserService userService,
			DataEngineService dataengineService,
			IApp app,
			StaticImageHelper staticImageHelper) {
		
		super(backgroundJobService, dataengineService, app);
		m_localizedStrings = localizedStrings;
		m_workbookDao = workbookDao;
		m_userService = userService;
		m_staticImageHelper = staticImageHelper;
	}
	
	/**
	 * Throwing any exception, including the not-found RuntimeExceptions below, rolls back the
	 * joined or newly started transaction.
	 */
	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public void executeWithDataengine(Object... args) throws Exception {
	
		// Expected layout of args[0]: index 0 is the Integer workbook id, index 1 is the workbook
		// name (used only in notes), and index 2 is a Map keyed by strings such as ":user_id".
		@SuppressWarnings("unchecked")
		List<Object> argsAsList = (List<Object>)args[0];
		Integer workbookId = (Integer)argsAsList.get(0);
		String workbookName = (String)argsAsList.get(1);
		@SuppressWarnings("unchecked")
		Map<Object, Object> options = (Map<Object, Object>)argsAsList.get(2);
		Integer userId = (Integer)options.get(":user_id");

		Workbook workbook = m_workbookDao.findById(workbookId);
		// The service returns an IUser whose structural object is cast to the model User. A null
		// IUser leaves user null, so the check below reports it using the raw user id.
		IUser iuser = m_userService.getUserForId( userId );
		User user = ( iuser == null ? null : (User)iuser.getStructuralObject() );
			
		if (workbook == null) {
			String msg = m_localizedStrings.get("backgrounder.errors.static_images_workbook_not_found", getLanguageCode(), workbookName );
			addNote(msg);
			throw new RuntimeException(msg);
		}
		
		if (user == null) {
			String msg = m_localizedStrings.get("backgrounder.errors.static_images_user_not_found", getLanguageCode(), userId );
			addNote(msg);
			throw new RuntimeException(msg);
		}
		
		if (	m_app.getBool("wgserver.staticimages.upload") 
			|| m_app.getBool("wgserver.staticimages.save")
			|| m_app.getBool("wgserver.staticimages.simplified_upload")) {
			// The workbook's repository URL serves as the image identifier here, where the
			// shared-view job uses the GUID; no shared view is passed.
			m_staticImageHelper.createImages(workbook, null, user, workbook.getRepositoryUrl(), StaticImageHelper.ViewType.View);
		}
		
		// As in the shared-view job, the confirmation is noted even when no image setting is
		// enabled.
		addNote(m_localizedStrings.get("backgrounder.messages.confirmation.created_static_images_for_workbook", getLanguageCode(), workbookName ));
	}
	
	/** Does not run while the site is suspended. */
	@Override
	public boolean runIfSiteSuspended(Object... args) {
		return false;
	}
	
	@Override
	public BackgroundJobType getImplementedJobType() {
		return BackgroundJobType.GenerateStaticImage;
	}
}
