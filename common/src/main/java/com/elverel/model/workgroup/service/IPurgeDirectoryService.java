/*
 * Contract to purge directories by an age limit in hours.
 */
package com.elverel.model.workgroup.service;

public interface IPurgeDirectoryService {
	public void purgeDirectory(String parentDir, long maxAgeInHours);
	public void purgeConfiguredAndTempDirectories();
}
