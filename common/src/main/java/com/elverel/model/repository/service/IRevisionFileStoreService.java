/*
 * Declares storing and fetching revision files by string key, both returning a File.
 */
package com.elverel.model.repository.service;

import java.io.File;

public interface IRevisionFileStoreService {
    public File putRevisionFile(String key, File file) throws Exception;
    public File getRevisionFile(String key) throws Exception;
}
