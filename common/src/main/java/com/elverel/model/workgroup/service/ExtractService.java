/*
 * Records which extract each workbook or datasource uses and which engine sessions of this worker
 * hold an extract, and hands out the orphans and recent entries for other code to act on. Each
 * transactional public method gives the Spring transaction aspect a closure holding this and its
 * arguments, plus a static join-point part. The aspect then runs the matching static aroundBody
 * method inside or outside a transaction. Writing methods use REQUIRED propagation, reads use
 * SUPPORTS, and both roll back on any Exception. The private helpers at the end derive session
 * guids and time cutoffs from the configuration services.
 */
package com.elverel.model.workgroup.service;

import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.IApp;
import com.elverel.model.workgroup.Datasource;
import com.elverel.model.workgroup.Extract;
import com.elverel.model.workgroup.ExtractSession;
import com.elverel.model.workgroup.Workbook;
import com.elverel.model.workgroup.dao.IExtractDao;
import com.elverel.model.workgroup.dao.IExtractSessionDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Keeps the extracts table: one entry per workbook or datasource that points at its extract by
 * descriptor, the extract sessions that use an extract on this worker, and the orphans (entries
 * that nothing points at any more) that the reapers delete. A session is stored under its session
 * guid (the core session id followed by this process's session guid suffix) and this worker's
 * name, so that the dead sessions of this process can be found by that suffix. Each public method
 * runs its body through the Spring transaction aspect.
 */
@Service
public class ExtractService implements IExtractService {
	/**
	 * There is one static join-point part per transactional method, fifteen in all. ajc$preClinit
	 * fills them during class initialization, and each is passed to the aspect on every call to
	 * describe the method's signature.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;
	private static JoinPoint.StaticPart ajc$tjp_1;
	private static JoinPoint.StaticPart ajc$tjp_2;
	private static JoinPoint.StaticPart ajc$tjp_3;
	private static JoinPoint.StaticPart ajc$tjp_4;
	private static JoinPoint.StaticPart ajc$tjp_5;
	private static JoinPoint.StaticPart ajc$tjp_6;
	private static JoinPoint.StaticPart ajc$tjp_7;
	private static JoinPoint.StaticPart ajc$tjp_8;
	private static JoinPoint.StaticPart ajc$tjp_9;
	private static JoinPoint.StaticPart ajc$tjp_10;
	private static JoinPoint.StaticPart ajc$tjp_11;
	private static JoinPoint.StaticPart ajc$tjp_12;
	private static JoinPoint.StaticPart ajc$tjp_13;
	private static JoinPoint.StaticPart ajc$tjp_14;

	static {
		// Fills the join-point parts before any instance exists, so no wrapper can hand the aspect
		// a null part.
		ajc$preClinit();
	}

	/**
	 * Spring injects these fields. The aroundBody methods are static, so they reach the fields
	 * through ajc$this.
	 */
	@Autowired
	IExtractDao m_extractDao;
	@Autowired
	IExtractSessionDao m_extractSessionDao;
	/**
	 * Supplies this worker's name and the session guid and suffix used to tag extract sessions.
	 */
	@Autowired
	ConfigurationSupportService m_configurationSupportService;
	/**
	 * Read for the integer settings extract.propagation.window_in_seconds and
	 * extract.unknown.holdoff.
	 */
	@Autowired
	IApp m_app;

	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public void createExtractEntryForWorkbook(String webExtractId, Workbook w) {
		// REQUIRED joins the caller's transaction or starts one, so detaching the old entry and
		// persisting the new one commit or roll back together. rollbackFor = Exception.class
		// extends rollback to checked exceptions.
		AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new ExtractService$AjcClosure1(new Object[] {this, webExtractId, w}), ajc$tjp_0);
	}

	/**
	 * The workbook's earlier entry is detached (it becomes an orphan for the reapers), so the
	 * workbook keeps exactly one entry.
	 */
	static final void createExtractEntryForWorkbook_aroundBody0(ExtractService ajc$this, String webExtractId, Workbook w)
	{
		// Runs before the new entry is persisted, so only entries that existed before this call
		// are detached.
		ajc$this.m_extractDao.breakExtractAndWorkbookConnection(w.getId());
		// The new entry links the descriptor to the workbook id only; no datasource id is set on
		// it.
		Extract extract = new Extract();
		extract.setDescriptor(webExtractId);
		extract.setWorkbookId(w.getId());
		ajc$this.m_extractDao.persist(extract);
	}

	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public void createExtractEntryForDatasource(String webExtractId, Datasource d) {
		AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new ExtractService$AjcClosure3(new Object[] {this, webExtractId, d}), ajc$tjp_1);
	}

	/**
	 * Same two steps as the workbook case, keyed by datasource id: detach the datasource's earlier
	 * entry, then persist one new entry that carries only the datasource id.
	 */
	static final void createExtractEntryForDatasource_aroundBody2(ExtractService ajc$this, String webExtractId, Datasource d)
	{
		ajc$this.m_extractDao.breakExtractAndDatasourceConnection(d.getId());
		Extract extract = new Extract();
		extract.setDescriptor(webExtractId);
		extract.setDatasourceId(d.getId());
		ajc$this.m_extractDao.persist(extract);
	}

	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
	public Extract getExtractForWorkbook(Workbook w) {
		// SUPPORTS runs inside the caller's transaction when there is one and without a
		// transaction otherwise. The aspect returns Object, hence the cast.
		return (Extract) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new ExtractService$AjcClosure5(new Object[] {this, w}), ajc$tjp_2);
	}

	static final Extract getExtractForWorkbook_aroundBody4(ExtractService ajc$this, Workbook w)
	{
		return ajc$this.m_extractDao.findByWorkbookId(w.getId());
	}

	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
	public Extract getExtractForDatasource(Datasource d) {
		return (Extract) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new ExtractService$AjcClosure7(new Object[] {this, d}), ajc$tjp_3);
	}

	static final Extract getExtractForDatasource_aroundBody6(ExtractService ajc$this, Datasource d)
	{
		return ajc$this.m_extractDao.findByDatasourceId(d.getId());
	}

	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public void associateExtractWithSession(Extract extract, String dataengineSessionId, ExtractSession.SessionType sessionType) {
		AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new ExtractService$AjcClosure9(new Object[] {this, extract, dataengineSessionId, sessionType}), ajc$tjp_4);
	}

	/**
	 * The guid, worker name and type stored here are the keys that getExtractAssociatedWithSession
	 * and deleteDeadExtractSessions later match on. All three therefore derive them the same way,
	 * through getSessionGuid and getWorkerName.
	 */
	static final void associateExtractWithSession_aroundBody8(ExtractService ajc$this, Extract extract, String dataengineSessionId, ExtractSession.SessionType sessionType)
	{
		ExtractSession session = new ExtractSession();
		session.setExtract(extract);
		session.setSessionGuid(ajc$this.getSessionGuid(dataengineSessionId));
		session.setWorkerName(ajc$this.m_configurationSupportService.getWorkerName());
		session.setSessionType(sessionType);
		// The creation time is this JVM's clock at the moment of the call.
		session.setCreatedAt(new Date());
		ajc$this.m_extractSessionDao.persist(session);
	}

	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
	public Extract getExtractAssociatedWithSession(String dataengineSessionId, ExtractSession.SessionType sessionType) {
		return (Extract) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new ExtractService$AjcClosure11(new Object[] {this, dataengineSessionId, sessionType}), ajc$tjp_5);
	}

	static final Extract getExtractAssociatedWithSession_aroundBody10(ExtractService ajc$this, String dataengineSessionId, ExtractSession.SessionType sessionType)
	{
		// Looks the session up by the same guid, worker and type it was stored with. An id passed
		// with or without a dash suffix maps to the same guid.
		ExtractSession session = ajc$this.m_extractSessionDao.findBySession(ajc$this.getSessionGuid(dataengineSessionId),
				ajc$this.m_configurationSupportService.getWorkerName(), sessionType);
		// When no session matches, the result is null rather than an exception.
		return session == null ? null : session.getExtract();
	}

	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public void deleteDeadExtractSessions(List<String> dataengineSessionIds, ExtractSession.SessionType sessionType) {
		AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new ExtractService$AjcClosure13(new Object[] {this, dataengineSessionIds, sessionType}), ajc$tjp_6);
	}

	/**
	 * The ids are the sessions that the engine of this process still has: every other session of
	 * this process (same guid suffix and worker) and type is dead.
	 */
	static final void deleteDeadExtractSessions_aroundBody12(ExtractService ajc$this, List<String> dataengineSessionIds, ExtractSession.SessionType sessionType)
	{
		String suffix = ajc$this.m_configurationSupportService.getSessionGuidSuffix();
		String workerName = ajc$this.m_configurationSupportService.getWorkerName();
		// An empty live list means no session of this process survives, so every session with this
		// suffix, worker and type is deleted.
		if (dataengineSessionIds.isEmpty()) {
			ajc$this.m_extractSessionDao.deleteBySessionGuidSuffix(suffix, workerName, sessionType);
			return;
		}
		// Each live id is converted to its stored guid form so it matches what
		// associateExtractWithSession wrote. Example: ids "a1" and "b2-x" become getSessionGuid
		// results for core ids "a1" and "b2".
		List<String> liveGuids = new ArrayList<String>();
		for (String id : dataengineSessionIds) {
			liveGuids.add(ajc$this.getSessionGuid(id));
		}
		ajc$this.m_extractSessionDao.deleteBySessionGuidSuffixExceptionList(liveGuids, suffix, workerName, sessionType);
	}

	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
	public IOrphanedExtracts getOrphans() {
		return (IOrphanedExtracts) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new ExtractService$AjcClosure15(new Object[] {this}), ajc$tjp_7);
	}

	/**
	 * An orphan is shared when a live entry still points at its descriptor: deleting it must not
	 * delete the extract itself.
	 */
	static final IOrphanedExtracts getOrphans_aroundBody14(ExtractService ajc$this)
	{
		// A single cutoff is computed and used for both queries, so the shared-descriptor set and
		// the orphan list are taken against the same instant.
		Date olderThan = ajc$this.getOrphanCutoff();
		// Copied into a HashSet so each membership test in the loop is a hash lookup rather than a
		// list scan; duplicate descriptors collapse into one.
		Set<String> sharedDescriptors = new HashSet<String>(ajc$this.m_extractDao.getExtractDescriptorsSharedWithOrphans(olderThan));
		final List<Extract> shared = new ArrayList<Extract>();
		final List<Extract> unshared = new ArrayList<Extract>();
		// Each orphan lands in exactly one of the two lists. Example: with shared descriptors {d1}
		// and orphans whose descriptors are d1, d2 and d1, two orphans are shared and one is
		// unshared.
		for (Extract orphan : ajc$this.m_extractDao.getOrphans(olderThan)) {
			if (sharedDescriptors.contains(orphan.getDescriptor())) {
				shared.add(orphan);
			} else {
				unshared.add(orphan);
			}
		}
		// The result hands out the two lists themselves, not copies, so a change a caller makes to
		// one list is seen by later calls on the same result.
		return new IOrphanedExtracts() {
			@Override
			public List<Extract> getSharedOrphans() {
				return shared;
			}

			@Override
			public List<Extract> getUnsharedOrphans() {
				return unshared;
			}
		};
	}

	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
	public List<Extract> getUnsortedOrphans() {
		// SUPPORTS, like the other reads. The cast turns the aspect's Object result back into the
		// list the body returned.
		return (List<Extract>) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new ExtractService$AjcClosure17(new Object[] {this}), ajc$tjp_8);
	}

	static final List<Extract> getUnsortedOrphans_aroundBody16(ExtractService ajc$this)
	{
		// Uses the same holdoff cutoff as getOrphans, without splitting the orphans into shared
		// and unshared.
		return ajc$this.m_extractDao.getOrphans(ajc$this.getOrphanCutoff());
	}

	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
	public List<Extract> getAllNonOrphans() {
		return (List<Extract>) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new ExtractService$AjcClosure19(new Object[] {this}), ajc$tjp_9);
	}

	static final List<Extract> getAllNonOrphans_aroundBody18(ExtractService ajc$this)
	{
		return ajc$this.m_extractDao.getAllNonOrphans();
	}

	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
	public List<Extract> getRecentNonOrphans() {
		return (List<Extract>) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new ExtractService$AjcClosure21(new Object[] {this}), ajc$tjp_10);
	}

	/**
	 * Recent means updated within the propagation window (extract.propagation.window_in_seconds);
	 * a window of 0 stands for no window (the full list), so every non-orphan is recent.
	 */
	static final List<Extract> getRecentNonOrphans_aroundBody20(ExtractService ajc$this)
	{
		// Example: a window of 600 passes secondsAgo(600), a cutoff ten minutes before now, to the
		// dated query. A negative window gives a cutoff in the future.
		int windowInSeconds = ajc$this.m_app.getInt("extract.propagation.window_in_seconds");
		if (windowInSeconds == 0) {
			return ajc$this.m_extractDao.getAllNonOrphans();
		}
		return ajc$this.m_extractDao.getRecentNonOrphans(ajc$this.secondsAgo(windowInSeconds));
	}

	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public void deleteExtract(Extract orphan) {
		// REQUIRED, so the delete joins the caller's transaction or runs in a new one and rolls
		// back on any Exception.
		AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new ExtractService$AjcClosure23(new Object[] {this, orphan}), ajc$tjp_11);
	}

	static final void deleteExtract_aroundBody22(ExtractService ajc$this, Extract orphan)
	{
		// Only the id of the passed entry is used; its other fields play no part in the delete.
		ajc$this.m_extractDao.deleteById(orphan.getId());
	}

	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
	public List<String> getDescriptors() {
		return (List<String>) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new ExtractService$AjcClosure25(new Object[] {this}), ajc$tjp_12);
	}

	static final List<String> getDescriptors_aroundBody24(ExtractService ajc$this)
	{
		return ajc$this.m_extractDao.getDescriptors();
	}

	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public int deleteAllExtractSessionsCreatedBeforeDBStart() {
		// Conversions.intValue unboxes the aspect's Object result into the int count the body
		// returned.
		return Conversions.intValue(AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new ExtractService$AjcClosure27(new Object[] {this}), ajc$tjp_13));
	}

	static final int deleteAllExtractSessionsCreatedBeforeDBStart_aroundBody26(ExtractService ajc$this)
	{
		return ajc$this.m_extractSessionDao.deleteAllCreatedBeforeDBStart();
	}

	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public void dissociateAllExtractEntriesForWorkbook(Workbook viewSrcExtract) {
		AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new ExtractService$AjcClosure29(new Object[] {this, viewSrcExtract}), ajc$tjp_14);
	}

	static final void dissociateAllExtractEntriesForWorkbook_aroundBody28(ExtractService ajc$this, Workbook viewSrcExtract)
	{
		// Detaches every entry of the workbook without persisting a new one, leaving the workbook
		// with no entry. This is the first step of createExtractEntryForWorkbook on its own.
		ajc$this.m_extractDao.breakExtractAndWorkbookConnection(viewSrcExtract.getId());
	}

	@Override
	public List<Extract> getExtractsByDescriptor(String descriptor) {
		// Carries no transactional annotation, so this call goes straight to the DAO without
		// passing through the transaction aspect.
		return m_extractDao.findByDescriptor(descriptor);
	}

	/**
	 * The guid a session of this process is stored under: the core id (the part before any
	 * suffix) followed by this process's suffix, whichever form of the id the caller holds.
	 */
	private String getSessionGuid(String dataengineSessionId) {
		// Only the first dash counts. Example: "s123-abc" gives core id "s123", "s123" stays
		// "s123", and "a-b-c" gives "a". A null id throws NullPointerException here.
		int dash = dataengineSessionId.indexOf('-');
		String coreId = dash < 0 ? dataengineSessionId : dataengineSessionId.substring(0, dash);
		return m_configurationSupportService.getSessionGuid(coreId);
	}

	/**
	 * Orphans younger than extract.unknown.holdoff (seconds, the holdoff the reaper also gives
	 * extracts that it does not know) are left alone.
	 */
	private Date getOrphanCutoff() {
		// Example: a holdoff of 3600 makes the cutoff one hour before now, so only orphans older
		// than that are returned.
		return secondsAgo(m_app.getInt("extract.unknown.holdoff"));
	}

	private Date secondsAgo(int seconds) {
		// TimeUnit converts seconds to milliseconds in long arithmetic, so any int number of
		// seconds subtracts without overflow. Example: 30 gives now minus 30000 ms.
		return new Date(System.currentTimeMillis() - TimeUnit.SECONDS.toMillis(seconds));
	}

	private static void ajc$preClinit() {
		// Builds each part from the method's modifiers (1 is the public bit), name, declaring
		// class, colon-separated parameter types and names, declared exceptions (none) and return
		// type.
		Factory factory = new Factory("ExtractService.java", ExtractService.class);
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createExtractEntryForWorkbook", "com.elverel.model.workgroup.service.ExtractService", "java.lang.String:com.elverel.model.workgroup.Workbook", "webExtractId:w", "", "void"), 69);
		ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createExtractEntryForDatasource", "com.elverel.model.workgroup.service.ExtractService", "java.lang.String:com.elverel.model.workgroup.Datasource", "webExtractId:d", "", "void"), 88);
		ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getExtractForWorkbook", "com.elverel.model.workgroup.service.ExtractService", "com.elverel.model.workgroup.Workbook", "w", "", "com.elverel.model.workgroup.Extract"), 103);
		ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getExtractForDatasource", "com.elverel.model.workgroup.service.ExtractService", "com.elverel.model.workgroup.Datasource", "d", "", "com.elverel.model.workgroup.Extract"), 114);
		ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "associateExtractWithSession", "com.elverel.model.workgroup.service.ExtractService", "com.elverel.model.workgroup.Extract:java.lang.String:com.elverel.model.workgroup.ExtractSession$SessionType", "extract:dataengineSessionId:sessionType", "", "void"), 125);
		ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getExtractAssociatedWithSession", "com.elverel.model.workgroup.service.ExtractService", "java.lang.String:com.elverel.model.workgroup.ExtractSession$SessionType", "dataengineSessionId:sessionType", "", "com.elverel.model.workgroup.Extract"), 142);
		ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteDeadExtractSessions", "com.elverel.model.workgroup.service.ExtractService", "java.util.List:com.elverel.model.workgroup.ExtractSession$SessionType", "dataengineSessionIds:sessionType", "", "void"), 155);
		ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getOrphans", "com.elverel.model.workgroup.service.ExtractService", "", "", "", "com.elverel.model.workgroup.service.IExtractService$IOrphanedExtracts"), 180);
		ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getUnsortedOrphans", "com.elverel.model.workgroup.service.ExtractService", "", "", "", "java.util.List"), 216);
		ajc$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAllNonOrphans", "com.elverel.model.workgroup.service.ExtractService", "", "", "", "java.util.List"), 227);
		ajc$tjp_10 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getRecentNonOrphans", "com.elverel.model.workgroup.service.ExtractService", "", "", "", "java.util.List"), 238);
		ajc$tjp_11 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteExtract", "com.elverel.model.workgroup.service.ExtractService", "com.elverel.model.workgroup.Extract", "orphan", "", "void"), 257);
		ajc$tjp_12 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDescriptors", "com.elverel.model.workgroup.service.ExtractService", "", "", "", "java.util.List"), 268);
		ajc$tjp_13 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteAllExtractSessionsCreatedBeforeDBStart", "com.elverel.model.workgroup.service.ExtractService", "", "", "", "int"), 279);
		ajc$tjp_14 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "dissociateAllExtractEntriesForWorkbook", "com.elverel.model.workgroup.service.ExtractService", "com.elverel.model.workgroup.Workbook", "viewSrcExtract", "", "void"), 290);
	}
}
