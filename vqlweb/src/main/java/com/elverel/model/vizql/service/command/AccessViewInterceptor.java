/*
 * Records a view-access audit after a command completes, without making the command wait for it.
 * postProcess reads user, workbook, project, active sheet and site on the calling thread, then
 * hands only those values to an AccessViewAuditTask on a fixed pool built in init and drained in
 * shutDown. preProcess and postFinally pass through, and postProcess always returns the response
 * unchanged.
 */
package com.elverel.model.vizql.service.command;

import com.elverel.core.configuration.IApp;
import com.elverel.domain.user.IUserService;
import com.elverel.model.vizql.util.SessionAttributes;
import com.elverel.model.workgroup.service.IAuditService;
import com.elverel.model.workgroup.service.ISiteService;
import com.elverel.model.workgroup.service.IViewService;
import com.elverel.model.workgroup.service.IWorkbookService;
import com.elverel.model.workgroup.util.SessionSite;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Component
public class AccessViewInterceptor implements ICommandInterceptor {

    protected Log m_logger = LogFactory.getLog(getClass());

    /**
     * These package-private services are read directly by AccessViewAuditTask on pool threads.
     */
    @Autowired
    IApp m_app;

    @Autowired
    IWorkbookService m_workbookService;

    @Autowired
    IViewService m_viewService;

    @Autowired
    IUserService m_userService;

    @Autowired
    IAuditService m_auditService;

    @Autowired
    ISiteService m_siteService;

    /**
     * Created in init and shared by all requests; with a fixed pool, tasks queue when every thread
     * is busy.
     */
    ExecutorService m_threadPool;

    @PostConstruct
    void init() {
        // Thread count comes from configuration; newFixedThreadPool throws
        // IllegalArgumentException for zero or less, which fails bean initialisation.
        m_threadPool = Executors.newFixedThreadPool(m_app.getInt("vizqlserver.accessviewinterceptor.threads"));
    }

    @PreDestroy
    protected void shutDown() {
        shutdownAndAwaitTermination(m_threadPool);
    }

    /**
     * In the worst case this blocks about 20 seconds: 10 for tasks to finish, then 10 more after
     * interrupting them.
     */
    void shutdownAndAwaitTermination(ExecutorService pool) {
        pool.shutdown(); // Disable new tasks from being submitted
        try {
            // Wait a while for existing tasks to terminate
            if (!pool.awaitTermination(10, TimeUnit.SECONDS)) {
                pool.shutdownNow(); // Cancel currently executing tasks
                // Wait a while for tasks to respond to being cancelled
                if (!pool.awaitTermination(10, TimeUnit.SECONDS))
                    System.err.println("Pool did not terminate");
            }
        } catch (InterruptedException ie) {
            // (Re-)Cancel if current thread also interrupted
            pool.shutdownNow();
            // Preserve interrupt status
            Thread.currentThread().interrupt();

        }
    }

    @Override
    public CommandParams preProcess(CommandParams p) {
        return p;
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public CommandResponse postProcess(CommandParams p, CommandResponse r) {
        try {
            String userIdStr = SessionAttributes.get(p.session, SessionAttributes.SESSION_USER_ID);
            // A missing or non-numeric user id throws NumberFormatException here; the catch below
            // logs it and the response is still returned.
            Integer userId = Integer.valueOf(userIdStr);
            String workbookName = SessionAttributes.get(p.session, SessionAttributes.WORKBOOK_NAME);

            String projectIdStr = SessionAttributes.get(p.session, SessionAttributes.PROJECT_ID);

            // An empty project id skips auditing; checking before parsing keeps "" away from
            // Integer.valueOf.
            if ("".equals(projectIdStr)) {
                return r;
            }

            Integer projectId = Integer.valueOf(projectIdStr);

            // Captured here so the task needs no access to the session object.
            String activeSheetName = p.session.GetActiveSheet().Sheetname();

            Integer siteId = SessionSite.getSite().getId();

            // After shutdown, submit throws RejectedExecutionException, which the catch below
            // logs.
            m_threadPool.submit(new AccessViewAuditTask(this, siteId, userId, workbookName,
                    projectId, activeSheetName));
        } catch (Exception e) {
            m_logger.error("Failed auditing access view.", e);
        }

        return r;
    }

    @Override
    public void postFinally(CommandParams p) {}
}
