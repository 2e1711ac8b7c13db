/*
 * Runnable that records a view-access audit entry for the user behind a cookie. It holds the
 * service, the cookie and the view id from construction until run time. runImpl passes itself and
 * a closure to Spring's annotation transaction aspect, and when the aspect continues, the closure
 * calls runImpl_aroundBody0. That method resolves the session, looks up the view and audits the
 * access. Any exception is logged rather than rethrown, and the thread State is reset both before
 * and after the work.
 */
package com.elverel.model.vizql.service.session;

import com.elverel.model.vizql.FailedAuthorizationException;
import com.elverel.model.vizql.util.State;
import com.elverel.model.workgroup.Session;
import com.elverel.model.workgroup.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

class VizqlSessionServiceClosure4 extends VizqlSessionService.InheritedThreadStateRunnable {

    final VizqlSessionService service;
    private final String cookie;
    private final int viewId;
    /**
     * Join-point descriptor for the execution of runImpl. It is filled once by ajc$preClinit in
     * the static initializer and handed to the transaction advice on each call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    VizqlSessionServiceClosure4(VizqlSessionService service, String cookie, int viewId) {
        this.service = service;
        this.cookie = cookie;
        this.viewId = viewId;
    }

    // Runs the audit body through the woven transaction aspect.
    @Override
    @Transactional(propagation=Propagation.REQUIRED, rollbackFor=Exception.class)
    public void runImpl() {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        // The closure's run reads this instance back from index 0, so the array must hold it
        // there.
        Object[] args = new Object[1];
        args[0] = this;
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new VizqlSessionService$4$AjcClosure1(args), ajc$tjp_0);
    }

    /**
     * Static so that the closure can call it with the instance passed in explicitly; all fields
     * are read through ajc$this.
     */
    static final void runImpl_aroundBody0(VizqlSessionServiceClosure4 ajc$this) {
        State.reset();
        try {
            Session wgSession = ajc$this.service.resolveUserAndSession(ajc$this.cookie);
            // No session for the cookie means there is nothing to audit; the finally block still
            // resets State.
            if (wgSession == null) {
                return;
            }
            View view = ajc$this.service.m_viewService.findViewById(ajc$this.viewId);
            ajc$this.service.m_auditService.auditAccessView(wgSession.getIUser(), view);
        } catch (FailedAuthorizationException e) {
            ajc$this.service.m_logger.error("Failed auditing access view for guest.", e);
            return;
        } catch (Exception e) {
            ajc$this.service.m_logger.error("Failed auditing access view.", e);
            return;
        } finally {
            // Runs on every exit path, including the early returns, so the work always ends with
            // State reset.
            State.reset();
        }
    }

    static {
        // Builds ajc$tjp_0 before any runImpl call can pass it to the aspect.
        VizqlSessionServiceClosure4.ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("VizqlSessionService.java", VizqlSessionServiceClosure4.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "runImpl", "com.elverel.model.vizql.service.session.VizqlSessionServiceClosure4", "", "", "", "void"), 1414);
    }
}
