/*
 * Spring component that keeps the injected settings, host locator and path helper and builds a new
 * FileStoreServiceProvider on each call. Each provider connects in its constructor, so the caller
 * owns the open socket and must close it.
 */
package com.elverel.tdfs.client;

import com.elverel.tdfs.common.FileStorePath;
import com.elverel.tdfs.common.FileStoreSettings;
import com.elverel.tdfs.common.HostLocator;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FileStoreServiceProviderFactory {
	private FileStoreSettings m_fileStoreSettings;
	private HostLocator m_hostLocator;
	private FileStorePath m_fileStorePath;

	@Autowired
	public FileStoreServiceProviderFactory(FileStoreSettings fileStoreSettings, HostLocator hostLocator, FileStorePath fileStorePath) {
		m_fileStoreSettings = fileStoreSettings;
		m_hostLocator = hostLocator;
		m_fileStorePath = fileStorePath;
	}

	/**
	 * Connection failures and NoActiveHostException propagate from the provider's constructor.
	 * True requires a configured local host name.
	 */
	public FileStoreServiceProvider newFileStoreServiceProvider(boolean forceLocalHost) throws Exception {
		return new FileStoreServiceProvider(forceLocalHost, m_fileStoreSettings, m_hostLocator, m_fileStorePath);
	}
}
