/*
 * Generates static images for one shared view, found by its GUID, as a background job that needs
 * the data engine. executeWithDataengine loads the shared view and then its base view. If either
 * is gone, it fails the job with a localized note. It calls the image helper only when at least
 * one static-image setting is on. The note and the exception carry the same message, so the job
 * record and the thrown error agree.
 */
package com.elverel.model.workgroup.workers;

import com.elverel.core.configuration.IApp;
import com.elverel.core.localization.LocalizedStrings;
import com.elverel.model.workgroup.SharedView;
import com.elverel.model.workgroup.View;
import com.elverel.model.workgroup.Workbook;
import com.elverel.model.workgroup.dao.ISharedViewDao;
import com.elverel.model.workgroup.service.DataEngineService;
import com.elverel.model.workgroup.service.IBackgroundJobService;
import com.elverel.model.workgroup.service.IViewService;
import com.elverel.model.workgroup.util.BackgroundJobType;
import com.elverel.model.workgroup.util.StaticImageHelper;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Component
public class StaticImageSharedViewWorker extends DataengineDependentWorker {
	private final LocalizedStrings m_localizedStrings;
	private final StaticImageHelper m_staticImageHelper;
	private final ISharedViewDao m_sharedViewDao;
	private final IViewService m_viewService;
	
	protected Log m_logger = LogFactory.getLog(getClass());
	
	@Autowired 
	public StaticImageSharedViewWorker(
			IBackgroundJobService backgroundJobService,
			DataEngineService dataengineService,
			LocalizedStrings localizedStrings,
			IApp app,
			StaticImageHelper staticImageHelper,
			ISharedViewDao sharedViewDao,
			IViewService viewService) {
		
		super(backgroundJobService, dataengineService, app);
		m_localizedStrings = localizedStrings;
		m_staticImageHelper = staticImageHelper;
		m_sharedViewDao = sharedViewDao;
		m_viewService = viewService;
	}
	
	/**
	 * Any exception, including the RuntimeExceptions thrown below for missing records, rolls back
	 * the transaction that this method joins or starts.
	 */
	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public void executeWithDataengine(Object... args) throws Exception {
	
		// args[0] must be a List whose first element is the shared view's GUID string; any other
		// elements are ignored.
		@SuppressWarnings("unchecked")
		List<Object> argsAsList = (List<Object>)args[0];
		String guid = (String)argsAsList.get(0);
		
		SharedView sharedView = m_sharedViewDao.findSharedViewByGuid(guid);
		if (sharedView == null) {
			String msg = m_localizedStrings.get("backgrounder.errors.static_images_shared_view_sv_not_found", getLanguageCode(), guid );
			addNote(msg);
			throw new RuntimeException(msg);			
		}
		
		// Look up the base view again; it may no longer exist.
		View baseView = m_viewService.findViewById(sharedView.getBaseView().getId());
		if (baseView == null) {
			String msg = m_localizedStrings.get("backgrounder.errors.static_images_shared_view_bv_not_found", getLanguageCode(), guid );
			addNote(msg);
			throw new RuntimeException(msg);			
		}
		
		// The workbook is taken from the freshly loaded base view, not from the shared view's own
		// reference to it.
		Workbook workbook = baseView.getWorkbook();
		
		// Images are only generated when one of the static image options is enabled.
		if (	m_app.getBool("wgserver.staticimages.upload") 
			|| m_app.getBool("wgserver.staticimages.save")
			|| m_app.getBool("wgserver.staticimages.simplified_upload")) {
			// No user is passed; the shared view and its GUID identify the images instead.
			m_staticImageHelper.createImages(workbook, sharedView, null, guid, StaticImageHelper.ViewType.SharedView);
		}
		
		// The confirmation note is added even when all three settings are off and no images were
		// made.
		addNote(m_localizedStrings.get("backgrounder.messages.confirmation.created_static_images_for_guid", getLanguageCode(), guid ));
	}
	
	/** Does not run while the site is suspended. */
	@Override
	public boolean runIfSiteSuspended(Object... args) {
		return false;
	}
	
	@Override
	public BackgroundJobType getImplementedJobType() {
		return BackgroundJobType.GenerateSharedViewStaticImage;
	}
}
