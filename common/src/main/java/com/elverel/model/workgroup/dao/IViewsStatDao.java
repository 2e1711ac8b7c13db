/*
 * Data access contract for ViewsStat entities. It finds them per view, or per view, user and
 * shared view, sums the views for one view, a list of views or an owner within a site, and deletes
 * them by view, user or shared view id.
 */
package com.elverel.model.workgroup.dao;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.model.workgroup.SharedView;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.View;
import com.elverel.model.workgroup.ViewsStat;

import java.util.List;

public interface IViewsStatDao extends IBaseDao<ViewsStat> {

    List<ViewsStat> findByView(View view);

    /**
     * The shared view is part of the lookup key alongside the view and the user.
     */
    ViewsStat findByViewUserAndSharedView(View view, User user, SharedView sharedView);

    Integer getTotalViewsByViewId(Integer viewId);

    /**
     * Returns a single Integer total for all the listed view ids together, not one total per view.
     */
    Integer getTotalViewsForViewIds(List<Integer> viewIds);

    void deleteByView(View view);

    void deleteByUser(Integer userId);

    void deleteBySharedView(int sharedViewId);

    /**
     * Both parameters are boxed Integers.
     */
    Integer getTotalViewsByOwnerId(Integer userId, Integer siteId);

}
