/*
 * Answers whether a user holds a capability on a single datasource, workbook, view, project or
 * generic resource, always by passing a one-element id list to
 * IAuthorizationService.userHasCapabilityForResources. Every check reports to MetricsAspect before
 * and after its work, keyed by a static join point part built once in the static initializer. The
 * four typed methods also run under Spring's transaction aspect: they hand their arguments to an
 * AjcClosure, the aspect's around advice calls the closure's run, and run calls the matching
 * static aroundBody method, which does the null check, metrics and query.
 * userHasCapabilityForResource skips the transaction aspect and first turns the Cap enum into its
 * id.
 */
package com.elverel.model.workgroup.service;

import com.google.common.collect.Lists;
import com.elverel.aspects.MetricsAspect;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.content.IResource;
import com.elverel.domain.user.IUser;
import com.elverel.model.workgroup.Datasource;
import com.elverel.model.workgroup.Project;
import com.elverel.model.workgroup.View;
import com.elverel.model.workgroup.Workbook;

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
public class PermissionServiceImpl implements IPermissionService {

    private final IAuthorizationService m_authorizationService;
    /**
     * Static join point parts, one per public method: tjp_0 serves only the metrics calls of
     * userHasCapabilityForResource, while tjp_1 to tjp_4 serve both the transaction aspect and the
     * metrics calls of the four typed methods.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;

    static {
        // Runs during class initialization, so every static part is set before any method passes
        // it to an aspect.
        ajc$preClinit();
    }

    @Autowired
    public PermissionServiceImpl(IAuthorizationService authorizationService) {
        m_authorizationService = authorizationService;
    }

    /**
     * Resolves the Cap enum to its numeric id, then asks about that one resource; e.g. resourceId
     * 42 becomes the list [42]. It checks no argument for null, so a null user fails at
     * user.getId().
     */
    @Override
    public boolean userHasCapabilityForResource(IResource.Type resourceType, int resourceId, IUser user,
            ICapability.Cap cap) {
        try {
            // The finally block pairs this before call with an after call even when the lookup
            // throws.
            MetricsAspect.aspectOf().ajc$before$com_elverel_aspects_MetricsAspect$3$5f4147ed(ajc$tjp_0);
            int capabilityId = m_authorizationService.getCapability(cap).getId();
            return m_authorizationService.userHasCapabilityForResources(user.getId(),
                    resourceType, Lists.newArrayList(resourceId), capabilityId);
        } finally {
            MetricsAspect.aspectOf().ajc$after$com_elverel_aspects_MetricsAspect$4$5f4147ed(ajc$tjp_0);
        }
    }

