/*
 * Binds the generic published-resource version DAO to the WorkbookVersion entity and adds nothing
 * further.
 */
package com.elverel.domain.content.dao;

import com.elverel.domain.content.entity.WorkbookVersion;
import com.elverel.model.workgroup.dao.IPublishedResourceVersionDao;

public abstract interface IWorkbookVersionDao extends
		IPublishedResourceVersionDao<WorkbookVersion> {
}
