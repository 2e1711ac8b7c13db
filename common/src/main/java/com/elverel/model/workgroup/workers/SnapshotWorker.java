/*
 * Background worker for GenerateSnapshot jobs. It regenerates the static image snapshots of one
 * workbook. The job argument list gives the workbook id and name. The id is looked up in the
 * workbook DAO, and the name is used only in the localized error when the workbook no longer
 * exists. Snapshots are created only when configuration enables snapshot generation and at least
 * one of upload, save or simplified upload. Otherwise the job finishes without doing anything.
 */
package com.elverel.model.workgroup.workers;

import com.elverel.core.configuration.IApp;
import com.elverel.core.localization.LocalizedStrings;
import com.elverel.model.workgroup.Workbook;
import com.elverel.model.workgroup.dao.IWorkbookDao;
import com.elverel.model.workgroup.service.IBackgroundJobService;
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
public class SnapshotWorker extends AbstractWorker {

    private final IWorkbookDao m_workbookDao;
    private final IApp m_app;
    private final StaticImageHelper m_staticImageHelper;
    private final LocalizedStrings m_localizedStrings;
    protected Log m_logger = LogFactory.getLog(getClass());

    @Autowired
    public SnapshotWorker(IBackgroundJobService backgroundJobService, LocalizedStrings localizedStrings,
                               IWorkbookDao workbookDao, IApp app, StaticImageHelper staticImageHelper) {
        super(backgroundJobService);
        m_localizedStrings = localizedStrings;
        m_workbookDao = workbookDao;
        m_app = app;
        m_staticImageHelper = staticImageHelper;
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void execute(Object... args) throws Exception {
        @SuppressWarnings("unchecked")
        List<Object> argsAsList = (List<Object>) args[0];

        Integer workbookId = (Integer) argsAsList.get(0);
        String workbookName = (String) argsAsList.get(1);

        // Get the workbook
        Workbook workbook = m_workbookDao.findById(workbookId);

        // If the workbook couldn't be found, mark this job as failed
        if (workbook == null) {
            // Uses the job's language code so the note is shown in the requester's locale. The
            // workbook name fills the message's placeholder.
            String msg = m_localizedStrings.get("backgrounder.errors.static_images_workbook_not_found",
                            getLanguageCode(), new Object[] { workbookName });
            addNote(msg);
            // The note is added before throwing so the job records the reason it failed.
            throw new RuntimeException(msg);
        }

        // Create or update existing snapshots only if
        // wgserver.staticimages.generate_snapshots is enabled and one of
        // wgserver.staticimages.upload, save or simplified_upload is enabled
        Boolean createOrUpdateSnapshot = m_app.getBool("wgserver.staticimages.generate_snapshots")
                                         && (m_app.getBool("wgserver.staticimages.upload")
                                         || m_app.getBool("wgserver.staticimages.save")
                                         || m_app.getBool("wgserver.staticimages.simplified_upload"));
        
        if (createOrUpdateSnapshot) {
            m_staticImageHelper.createSnapshotsForWorkbook(workbook);
        }
    }

    @Override
    public boolean runIfSiteSuspended(Object... args) {
        // Returning false means these jobs are not run for suspended sites.
        return false;
    }

    @Override
    public BackgroundJobType getImplementedJobType() {
        return BackgroundJobType.GenerateSnapshot;
    }


}
