package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.Project;
import com.elverel.model.workgroup.Site;

public interface ILockService {
	/**
	 * String version of LockManager lock. Will throw an exception if it can't acquire the lock.
	 */
	void lockOnStringsWithoutBlocking(String partition, String... strings);
	/**
	 * String version of LockManager lock.
	 */
	void lockOnStringsWithBlocking(String partition, String... strings);
	
	// Lock on content item IDs. Site should always be supplied, but the project can be null if the content item is not in a project.
	void lockOnWorkbookWithoutBlocking(Site site, Project proj, String workbookId);
	/**
	 * The non-blocking variants throw when the lock cannot be acquired. The site must be given,
	 * and the project may be null.
	 */
	void lockOnDatasourceWithoutBlocking(Site site, Project proj, String datasourceId);
	/**
	 * The blocking variants wait until the lock is available.
	 */
	void lockOnWorkbookWithBlocking(Site site, Project proj, String workbookId);
	void lockOnDatasourceWithBlocking(Site site, Project proj, String datasourceId);
}
