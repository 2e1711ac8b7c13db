package com.elverel.model.workgroup.dao;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.model.workgroup.HistoricalEventType;

/**
 * Provides interface to HistoricalEventType
 *
 */
public interface IHistoricalEventTypeDao extends IBaseDao<HistoricalEventType>
{
}
