/*
 * Serves workbook lookups, copies a workbook's stored file out of the repository into a temp file,
 * totals stored sizes and view counts, and saves changes, all through IWorkbookDao and
 * IRepositoryService. Each method marked @Transactional is split in two. The public method packs
 * its receiver and arguments into a closure and hands it, with that method's join-point static
 * part, to the Spring transaction aspect. The closure then calls back the static aroundBody method
 * that holds the real body, as AjcClosure15 does for saveRepoExtractId. The static parts are built
 * once by ajc$preClinit in the class initializer, and methods without @Transactional call the DAO
 * directly.
 */
package com.elverel.model.workgroup.service;

import com.elverel.aspects.search.RequiresIndexUpdateAspect;
import com.elverel.core.search.annotations.RequiresIndexUpdate;
import com.elverel.domain.exception.MissingDataException;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.search.IPendingSearchUpdate;
import com.elverel.model.repository.RepositoryException;
import com.elverel.model.repository.service.IRepositoryService;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.Workbook;
import com.elverel.model.workgroup.dao.IWorkbookDao;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * The model-level workbook operations (lookups, the workbook file from the repository, storage
 * sums, saving) over IWorkbookDao and the repository. The transactional methods run their bodies
 * through the Spring transaction aspect; updateWorkbook also through the index-update aspect.
 */
@Service
public class WorkbookServiceImpl implements IWorkbookService {
	/**
	 * Static part of the saveRepoExtractId execution join point, passed to the transaction aspect
	 * on every call to that method; it is set in ajc$preClinit.
	 */
	private static JoinPoint.StaticPart ajc$tjp_5;

	/**
	 * Join-point static parts for findByNameAndProjectId, getWorkbookFile,
	 * findByRepositoryUrlWithOwnerInfo, updateWorkbook and getTotalUsedStorage, suffixes 0 to 4 in
	 * that order; each stays null until ajc$preClinit runs.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;
	private static JoinPoint.StaticPart ajc$tjp_1;
	private static JoinPoint.StaticPart ajc$tjp_2;
	private static JoinPoint.StaticPart ajc$tjp_3;
	private static JoinPoint.StaticPart ajc$tjp_4;

	static {
		// Must run before any advised method is called, because each such call passes one of the
		// ajc$tjp fields to an aspect.
		ajc$preClinit();
	}

	/**
	 * Filled by Spring field injection; the static aroundBody methods reach this field and the
	 * next through their ajc$this argument.
	 */
	@Autowired
	IWorkbookDao m_workbookDao;
	@Autowired
	IRepositoryService m_repositoryService;

