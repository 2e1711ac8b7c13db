/*
 * Reads and updates Datasource records through the injected DAO and copies a datasource's
 * repository data into a temporary file. Each @Transactional public method hands a closure and a
 * static join-point descriptor to AnnotationTransactionAspect's around advice, and the closure
 * calls the matching static _aroundBody method that holds the logic. The descriptors are filled by
 * ajc$preClinit from the static initializer, before any instance exists. getLastModifiedDate and
 * findByIds call the DAO directly, outside the aspect.
 */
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

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;
@Service
public class DatasourceService implements IDatasourceService {
	/**
	 * One descriptor per advised method, in order: tjp_0 saveRepoExtractId, tjp_1 and tjp_2 the
	 * two findByRepositoryUrl overloads, tjp_3 findByRepositoryUrlWithProject, tjp_4 findByLuid,
	 * tjp_5 getDatasourceFile.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;
	private static JoinPoint.StaticPart ajc$tjp_1;
	private static JoinPoint.StaticPart ajc$tjp_2;
	private static JoinPoint.StaticPart ajc$tjp_3;
	private static JoinPoint.StaticPart ajc$tjp_4;
	private static JoinPoint.StaticPart ajc$tjp_5;

	static {
		ajc$preClinit();
	}

	/**
	 * Source of every Datasource read here and of the persist in saveRepoExtractId.
	 */
	@Autowired
	IDatasourceDao m_datasourceDao;
	/**
	 * Used only by getDatasourceFile, to write stored repository data into a local file.
	 */
	@Autowired
	IRepositoryService m_repositoryService;

	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public void saveRepoExtractId(Integer id, Long repositoryId,
			String revision, Long size) {
	    // REQUIRED joins the caller's transaction or starts one, and rollbackFor Exception rolls
	    // back on checked exceptions too. Putting this at index 0 leaves the parameters in the
	    // closure's state slots 1 to 4.
	    AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new DatasourceService$AjcClosure1(new Object[] {this, id, repositoryId, revision, size}), ajc$tjp_0);
	}

	/**
	 * Loads the record by id and updates it in place before persisting. The extract id is
	 * overwritten every time, even with null. Example: stored size 0 and size 512 stores 512;
	 * stored size 1024 keeps 1024 whatever size is passed.
	 */
	static final void saveRepoExtractId_aroundBody0(DatasourceService ajc$this, Integer id, Long repositoryId, String revision, Long size)
	{
		Datasource datasource = ajc$this.m_datasourceDao.findById(id);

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
		ajc$this.m_datasourceDao.persist(datasource);
	}

	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
	public Datasource findByRepositoryUrl(String repositoryUrl, Integer siteId) {
	    // SUPPORTS runs inside the caller's transaction when one exists and without one otherwise;
	    // the other lookups below behave the same way.
	    return (Datasource) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new DatasourceService$AjcClosure3(new Object[] {this, repositoryUrl, siteId}), ajc$tjp_1);
	}

	static final Datasource findByRepositoryUrl_aroundBody2(DatasourceService ajc$this, String repositoryUrl, Integer siteId)
	{
		return ajc$this.m_datasourceDao.findByRepositoryUrl(repositoryUrl, siteId);
	}

	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
	public Datasource findByRepositoryUrl(String repositoryUrl, ISite site) {
	    return (Datasource) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new DatasourceService$AjcClosure5(new Object[] {this, repositoryUrl, site}), ajc$tjp_2);
	}

	/**
	 * Resolves the site to its id and uses the same DAO lookup as the Integer overload; site must
	 * not be null, since getId is called on it.
	 */
	static final Datasource findByRepositoryUrl_aroundBody4(DatasourceService ajc$this, String repositoryUrl, ISite site)
	{
		return ajc$this.m_datasourceDao.findByRepositoryUrl(repositoryUrl, site.getId());
	}

	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
	public Datasource findByRepositoryUrlWithProject(String respositoryUrl, ISite site) {
	    return (Datasource) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new DatasourceService$AjcClosure7(new Object[] {this, respositoryUrl, site}), ajc$tjp_3);
	}

	static final Datasource findByRepositoryUrlWithProject_aroundBody6(DatasourceService ajc$this, String respositoryUrl, ISite site)
	{
		return ajc$this.m_datasourceDao.findByRepositoryUrlWithProject(respositoryUrl, site.getId());
	}

	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
	public Datasource findByLuid(String luid, ISite site) {
	    return (Datasource) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new DatasourceService$AjcClosure9(new Object[] {this, luid, site}), ajc$tjp_4);
	}

	/**
	 * Looks up by luid within the site's id; a null site throws NullPointerException before the
	 * DAO is reached.
	 */
	static final Datasource findByLuid_aroundBody8(DatasourceService ajc$this, String luid, ISite site)
	{
		return ajc$this.m_datasourceDao.findByLuid(luid, site.getId());
	}

	/**
	 * Runs without transaction advice. Returns null for an unknown id, otherwise the latest of
	 * updatedAt and each extract timestamp whose flag is set and which is non-null.
	 */
	@Override
	public Date getLastModifiedDate(Integer datasourceId) {
		Datasource datasource = this.m_datasourceDao.findById(datasourceId);
		if(datasource == null){
			return null;
		}

		// Example: updatedAt 100 and refreshed at 200 with refreshable set gives 200; with the
		// flag unset the refreshed time is ignored and 100 is returned.
		List<Date> dates = new ArrayList<Date>();
		dates.add(datasource.getUpdatedAt());
		if (datasource.getIncrementableExtracts() && datasource.getExtractsIncrementedAt() != null) {
			dates.add(datasource.getExtractsIncrementedAt());
		}
		if (datasource.getRefreshableExtracts() && datasource.getExtractsRefreshedAt() != null) {
			dates.add(datasource.getExtractsRefreshedAt());
		}
		return Collections.max(dates);
	}

	@Override
	public List<Datasource> findByIds(Collection<Integer> ids) {
		return m_datasourceDao.findByIds(ids);
	}

	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
	public File getDatasourceFile(Datasource datasource) throws Exception {
	    // The closure's run cannot declare Exception, so the body relays failures through rethrow$
	    // instead of a throws clause.
	    return (File) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new DatasourceService$AjcClosure11(new Object[] {this, datasource}), ajc$tjp_5);
	}

	static final File getDatasourceFile_aroundBody10(DatasourceService ajc$this, Datasource datasource)
	{
		try {

			// A non-zero extract data id wins over the base data id: extract id 0 with data id 42
			// reads 42, while extract id 7 reads 7.
			long repoDataId = datasource.getRepositoryExtractDataId() != 0 ?
					datasource.getRepositoryExtractDataId() : datasource.getRepositoryDataId();

			File tdsFile;
			try {
				// Creates an empty repoItem...tmp file in the default temp directory; it is not
				// deleted here, so the caller owns the returned file.
				tdsFile = File.createTempFile("repoItem", ".tmp");
			} catch (IOException e) {
				throw new MissingDataException("Failed to create temp file");
			}

			try {
				ajc$this.m_repositoryService.getFile(tdsFile.getAbsolutePath(), repoDataId);
			} catch (RepositoryException e) {
				throw new MissingDataException("Could not get repo data with dataId: " + repoDataId);
			}

			return tdsFile;
		} catch (Throwable thrown) {
			// Any throwable, including the MissingDataException thrown above, leaves unchanged,
			// since this static method declares no checked exceptions.
			throw rethrow$(thrown);
		}
	}

	/** Rethrows any throwable, checked ones included, unchanged and without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the throwable itself is thrown; the return
		// type lets callers write throw rethrow$(...) with no return after it.
		throw (T) thrown;
	}

	/**
	 * Each descriptor records a method-execution on this class with modifier flag 1 for public,
	 * colon-separated parameter types and names, declared exceptions and return type.
	 */
	private static void ajc$preClinit() {
		Factory factory = new Factory("DatasourceService.java", DatasourceService.class);
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "saveRepoExtractId", "com.elverel.model.workgroup.service.DatasourceService", "java.lang.Integer:java.lang.Long:java.lang.String:java.lang.Long", "id:repositoryId:revision:size", "", "void"), 32);
		ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "findByRepositoryUrl", "com.elverel.model.workgroup.service.DatasourceService", "java.lang.String:java.lang.Integer", "repositoryUrl:siteId", "", "com.elverel.model.workgroup.Datasource"), 55);
		ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "findByRepositoryUrl", "com.elverel.model.workgroup.service.DatasourceService", "java.lang.String:com.elverel.domain.site.ISite", "repositoryUrl:site", "", "com.elverel.model.workgroup.Datasource"), 61);
		ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "findByRepositoryUrlWithProject", "com.elverel.model.workgroup.service.DatasourceService", "java.lang.String:com.elverel.domain.site.ISite", "respositoryUrl:site", "", "com.elverel.model.workgroup.Datasource"), 68);
		ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "findByLuid", "com.elverel.model.workgroup.service.DatasourceService", "java.lang.String:com.elverel.domain.site.ISite", "luid:site", "", "com.elverel.model.workgroup.Datasource"), 74);
		ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDatasourceFile", "com.elverel.model.workgroup.service.DatasourceService", "com.elverel.model.workgroup.Datasource", "datasource", "java.lang.Exception", "java.io.File"), 107);
	}
}
