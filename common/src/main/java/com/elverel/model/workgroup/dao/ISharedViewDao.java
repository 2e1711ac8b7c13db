/*
 * Data access contract for SharedView entities. It finds them by base view id, user id or GUID
 * string, and deletes them by age in days, by base view (as an entity or an id) or by user.
 */
package com.elverel.model.workgroup.dao;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.model.workgroup.SharedView;
import com.elverel.model.workgroup.View;

import java.util.List;

public interface ISharedViewDao extends IBaseDao<SharedView> {

    List<SharedView> findByView(int viewId);

    List<SharedView> findByUser(int userId);

    SharedView findSharedViewByGuid(String sharedViewGuid);

    /**
     * Both age-based deletes take the age in days as a boxed Integer and return a boxed Integer
     * count.
     */
    Integer deleteUnusedSharedViews(Integer daysOld);

    Integer deleteAncientSharedViews(Integer daysOld);

    void deleteByBaseView(View baseView);

    void deleteByUser(Integer userId);

    void deleteByBaseViewId(int viewId);
}
