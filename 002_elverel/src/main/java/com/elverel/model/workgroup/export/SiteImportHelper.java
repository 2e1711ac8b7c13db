package com.elverel.model.workgroup.export;

import com.google.common.collect.ImmutableList;
import com.elverel.aspects.search.RequiresIndexUpdateAspect;
import com.elverel.core.search.annotations.RequiresIndexUpdate;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.search.IPendingSearchUpdate;
import com.elverel.model.workgroup.ExportableType;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.dao.IExportableTypeDao;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

public class SiteImportHelper implements IImportHelper {

    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;

    static {
        ajc$preClinit();
    }

    private final ExportableType m_exportableType;
    private final List<IImportMapper> m_importMappers;
    private final String m_siteUrlNamespace;
    private final int m_oldSiteId;
    private final IExportableTypeDao m_exportableTypeDao;

    @Autowired
    SiteImportHelper(IExportableTypeDao exportableTypeDao, Site site) {
        m_exportableTypeDao = exportableTypeDao;
        // Unlike SiteExportHelper, a missing exportable type is not checked here and leaves the
        // field null.
        m_exportableType = exportableTypeDao.findByName(ExportableType.ExportableTypeName.SITE);

        // Mappers are kept in this fixed order in an immutable list, and callers cannot change it.
        m_importMappers = new ImmutableList.Builder<IImportMapper>()
                .add(new SystemUserNameMapper())
                .add(new ScheduleMapper())
                .add(new SiteMapper(site))
                .add(new DomainMapperForGroups())
                .build();
        m_siteUrlNamespace = site.getUrlNamespace();
        // The id is captured before import, because afterImport may give the site a new id.
        m_oldSiteId = site.getId();
    }

    @Override
    public String getContext() {
        return m_siteUrlNamespace;
    }

    @Override
    public List<IImportMapper> getImportMappers() {
        return m_importMappers;
    }

    @Override
    public ExportableType getExportableType() {
        return m_exportableType;
    }

    @RequiresIndexUpdate
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    @Override
    public void cleanupBeforeImportRows(IPendingItemsTracker tracker, String productionSchema) {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[] {tracker, productionSchema});
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SiteImportHelper$AjcClosure3(new Object[] {this, tracker, productionSchema, ajc$joinPoint}), ajc$tjp_0);
    }

    static final void cleanupBeforeImportRows_aroundBody0(SiteImportHelper ajc$this, IPendingItemsTracker tracker, String productionSchema, JoinPoint ajc$joinPoint) {
        // drop the current site row so that the one from the workgroup being
        // imported replaces it.
        ajc$this.m_exportableTypeDao.dropAndReplaceRow(productionSchema, "sites", "url_namespace", ajc$this.m_siteUrlNamespace);
        // The search index entry is removed under the old id, since that row is being dropped.
        tracker.addSiteForIndexing(IPendingSearchUpdate.IndexOperation.DELETE, ajc$this.m_oldSiteId);
    }

    static final void cleanupBeforeImportRows_aroundBody2(SiteImportHelper ajc$this, IPendingItemsTracker tracker, String productionSchema, JoinPoint ajc$joinPoint) {
        RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new SiteImportHelper$AjcClosure1(new Object[] {ajc$this, tracker, productionSchema, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
    }

    @RequiresIndexUpdate
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    @Override
    public void afterImport(IPendingItemsTracker tracker) {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_1, this, this, new Object[] {tracker});
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SiteImportHelper$AjcClosure7(new Object[] {this, tracker, ajc$joinPoint}), ajc$tjp_1);
    }

    static final void afterImport_aroundBody4(SiteImportHelper ajc$this, IPendingItemsTracker tracker, JoinPoint ajc$joinPoint) {
        // the site in the import may have a different id from the current site
        // with that url_namespace, so update the site id.
        ajc$this.m_exportableTypeDao.fixSysAdminsUserTable(ajc$this.m_siteUrlNamespace);
        int newSiteId = ajc$this.m_exportableTypeDao.updateSiteId(ajc$this.m_siteUrlNamespace);
        // Children are reindexed under the id the site has after the import.
        tracker.addSiteForIndexing(IPendingSearchUpdate.IndexOperation.UPDATE_CHILDREN, newSiteId);
    }

    static final void afterImport_aroundBody6(SiteImportHelper ajc$this, IPendingItemsTracker tracker, JoinPoint ajc$joinPoint) {
        RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new SiteImportHelper$AjcClosure5(new Object[] {ajc$this, tracker, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("SiteImportHelper.java", SiteImportHelper.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "cleanupBeforeImportRows", "com.elverel.model.workgroup.export.SiteImportHelper", "com.elverel.domain.search.IPendingItemsTracker:java.lang.String", "tracker:productionSchema", "", "void"), 73);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "afterImport", "com.elverel.model.workgroup.export.SiteImportHelper", "com.elverel.domain.search.IPendingItemsTracker", "tracker", "", "void"), 93);
    }
}
