package com.elverel.model.workgroup.service;

import com.elverel.domain.site.ISite;
import com.elverel.model.workgroup.Datasource;

import java.io.File;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Looks up datasources and records where their extracts are stored.
 */
public interface IDatasourceService {
	/**
	 * this should be called only after an extract is uploaded so that
	 * the Datasource row links to the correct repository extract Id
	 *
	 * @param datasourceId datasource id of the datasource representing the uploaded extract
	 * @param repoExtractId repository id of the uploaded extract
	 * @param revision the datasource's new revision; ignored if null or empty
	 */
	public void saveRepoExtractId(Integer datasourceId, Long repoExtractId, String revision, Long size);

	/**
	 * Finds an Datasource by its Repository URL (Unique). If not found, it looks in
	 * the frontend cache. If still not found, it returns null.
	 *
	 * @param clientURL
	 * @param siteId
	 * @return datasource that uses the specified Repository URL
	 */
	public Datasource findByRepositoryUrl(String clientURL, Integer siteId);

	/**
	 * Finds an Datasource by its Repository URL (Unique). If not found, it looks in
	 * the frontend cache. If still not found, it returns null.
	 *
	 * @return Found datasource, or null if not found.
	 */
	public Datasource findByRepositoryUrl(String repositoryUrl, ISite site);

	/**
	 * Finds an Datasource by its Repository URL (Unique) and site. If not found, it looks in
	 * the frontend cache. If still not found, it returns null.
	 * @return Returns the datasource that uses the specified Repository URL
	 * that is associated to a project. Will return null if no project is associated.
	 */
	public Datasource findByRepositoryUrlWithProject(String clientURL, ISite site);

	/**
	 * Gets the datasource that matches the supplied luid and site.
	 */
	public Datasource findByLuid(String luid, ISite site);

	/**
	 * Gets the last modified date for a datasource.
	 */
	public Date getLastModifiedDate(Integer datasourceId);


	/**
	 * Return a list of Datasources matching the given list of Ids.
	 *
	 * @param dsrcIds datasource Ids
	 * @return may be an empty list
	 */
	public List<Datasource> findByIds(Collection<Integer> dsrcIds);

	/**
	 * Gets the datasource file (the hyper extract) for a specified datasource
	 *
	 * @param datasource datasource object you wish to get the file for
	 * @return downloaded file
	 */
	File getDatasourceFile(Datasource datasource) throws Exception;
}
