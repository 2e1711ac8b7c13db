package com.elverel.model.workgroup.service.publishing;

import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.content.IResource;
import com.elverel.domain.content.IUsageService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.model.workgroup.View;
import com.elverel.model.workgroup.dao.IBigTextDao;
import com.elverel.model.workgroup.dao.ICommentDao;
import com.elverel.model.workgroup.dao.ICustomizedViewDao;
import com.elverel.model.workgroup.dao.ISharedViewDao;
import com.elverel.model.workgroup.dao.ITaggingDao;
import com.elverel.model.workgroup.dao.IUserDefaultCustomizedViewDao;
import com.elverel.model.workgroup.dao.IViewDao;
import com.elverel.model.workgroup.dao.IViewsStatDao;
import com.elverel.model.workgroup.service.ISheetImageDao;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Deletes a view that a republished workbook no longer has, with everything that refers to it;
 * the caller updates the search index and the workbook.
 */
@Component
public class WorkbookDeleter {
    @Autowired
    IUsageService m_usageService;
    @Autowired
    IAuthorizationService m_authorizationService;
    @Autowired
    IUserDefaultCustomizedViewDao m_userDefaultCustomizedViewDao;
    @Autowired
    ICustomizedViewDao m_customizedViewDao;
    @Autowired
    IBigTextDao m_bigTextDao;
    @Autowired
    ISharedViewDao m_sharedViewDao;
    @Autowired
    IViewsStatDao m_viewsStatDao;
    @Autowired
    ITaggingDao m_taggingDao;
    @Autowired
    ICommentDao m_commentDao;
    @Autowired
    ISheetImageDao m_sheetImageDao;
    @Autowired
    IViewDao m_viewDao;

    /**
     * Removes the view's usage entries, default and saved customized views, view statistics,
     * shared views, big texts, permissions, taggings, comments and sheet images, then the view.
     */
    public void deleteView(View view) {
        int viewId = view.getId();
        // Usage entries and permissions are removed as the service process user, not as whoever
        // publishes the workbook.
        IAuthenticatedUser processUser = m_authorizationService.getAuthenticatedServiceProcessUser();
        m_usageService.deleteByView(processUser, viewId);
        m_userDefaultCustomizedViewDao.deleteByView(view);
        m_customizedViewDao.deleteByView(view);
        // Statistics refer to shared views, and shared views to big texts, so they go in this order.
        m_viewsStatDao.deleteByView(view);
        m_sharedViewDao.deleteByBaseView(view);
        m_bigTextDao.deleteByBaseView(view);
        m_authorizationService.deletePermissionsForResource(processUser, IResource.Type.VIEW, viewId);
        m_taggingDao.removeTags(view);
        // Comments are addressed by the type string "View" and the id rather than by the entity,
        // so this string must match what comment records store.
        m_commentDao.deleteByTypeAndId("View", viewId);
        m_sheetImageDao.deleteByView(viewId);
        // The view row is deleted last, after every record removed above that refers to it.
        m_viewDao.deleteById(viewId);
    }
}
