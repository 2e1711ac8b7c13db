package com.elverel.model.workgroup.service;

import com.elverel.domain.exception.MissingDataException;
import com.elverel.domain.site.ISite;
import com.elverel.model.repository.RepositoryException;
import com.elverel.model.repository.service.IRepositoryService;
import com.elverel.model.workgroup.Datasource;
import com.elverel.model.workgroup.dao.IDatasourceDao;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class DatasourceService implements IDatasourceService {
	@Autowired
	IDatasourceDao m_datasourceDao;
	@Autowired
	IRepositoryService m_repositoryService;

	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public void saveRepoExtractId(Integer id, Long repositoryId,
			String revision, Long size) {
		// findById is dereferenced below without a null check, so the id must name an existing
		// datasource.
		Datasource datasource = m_datasourceDao.findById(id);

		// Store the new revision if provided
		if (revision != null && !revision.isEmpty()) {
			datasource.setRevision(revision);
		}

		// Only set the size when none is stored yet and a positive value was provided.
		if (datasource.getSize() == 0 && size != null && size > 0) {
			datasource.setSize(size);
		}

		// Update the repository extract id and persist the change
		datasource.setRepositoryExtractDataId(repositoryId);
		m_datasourceDao.persist(datasource);
	}

	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
	public Datasource findByRepositoryUrl(String repositoryUrl, Integer siteId) {
		return m_datasourceDao.findByRepositoryUrl(repositoryUrl, siteId);
	}

	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
	public Datasource findByRepositoryUrl(String repositoryUrl, ISite site) {
		// The site must be non-null because its id is read before the lookup.
		return m_datasourceDao.findByRepositoryUrl(repositoryUrl, site.getId());
	}

	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
	public Datasource findByRepositoryUrlWithProject(String respositoryUrl, ISite site) {
		return m_datasourceDao.findByRepositoryUrlWithProject(respositoryUrl, site.getId());
	}

	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
	public Datasource findByLuid(String luid, ISite site) {
		return m_datasourceDao.findByLuid(luid, site.getId());
	}

	@Override
	public Date getLastModifiedDate(Integer datasourceId) {
		// Returns null when no datasource has this id.
		Datasource datasource = (Datasource)this.m_datasourceDao.findById(datasourceId);
		if(datasource == null){
			return null;
		}

		List<Date> dates = new ArrayList<Date>();
		dates.add(datasource.getUpdatedAt());
		if (datasource.getIncrementableExtracts() && datasource.getExtractsIncrementedAt() != null) {
			dates.add(datasource.getExtractsIncrementedAt());
		}
		if (datasource.getRefreshableExtracts() && datasource.getExtractsRefreshedAt() != null) {
			dates.add(datasource.getExtractsRefreshedAt());
		}
		// The list always holds updatedAt, so max never sees an empty list. Extract times count
		// only when their flag is set and the time is non-null. For example, updatedAt 10:00 with
		// a refreshable extract refreshed at 11:00 gives 11:00.
		return Collections.max(dates);
	}

	@Override
	public List<Datasource> findByIds(Collection<Integer> ids) {
		return m_datasourceDao.findByIds(ids);
	}

	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
	public File getDatasourceFile(Datasource datasource) throws Exception {

		// A nonzero extract data id takes precedence. 0 means there is none, so the repository
		// data id is used instead.
		long repoDataId = datasource.getRepositoryExtractDataId() != 0 ?
				datasource.getRepositoryExtractDataId() : datasource.getRepositoryDataId();

		File tdsFile;
		try {
			// The temp file is handed back to the caller, who is then responsible for deleting it.
			tdsFile = File.createTempFile("repoItem", ".tmp");
		} catch (IOException e) {
			throw new MissingDataException("Failed to create temp file");
		}

		try {
			m_repositoryService.getFile(tdsFile.getAbsolutePath(), repoDataId);
		} catch (RepositoryException e) {
			throw new MissingDataException("Could not get repo data with dataId: " + repoDataId);
		}

		return tdsFile;
	}
}
