/*
 * Performs one access-view audit away from the request thread. It resolves site, user, workbook
 * and view from the plain ids and names captured at construction, then records the access through
 * the audit service. It uses the services and logger of the interceptor that created it. Any
 * failure is logged and swallowed, so run never throws.
 */
package com.elverel.model.vizql.service.command;

import com.elverel.domain.user.IUser;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.View;
import com.elverel.model.workgroup.Workbook;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

class AccessViewAuditTask implements Runnable {
    final AccessViewInterceptor interceptor;
    private final Integer siteId;
    private final Integer userId;
    private final String workbookName;
    private final Integer projectId;
    private final String activeSheetName;

    AccessViewAuditTask(AccessViewInterceptor interceptor, Integer siteId, Integer userId,
                               String workbookName, Integer projectId, String activeSheetName) {
        this.interceptor = interceptor;
        this.siteId = siteId;
        this.userId = userId;
        this.workbookName = workbookName;
        this.projectId = projectId;
        this.activeSheetName = activeSheetName;
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void run() {
        try {
            Site site = interceptor.m_siteService.findSiteById(siteId);
            IUser user = interceptor.m_userService.getUserForId(userId);

            // The workbook is found by name within the project and site; the view is then looked
            // up inside that workbook by the active sheet name.
            Workbook workbook = interceptor.m_workbookService.findByNameAndProjectId(
                    workbookName, projectId, site);
            
            View view = interceptor.m_viewService.findViewByNameAndWorkbook(
                    activeSheetName, workbook);

            interceptor.m_auditService.auditAccessView(user, view);
        } catch (Exception e) {
            interceptor.m_logger.error("Failed auditing access view.", e);
        }
    }
}
