/*
 * Binds the generic published-resource version DAO to the DatasourceVersion entity, adding no
 * methods of its own.
 */
package com.elverel.domain.content.dao;

import com.elverel.domain.content.entity.DatasourceVersion;
import com.elverel.model.workgroup.dao.IPublishedResourceVersionDao;

public abstract interface IDatasourceVersionDao extends
		IPublishedResourceVersionDao<DatasourceVersion> {
}