	/**
	 * Stores the workbook's new repository extract id, with its revision and first publication
	 * date when given, and its size when none is stored yet.
	 */
	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public void saveRepoExtractId(Integer workbookId, Long repositoryExtractId, String revision,
			Date firstPublishedAt, Long size) {
	    // The state array holds the receiver at index 0 and the arguments at 1 to 5 in declaration
	    // order, and AjcClosure15.run reads them back by those indexes, so the two orders must
	    // match. With REQUIRED the aspect joins a running transaction or starts one, and it rolls
	    // back on any Exception.
	    AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new WorkbookServiceImpl$AjcClosure15(new Object[] {this, workbookId, repositoryExtractId, revision, firstPublishedAt, size}), ajc$tjp_5);
	}

	/**
	 * Holds the real body of saveRepoExtractId. It is static and takes the instance as ajc$this,
	 * so the closure can call it with the receiver it was given.
	 */
	static final void saveRepoExtractId_aroundBody14(WorkbookServiceImpl ajc$this, Integer workbookId, Long repositoryExtractId, String revision, Date firstPublishedAt, Long size)
	{
		Workbook workbook = ajc$this.m_workbookDao.findById(workbookId);
		// A null or empty revision keeps the revision already stored.
		if (revision != null && !revision.isEmpty()) {
			workbook.setRevision(revision);
		}
		if (firstPublishedAt != null) {
			workbook.setFirstPublishedAt(firstPublishedAt);
		}
		// The size is only filled in, never replaced: stored 0 and size 500 gives 500, stored 300
		// and size 500 keeps 300, and a new size of 0 or less is ignored.
		if ((workbook.getSize() == null || workbook.getSize() == 0) && size != null && size > 0) {
			workbook.setSize(size);
		}
		// Unlike the three fields above, the extract id is set on every call, with no condition.
		workbook.setRepositoryExtractDataId(repositoryExtractId);
		ajc$this.m_workbookDao.persist(workbook);
	}

	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
	public Workbook findByNameAndProjectId(String workbookName, Integer projectId, Site site) {
		return (Workbook) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new WorkbookServiceImpl$AjcClosure3(new Object[] {this, workbookName, projectId, site}), ajc$tjp_0);
	}

	/**
	 * Project ids are unique across sites, so the project alone picks the workbook.
	 */
	static final Workbook findByNameAndProjectId_aroundBody2(WorkbookServiceImpl ajc$this, String workbookName, Integer projectId, Site site)
	{
		return ajc$this.m_workbookDao.findByProjectIdAndName(projectId, workbookName);
	}

	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
	public File getWorkbookFile(Workbook workbook) throws Exception {
		// The method is declared to throw Exception, but its body can raise only unchecked
		// exceptions, since the static body has no throws clause.
		return (File) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new WorkbookServiceImpl$AjcClosure5(new Object[] {this, workbook}), ajc$tjp_1);
	}

	/**
	 * The stored extract copy is taken when there is one, else the workbook's own copy; the temp
	 * file is the caller's to delete.
	 */
	static final File getWorkbookFile_aroundBody4(WorkbookServiceImpl ajc$this, Workbook workbook)
	{
		Long extractDataId = workbook.getRepositoryExtractDataId();
		// An extract id of null or 0 counts as none. Extract 0 with data id 42 reads item 42;
		// extract 7 reads item 7.
		long repoDataId = extractDataId != null && extractDataId != 0 ?
				extractDataId : workbook.getRepositoryDataId();

		File twbFile;
		try {
			// The temp file is made first, in the default temporary directory, because the
			// repository's getFile writes to a path.
			twbFile = File.createTempFile("repoItem", ".tmp");
		} catch (IOException e) {
			// The IOException becomes MissingDataException, which has to be unchecked because this
			// body declares no exceptions; the original exception is not passed on as its cause.
			throw new MissingDataException("Failed to create temp file");
		}

		try {
			ajc$this.m_repositoryService.getFile(twbFile.getAbsolutePath(), repoDataId);
		} catch (RepositoryException e) {
			// A repository failure is reported with the data id that was asked for.
			throw new MissingDataException("Could not get repo data with dataId: " + repoDataId);
		}

		return twbFile;
	}

	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
	public Workbook findByRepositoryUrlWithOwnerInfo(String repoUrl, Integer siteId) {
		return (Workbook) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new WorkbookServiceImpl$AjcClosure7(new Object[] {this, repoUrl, siteId}), ajc$tjp_2);
	}

	static final Workbook findByRepositoryUrlWithOwnerInfo_aroundBody6(WorkbookServiceImpl ajc$this, String repoUrl, Integer siteId)
	{
		return ajc$this.m_workbookDao.findByRepositoryUrlWithOwnerInfo(repoUrl, siteId);
	}

	@Override
	public Workbook findByRepositoryUrl(String repositoryUrl, Integer siteId) {
		return m_workbookDao.findByRepositoryUrl(repositoryUrl, siteId);
	}

	@Override
	public List<Workbook> findByRepositoryUrls(List<String> repUrls, Integer siteId) {
		return m_workbookDao.findByRepositoryUrls(repUrls, siteId);
	}

	@Override
	public Workbook findByLuid(String luid, int siteId) {
		return m_workbookDao.findByLuid(luid, siteId);
	}

	@Override
	@RequiresIndexUpdate
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public void updateWorkbook(IPendingItemsTracker pendingItemsTracker, Workbook aWorkbook) {
		// Unlike the other advised methods, this one also builds a full JoinPoint with its
		// arguments, which travels in the closure state to the index-update advice.
		JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_3, this, this, new Object[] {pendingItemsTracker, aWorkbook});
		AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new WorkbookServiceImpl$AjcClosure11(new Object[] {this, pendingItemsTracker, aWorkbook, ajc$joinPoint}), ajc$tjp_3);
	}

	static final void updateWorkbook_aroundBody8(WorkbookServiceImpl ajc$this, IPendingItemsTracker pendingItemsTracker, Workbook aWorkbook, JoinPoint ajc$joinPoint)
	{
		// The index update is only queued on the caller's tracker here. The same tracker is given
		// to RequiresIndexUpdateAspect in aroundBody10.
		ajc$this.m_workbookDao.saveOrUpdate(aWorkbook);
		pendingItemsTracker.addWorkbookForIndexing(IPendingSearchUpdate.IndexOperation.UPDATE, aWorkbook.getId());
	}

	static final void updateWorkbook_aroundBody10(WorkbookServiceImpl ajc$this, IPendingItemsTracker pendingItemsTracker, Workbook aWorkbook, JoinPoint ajc$joinPoint)
	{
		// Hands the real body, wrapped in closure 9, to the index-update aspect together with the
		// tracker, so tracking is set up around the save.
		RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new WorkbookServiceImpl$AjcClosure9(new Object[] {ajc$this, pendingItemsTracker, aWorkbook, ajc$joinPoint}).linkClosureAndJoinPoint(69648), pendingItemsTracker);
	}

	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
	public Long getTotalUsedStorage(int currentSiteId, int pageSize) {
		return (Long) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new WorkbookServiceImpl$AjcClosure13(new Object[] {this, currentSiteId, pageSize}), ajc$tjp_4);
	}

	/**
	 * Reads the site's workbooks pageSize at a time and adds up their sizes.
	 */
	static final Long getTotalUsedStorage_aroundBody12(WorkbookServiceImpl ajc$this, int currentSiteId, int pageSize)
	{
		// The running total is a long, so sizes are added up in 64-bit arithmetic.
		long total = 0;
		int offset = 0;
		List<Workbook> page;
		do {
			page = ajc$this.m_workbookDao.findBySitePaged(currentSiteId, offset, pageSize);
			for (Workbook workbook : page) {
				// Workbooks with no stored size add nothing.
				if (workbook.getSize() != null) {
					total += workbook.getSize();
				}
			}
			// The offset moves on by a full page whether or not the page was full.
			offset += pageSize;
		} while (page.size() == pageSize);
		return total;
	}

	/**
	 * The window starts at startValue plus pageNumber pages of pageSize.
	 */
	@Override
	public List<Workbook> getWorkbooksSubset(int siteId, int pageNumber, int pageSize, int startValue) {
		// pageNumber counts from 0 after startValue. For example, startValue 10, pageNumber 2 and
		// pageSize 25 give offset 60.
		return m_workbookDao.findBySitePaged(siteId, startValue + pageNumber * pageSize, pageSize);
	}

	/**
	 * Nothing calls this, and neither the DAO nor the entity has a site-wide query by names, tags
	 * and date (a workbook's tag names are not loaded with it), so it is not offered.
	 */
	@Override
	public List<Workbook> getWorkbookSubsetWithRestrictions(int siteId, int pageNumber, int pageSize,
			int startValue, List<String> names, List<String> tags, Date since) {
		throw new UnsupportedOperationException("getWorkbookSubsetWithRestrictions");
	}

	/**
	 * The views of the project's workbooks in the site.
	 */
	@Override
	public int getTotalVizCount(int siteId, int projectId) {
		int count = 0;
		for (Workbook workbook : m_workbookDao.findByProject(projectId)) {
			// Only workbooks in the given site count, and a missing view count adds nothing: view
			// counts 5, none and 3 in the site give 8.
			if (workbook.getSite().getId() == siteId && workbook.getViewCount() != null) {
				count += workbook.getViewCount();
			}
		}
		return count;
	}

	@Override
	public Collection<Workbook> findByIds(Collection<Integer> ids) {
		return m_workbookDao.findByIds(ids);
	}

	/**
	 * Builds one static part per advised method from its modifiers, name, declaring type,
	 * parameter types and names, declared exceptions and return type; only getWorkbookFile lists
	 * java.lang.Exception.
	 */
	private static void ajc$preClinit() {
		Factory factory = new Factory("WorkbookServiceImpl.java", WorkbookServiceImpl.class);
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "findByNameAndProjectId", "com.elverel.model.workgroup.service.WorkbookServiceImpl", "java.lang.String:java.lang.Integer:com.elverel.model.workgroup.Site", "workbookName:projectId:site", "", "com.elverel.model.workgroup.Workbook"), 74);
		ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getWorkbookFile", "com.elverel.model.workgroup.service.WorkbookServiceImpl", "com.elverel.model.workgroup.Workbook", "workbook", "java.lang.Exception", "java.io.File"), 88);
		ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "findByRepositoryUrlWithOwnerInfo", "com.elverel.model.workgroup.service.WorkbookServiceImpl", "java.lang.String:java.lang.Integer", "repoUrl:siteId", "", "com.elverel.model.workgroup.Workbook"), 120);
		ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateWorkbook", "com.elverel.model.workgroup.service.WorkbookServiceImpl", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.model.workgroup.Workbook", "pendingItemsTracker:aWorkbook", "", "void"), 147);
		ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getTotalUsedStorage", "com.elverel.model.workgroup.service.WorkbookServiceImpl", "int:int", "currentSiteId:pageSize", "", "java.lang.Long"), 165);
			ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "saveRepoExtractId", "com.elverel.model.workgroup.service.WorkbookServiceImpl", "java.lang.Integer:java.lang.Long:java.lang.String:java.util.Date:java.lang.Long", "workbookId:repositoryExtractId:revision:firstPublishedAt:size", "", "void"), 56);
	}
}
