package com.elverel.model.workgroup.dao;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.model.workgroup.BigText;
import com.elverel.model.workgroup.View;

/**
 * Big text rows are removed through their base view, so they must be deleted along with the view.
 */
public interface IBigTextDao extends IBaseDao<BigText> {
    /**
     * Delete the big text for the view
     * @param view
     */
    public void deleteByBaseView(View view);

    /**
     * Deletes by primary key alone, with no site check.
     */
    public void deleteById(int id);
}
