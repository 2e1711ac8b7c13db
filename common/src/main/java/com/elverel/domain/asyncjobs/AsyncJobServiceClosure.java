/*
 * Runnable that, for one job id, loads that job's entity through the service's DAO and stamps its
 * updated-at time with the current date inside a Spring transaction. run hands itself to the
 * around advice of AnnotationTransactionAspect, which opens or joins a transaction (REQUIRED,
 * rolling back on any Exception). The advice then proceeds through AsyncJobService$1$AjcClosure1
 * into run_aroundBody0. The static initializer builds the join point that describes run before any
 * instance can call it.
 */
package com.elverel.domain.asyncjobs;

import java.util.Date;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

class AsyncJobServiceClosure implements Runnable {

    AsyncJobServiceClosure(final AsyncJobService service, final int id) {
        this.service = service;
        this.jobId = id;
    }

    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    @Override
    public void run() {
        AnnotationTransactionAspect.aspectOf()
                                   .ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                                                                                                                            new AsyncJobService$1$AjcClosure1(new Object[] {
                                                                                                                                    this
                                                                                                                            }),
                                                                                                                            runJoinPoint);
    }

    // Body of run(), invoked inside the transaction by the aspect's closure
    static final void run_aroundBody0(final AsyncJobServiceClosure self) {
        final com.elverel.model.workgroup.AsyncJob asyncJob =
            self.service.m_asyncJobDao.findById(self.jobId);

        // If findById returns null, this line throws NullPointerException, which as an Exception
        // rolls the transaction back.
        asyncJob.setUpdatedAt(new Date());
    }

    /**
     * Set once during class initialization and passed to the aspect on every run call.
     */
    private static JoinPoint.StaticPart runJoinPoint;

    private final static void initJoinPoints() {
        final Factory factory = new Factory("AsyncJobService.java", AsyncJobServiceClosure.class);
        runJoinPoint =
            factory.makeSJP("method-execution",
                            factory.makeMethodSig("1", "run",
                                                  "com.elverel.domain.asyncjobs.AsyncJobService$1",
                                                  "", "", "", "void"), 258);
    }

    /**
     * run_aroundBody0 reads this field to reach the service's m_asyncJobDao directly.
     */
    final AsyncJobService service;

    private final int jobId;

    static {
        AsyncJobServiceClosure.initJoinPoints();
    }
}
