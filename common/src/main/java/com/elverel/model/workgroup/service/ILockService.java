package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.Project;
import com.elverel.model.workgroup.Site;

public interface ILockService {
	/**
	 * String version of LockManager lock. Will throw an exception if it can't acquire the lock.
	 */
	void lockOnStringsWithoutBlocking(String requiredString, String... otherStrings);
	/**
	 * String version of LockManager lock.
	 */
	void lockOnStringsWithBlocking(String requiredString, String... otherStrings);
	
	// Lock on content item names. Site should always be supplied, but the project can be null if the content item is not in a project.
	void lockOnWorkbookWithoutBlocking(Site site, Project proj, String workbookName);
	/**
	 * The non-blocking variants throw when the lock cannot be acquired. The site must be given,
	 * and the project may be null.
	 */
	void lockOnDatasourceWithoutBlocking(Site site, Project proj, String datasourceName);
	/**
	 * The blocking variants wait until the lock is available.
	 */
	void lockOnWorkbookWithBlocking(Site site, Project proj, String workbookName);
	void lockOnDatasourceWithBlocking(Site site, Project proj, String datasourceName);
}
