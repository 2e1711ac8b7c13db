/*
 * Looks up View records through the view DAO, routing five annotated lookups through Spring's
 * AspectJ transaction aspect. Each of those public methods packs the service and its arguments
 * into an Object array and wraps it in the matching ViewService$AjcClosure. It then hands the
 * closure and a static join point to the aspect's around advice. The advice applies the method's
 * @Transactional settings and runs the closure, which calls the static aroundBody method holding
 * the real DAO call. The join points are built once during class initialization.
 * findViewsByWorkbook skips the aspect and calls the DAO directly.
 */
package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.View;
import com.elverel.model.workgroup.Workbook;
import com.elverel.model.workgroup.dao.ICommentDao;
import com.elverel.model.workgroup.dao.IViewDao;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

@Service
public class ViewService implements IViewService {

    /**
     * Injected by Spring. Every lookup body reads it through the service passed to the static body
     * method, so it must be set before any lookup runs.
     */
    @Autowired
    IViewDao m_viewDao;

    @Autowired
    ICommentDao m_commentDao;

    // join points of the transactional methods, run through the transaction aspect
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;

    static {
        // Fills the ajc$tjp fields during class initialization, so they are set before any
        // instance method can pass one to the advice.
        ajc$preClinit();
    }

    @Override
    @Transactional (rollbackFor=Exception.class, propagation = Propagation.SUPPORTS)
    public View findViewById(int viewId) {
        // aspectOf returns the single aspect instance. It reads this method's @Transactional
        // settings through the join point passed with the call.
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        // Slot 0 holds the service and slot 1 the boxed id. The closure reads slot 1 and takes its
        // target from the advice's arguments.
        Object[] state = new Object[] { this, Conversions.intObject(viewId) };
        // With SUPPORTS the call joins a running transaction or runs without one.
        // rollbackFor=Exception rolls a joined transaction back on checked exceptions as well. The
        // advice returns Object, hence the cast.
        return (View) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new ViewService$AjcClosure1(state), ajc$tjp_0);
    }

    @Override
    public List<View> findViewsByWorkbook(Workbook workbook) {
        // Carries no annotation, so it runs under whatever transaction the caller already has.
        return m_viewDao.findViewsByWorkbook(workbook);
    }

    @Override
    @Transactional (rollbackFor=Exception.class, propagation = Propagation.SUPPORTS)
    public View findViewByLuid(String luid, int siteId) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        // siteId is boxed for the Object array. ViewService$AjcClosure3 unboxes it, and ajc$tjp_1
        // is this method's join point.
        Object[] state = new Object[] { this, luid, Conversions.intObject(siteId) };
        return (View) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new ViewService$AjcClosure3(state), ajc$tjp_1);
    }

    @Override
    @Transactional (rollbackFor=Exception.class, propagation = Propagation.SUPPORTS)
    public View findViewByNameAndWorkbook(String name, Workbook workbook) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        // The name and workbook are stored as is. Their null checks happen only inside the body,
        // after the advice has begun.
        Object[] state = new Object[] { this, name, workbook };
        return (View) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new ViewService$AjcClosure5(state), ajc$tjp_2);
    }

    @Override
    @Transactional (rollbackFor=Exception.class, propagation = Propagation.SUPPORTS)
    public View findViewByNameWorkbookAndProject(String viewName, String workbookName,
                                                 Integer projectId) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        // All three arguments are already objects, so no boxing is needed. ajc$tjp_3 pairs with
        // ViewService$AjcClosure7.
        Object[] state = new Object[] { this, viewName, workbookName, projectId };
        return (View) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new ViewService$AjcClosure7(state), ajc$tjp_3);
    }

    @Override
    @Transactional (rollbackFor=Exception.class, propagation = Propagation.SUPPORTS)
    public View findViewBySheetIdWorkbookIdAndSiteId(String sheetId, Integer workbookId, Integer siteId)
    {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        // Sheet id and both Integer ids are stored as is for ViewService$AjcClosure9, with
        // ajc$tjp_4 as the join point.
        Object[] state = new Object[] { this, sheetId, workbookId, siteId };
        return (View) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new ViewService$AjcClosure9(state), ajc$tjp_4);
    }

    static final View findViewById_aroundBody0(ViewService service, int viewId) {
        // The real lookup run inside the advice. The int id is boxed to Integer for the DAO's
        // findById.
        return service.m_viewDao.findById(Integer.valueOf(viewId));
    }

    static final View findViewByLuid_aroundBody2(ViewService service, String luid, int siteId) {
        return service.m_viewDao.findByLuid(luid, siteId);
    }

    static final View findViewByNameAndWorkbook_aroundBody4(ViewService service, String name, Workbook workbook) {
        // Rejects null inputs before any DAO access. The IllegalArgumentException propagates out
        // through the advice to the caller.
        if (name == null) {
            throw new IllegalArgumentException("Name parameter must be non-null");
        }
        if (workbook == null) {
            throw new IllegalArgumentException("Workbook parameter must be non-null");
        }

        View view = null;
        // For a workbook whose getId() is null, the DAO is never queried and the method returns
        // null. An unsaved workbook therefore yields null without a query.
        if (workbook.getId() != null) {
            view = service.m_viewDao.findByNameAndWorkbook(name, workbook);
        }
        return view;
    }

    static final View findViewByNameWorkbookAndProject_aroundBody6(ViewService service, String viewName,
                                                                   String workbookName, Integer projectId) {
        // Passes all three arguments straight to the DAO, nulls included, without checking them.
        return service.m_viewDao.findByNameWorkbookAndProject(viewName, workbookName, projectId);
    }

    static final View findViewBySheetIdWorkbookIdAndSiteId_aroundBody8(ViewService service, String sheetId,
                                                                       Integer workbookId, Integer siteId) {
        // Delegates directly. Any null handling for the sheet or ids is left to the DAO.
        return service.m_viewDao.findBySheetIdWorkbookIdAndSiteId(sheetId, workbookId, siteId);
    }

    private static void ajc$preClinit() {
        // One factory, tied to this class, builds every join point so they share the same source
        // and declaring type.
        Factory factory = new Factory("ViewService.java", ViewService.class);
        // Each static part describes one method: modifier flags ("1" is the public bit), declaring
        // type, colon-separated parameter types and names, and return type. Index 0 belongs to
        // findViewById, and indexes 1 to 4 follow the order of the public transactional methods.
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "findViewById", "com.elverel.model.workgroup.service.ViewService",
                "int", "viewId", "", "com.elverel.model.workgroup.View"), 42);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "findViewByLuid", "com.elverel.model.workgroup.service.ViewService",
                "java.lang.String:int", "luid:siteId", "", "com.elverel.model.workgroup.View"), 48);
        ajc$tjp_2 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "findViewByNameAndWorkbook",
                "com.elverel.model.workgroup.service.ViewService",
                "java.lang.String:com.elverel.model.workgroup.Workbook", "name:workbook", "",
                "com.elverel.model.workgroup.View"), 58);
        ajc$tjp_3 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "findViewByNameWorkbookAndProject",
                "com.elverel.model.workgroup.service.ViewService",
                "java.lang.String:java.lang.String:java.lang.Integer", "viewName:workbookName:projectId", "",
                "com.elverel.model.workgroup.View"), 78);
        ajc$tjp_4 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "findViewBySheetIdWorkbookIdAndSiteId",
                "com.elverel.model.workgroup.service.ViewService",
                "java.lang.String:java.lang.Integer:java.lang.Integer", "sheetId:workbookId:siteId", "",
                "com.elverel.model.workgroup.View"), 89);
    }
}
