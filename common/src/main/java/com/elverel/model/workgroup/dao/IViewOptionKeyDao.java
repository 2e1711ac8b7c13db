/*
 * Data access contract for ViewOptionKey entities, with a lookup by key name and a fetch of all
 * keys.
 */
package com.elverel.model.workgroup.dao;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.model.workgroup.ViewOptionKey;

import java.util.List;

public interface IViewOptionKeyDao extends IBaseDao<ViewOptionKey> {
    ViewOptionKey findByName(String keyName);

    List<ViewOptionKey> fetchAll();
}
