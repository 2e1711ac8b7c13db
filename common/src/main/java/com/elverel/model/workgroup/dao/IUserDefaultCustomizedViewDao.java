/*
 * Data access contract for the entities recording which customized view a user has chosen as the
 * default for a view. They can be found by view id and user id, or by view URL within a site, and
 * deleted by view, user, customized view, or view and user together.
 */
package com.elverel.model.workgroup.dao;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.model.workgroup.CustomizedView;
import com.elverel.model.workgroup.UserDefaultCustomizedView;
import com.elverel.model.workgroup.View;

public interface IUserDefaultCustomizedViewDao extends IBaseDao<UserDefaultCustomizedView> {

    UserDefaultCustomizedView findByViewAndUser(Integer viewId, Integer userId);

    /**
     * Looks the view up by repository URL and site id instead of by its database id.
     */
    UserDefaultCustomizedView findByRepoUrlSiteAndUser(final String viewUrl, final Integer siteId, final Integer userId);

    void deleteByView(View baseView);

    void deleteByUser(Integer userId);

    void deleteByCustomizedView(CustomizedView customizedView);

    /**
     * Takes primitive ints, so neither id can be null here, unlike the boxed Integer finders.
     */
    void deleteByViewAndUser(int viewDbId, int userId);
}
