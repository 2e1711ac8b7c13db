/*
 * Data access contract for SerialCollection entities that adds an explicit remove to the inherited
 * base operations.
 */
package com.elverel.model.workgroup.dao;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.model.workgroup.SerialCollection;

public interface ISerialCollectionDao extends IBaseDao<SerialCollection> {
    void remove(SerialCollection serialCollection);
}
