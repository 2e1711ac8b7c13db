/*
 * Counts how often each view is opened and reports those counts. recordViewStats keeps one
 * ViewsStat row per view, user and shared-view combination: it creates the row on the first visit
 * and increments it after that. The three read methods return 0 when view-count display is turned
 * off in configuration. Otherwise they return the total from the DAO.
 */
package com.elverel.model.workgroup.service;

import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.domain.user.IUserService;
import com.elverel.model.workgroup.SharedView;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.View;
import com.elverel.model.workgroup.ViewsStat;
import com.elverel.model.workgroup.dao.IViewsStatDao;
import com.elverel.model.workgroup.util.SessionSite;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ViewsStatService implements IViewsStatService {

    @Autowired
    private IViewsStatDao m_viewsStatDao;
    @Autowired
    private IUserService m_userService;
    @Autowired
    ConfigurationSupportService m_configurationSupportService;
    
    @Override
    @Transactional(rollbackFor = {Exception.class}, propagation = Propagation.REQUIRED)
    public void recordViewStats(View view, User currentUser, SharedView sharedView) {
        // With no logged-in user, the visit is charged to the guest user of the current session's
        // site, so all anonymous visits on a site share one row per view.
        if (currentUser == null) {
            currentUser = (User) m_userService.getGuestUser(SessionSite.getSiteId()).getStructuralObject();
        }
        
        ViewsStat vs = m_viewsStatDao.findByViewUserAndSharedView(view, currentUser, sharedView);
        
        // First visit for this combination: the row starts at a count of 1 with the current time.
        if (vs == null) {
            vs = new ViewsStat(currentUser, view, sharedView, SessionSite.getSite(), 1, new Date());
            m_viewsStatDao.persist(vs);
        } else {
            // Repeat visit: the count goes up by one (4 becomes 5) and the time moves to now.
            vs.setNViews(vs.getNViews() + 1);
            vs.setTime(new Date());
        }

    }

    @Override
    @Transactional(rollbackFor = {Exception.class}, propagation = Propagation.SUPPORTS)
    public Integer getViewCount(Integer viewId) {

        // A disabled setting gives 0, the same value as a view nobody has opened.
        if (!m_configurationSupportService.isDisplayViewCountEnabled()) {
            return 0;
        }
        
        return m_viewsStatDao.getTotalViewsByViewId(viewId);
    }

    @Override
    @Transactional(rollbackFor = {Exception.class}, propagation = Propagation.SUPPORTS)
    public Integer getViewCount(List<View> viewList) {
        
        if (!m_configurationSupportService.isDisplayViewCountEnabled()) {
            return 0;
        }
        
        //need to extract the ids from the views
        List<Integer> viewIds = new ArrayList<Integer>(viewList.size());
        // Ids are collected in list order, and duplicate views are passed on unchanged.
        for (View v : viewList) {
           viewIds.add(v.getId());
        }
        
        return m_viewsStatDao.getTotalViewsForViewIds(viewIds);
    }
    
    @Override
    public Integer getTotalViewCount(Integer ownerId, Integer siteId ) {

        if (!m_configurationSupportService.isDisplayViewCountEnabled()) {
            return 0;
        }
        
        // The total is limited to views of this owner on the given site.
        return m_viewsStatDao.getTotalViewsByOwnerId(ownerId, siteId);
    }

}