    /**
     * The four typed methods share one shape: pack this and the arguments into slots 0 to 3, wrap
     * them in the matching closure, and let the transaction advice run the static body. SUPPORTS
     * joins a caller's transaction if one exists and otherwise runs without one; rollbackFor
     * extends rollback to checked exceptions.
     */
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
    public boolean userHasCapabilityForDatasource(Datasource datasource, IUser user,
            Integer capabilityId) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        // Slot order must match the closure's casts, with datasource in 1, user in 2 and
        // capability id in 3; reordering causes a ClassCastException in run.
        Object[] args = new Object[] { this, datasource, user, capabilityId };
        // The advice returns the body's boxed Boolean as Object, which booleanValue turns back
        // into a primitive.
        return Conversions.booleanValue(aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new PermissionServiceImpl$AjcClosure1(args), ajc$tjp_1));
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
    public boolean userHasCapabilityForWorkbook(Workbook workbook, IUser user,
            Integer capabilityId) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] args = new Object[] { this, workbook, user, capabilityId };
        return Conversions.booleanValue(aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new PermissionServiceImpl$AjcClosure3(args), ajc$tjp_2));
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
    public boolean userHasCapabilityForView(View view, IUser user,
            Integer capabilityId) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] args = new Object[] { this, view, user, capabilityId };
        // The static part passed here must describe this method, since the transaction aspect
        // takes the method signature from it.
        return Conversions.booleanValue(aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new PermissionServiceImpl$AjcClosure5(args), ajc$tjp_3));
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
    public boolean userHasCapabilityForProject(Project project, IUser user, Integer capabilityId) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] args = new Object[] { this, project, user, capabilityId };
        return Conversions.booleanValue(aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new PermissionServiceImpl$AjcClosure7(args), ajc$tjp_4));
    }

    // Method bodies run by the transaction aspect through the AjcClosure classes.

    static final boolean userHasCapabilityForDatasource_aroundBody0(PermissionServiceImpl ajc$this,
            Datasource datasource, IUser user, Integer capabilityId) {
        // Metrics start inside the transaction and before the null check, so a rejected call still
        // records a before and after pair.
        try {
            MetricsAspect.aspectOf().ajc$before$com_elverel_aspects_MetricsAspect$3$5f4147ed(ajc$tjp_1);
            // Any null argument is rejected up front with IllegalArgumentException rather than
            // failing deeper in the lookup.
            if (datasource == null || user == null || capabilityId == null) {
                throw new IllegalArgumentException("Datasource, User and Capability cannot be null");
            }
            // The capability id is passed as given, with no Cap lookup, and the resource type is
            // fixed to DATASOURCE.
            return ajc$this.m_authorizationService.userHasCapabilityForResources(user.getId(),
                    IResource.Type.DATASOURCE, Lists.newArrayList(datasource.getId()), capabilityId);
        } finally {
            MetricsAspect.aspectOf().ajc$after$com_elverel_aspects_MetricsAspect$4$5f4147ed(ajc$tjp_1);
        }
    }

    static final boolean userHasCapabilityForWorkbook_aroundBody2(PermissionServiceImpl ajc$this,
            Workbook workbook, IUser user, Integer capabilityId) {
        // Same sequence as the datasource body, with resource type WORKBOOK and static part tjp_2.
        try {
            MetricsAspect.aspectOf().ajc$before$com_elverel_aspects_MetricsAspect$3$5f4147ed(ajc$tjp_2);
            if (workbook == null || user == null || capabilityId == null) {
                throw new IllegalArgumentException("Workbook, User and Capability cannot be null");
            }
            return ajc$this.m_authorizationService.userHasCapabilityForResources(user.getId(),
                    IResource.Type.WORKBOOK, Lists.newArrayList(workbook.getId()), capabilityId);
        } finally {
            MetricsAspect.aspectOf().ajc$after$com_elverel_aspects_MetricsAspect$4$5f4147ed(ajc$tjp_2);
        }
    }

    static final boolean userHasCapabilityForView_aroundBody4(PermissionServiceImpl ajc$this,
            View view, IUser user, Integer capabilityId) {
        // Same sequence as the datasource body, with resource type VIEW and static part tjp_3.
        try {
            MetricsAspect.aspectOf().ajc$before$com_elverel_aspects_MetricsAspect$3$5f4147ed(ajc$tjp_3);
            if (view == null || user == null || capabilityId == null) {
                throw new IllegalArgumentException("View, User and Capability cannot be null");
            }
            return ajc$this.m_authorizationService.userHasCapabilityForResources(user.getId(),
                    IResource.Type.VIEW, Lists.newArrayList(view.getId()), capabilityId);
        } finally {
            MetricsAspect.aspectOf().ajc$after$com_elverel_aspects_MetricsAspect$4$5f4147ed(ajc$tjp_3);
        }
    }

    static final boolean userHasCapabilityForProject_aroundBody6(PermissionServiceImpl ajc$this,
            Project project, IUser user, Integer capabilityId) {
        // Same sequence as the datasource body, with resource type PROJECT and static part tjp_4.
        try {
            MetricsAspect.aspectOf().ajc$before$com_elverel_aspects_MetricsAspect$3$5f4147ed(ajc$tjp_4);
            if (project == null || user == null || capabilityId == null) {
                throw new IllegalArgumentException("Project, User, and Capability cannot be null");
            }
            return ajc$this.m_authorizationService.userHasCapabilityForResources(user.getId(),
                    IResource.Type.PROJECT, Lists.newArrayList(project.getId()), capabilityId);
        } finally {
            MetricsAspect.aspectOf().ajc$after$com_elverel_aspects_MetricsAspect$4$5f4147ed(ajc$tjp_4);
        }
    }

    /**
     * Creates each static part from a method-execution signature giving the declaring class,
     * colon-separated parameter types and names, and return type, matching the method it
     * describes.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("PermissionServiceImpl.java", PermissionServiceImpl.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "userHasCapabilityForResource",
                "com.elverel.model.workgroup.service.PermissionServiceImpl",
                "com.elverel.domain.content.IResource$Type:int:com.elverel.domain.user.IUser:com.elverel.domain.authorization.ICapability$Cap",
                "resourceType:resourceId:user:cap", "", "boolean"), 55);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "userHasCapabilityForDatasource",
                "com.elverel.model.workgroup.service.PermissionServiceImpl",
                "com.elverel.model.workgroup.Datasource:com.elverel.domain.user.IUser:java.lang.Integer",
                "datasource:user:capabilityId", "", "boolean"), 64);
        ajc$tjp_2 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "userHasCapabilityForWorkbook",
                "com.elverel.model.workgroup.service.PermissionServiceImpl",
                "com.elverel.model.workgroup.Workbook:com.elverel.domain.user.IUser:java.lang.Integer",
                "workbook:user:capabilityId", "", "boolean"), 77);
        ajc$tjp_3 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "userHasCapabilityForView",
                "com.elverel.model.workgroup.service.PermissionServiceImpl",
                "com.elverel.model.workgroup.View:com.elverel.domain.user.IUser:java.lang.Integer",
                "view:user:capabilityId", "", "boolean"), 89);
        ajc$tjp_4 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "userHasCapabilityForProject",
                "com.elverel.model.workgroup.service.PermissionServiceImpl",
                "com.elverel.model.workgroup.Project:com.elverel.domain.user.IUser:java.lang.Integer",
                "project:user:capabilityId", "", "boolean"), 101);
    }
}
