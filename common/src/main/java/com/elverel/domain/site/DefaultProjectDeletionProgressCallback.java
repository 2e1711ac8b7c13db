/*
 * Adapts one project's progress reports into site-deletion progress by forwarding each percent to
 * the shared DeleteSiteProgress, tagged with the id of the project fixed at construction.
 */
package com.elverel.domain.site;

import com.elverel.domain.content.IProgressUpdateCallback;
import com.elverel.domain.content.IProject;

class DefaultProjectDeletionProgressCallback implements IProgressUpdateCallback {

    private final DeleteSiteProgress deleteSiteProgress;
    private final IProject defaultProject;
    final SiteManagementService siteManagementService;

    DefaultProjectDeletionProgressCallback(SiteManagementService siteManagementService, DeleteSiteProgress deleteSiteProgress,
                       IProject defaultProject) {
            this.siteManagementService = siteManagementService;
            this.deleteSiteProgress = deleteSiteProgress;
            this.defaultProject = defaultProject;
        }

    @Override
    public void onProgressUpdate(int percent) {
        // A percent of 100 marks this project deleted and counts its whole size. Any other value
        // counts that fraction, so 50 on a size-20 project adds 10.
        deleteSiteProgress.setProjectProgress(defaultProject.getId(), percent);
    }
}
