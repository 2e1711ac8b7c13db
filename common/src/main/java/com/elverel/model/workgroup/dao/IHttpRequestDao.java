/*
 * Exposes HttpRequest persistence only through the operations inherited from IBaseDao.
 */
package com.elverel.model.workgroup.dao;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.model.workgroup.HttpRequest;

public interface IHttpRequestDao extends IBaseDao<HttpRequest>
{

}
