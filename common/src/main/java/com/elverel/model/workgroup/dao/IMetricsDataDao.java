package com.elverel.model.workgroup.dao;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.model.workgroup.MetricsData;

/**
 * Dao class for metrics data.
 *
 */
public interface IMetricsDataDao extends IBaseDao<MetricsData>
{
   /**
    * Removes the given metrics data object.
    */
   public void remove(MetricsData metricsData);
}
