/*
 * Tests ScheduleRunner with a real SchedulingService, WorkerRegistry and
 * DeleteOldBackgroundJobsWorker, while JDK proxies play the schedule DAO, task DAO, site DAO and
 * job service. The proxies read schedules and tasks from this test's lists and record every queued
 * job in another list. Each test adds an active daily schedule whose next run is an hour before or
 * after now, attaches one task, calls runScheduledTasks once, and then checks the queued jobs or
 * the schedule's next run time.
 */
package com.elverel.backgrounder.runner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.domain.backgroundjobs.ISchedule;
import com.elverel.model.workgroup.BackgroundJob;
import com.elverel.model.workgroup.Schedule;
import com.elverel.model.workgroup.Task;
import com.elverel.model.workgroup.dao.IScheduleDao;
import com.elverel.model.workgroup.dao.ISiteDao;
import com.elverel.model.workgroup.dao.ITaskDao;
import com.elverel.model.workgroup.service.IBackgroundJobService;
import com.elverel.model.workgroup.service.SchedulingService;
import com.elverel.model.workgroup.util.BackgroundJobType;
import com.elverel.model.workgroup.workers.DeleteOldBackgroundJobsWorker;
import com.elverel.model.workgroup.workers.WorkerRegistry;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;

/**
 * ScheduleRunner over the project's SchedulingService, WorkerRegistry and a real worker, with the
 * schedule and task DAOs and the job queue as small doubles.
 */
public class ScheduleRunnerTest {
    /**
     * 3,600,000 ms; an hour's margin keeps a schedule clearly due or clearly not due however
     * slowly the test runs.
     */
    private static final long HOUR_MILLIS = 60 * 60 * 1000;

    /**
     * JUnit 4 builds a new instance for each test method, so these lists start empty in every
     * test.
     */
    private final List<Schedule> m_schedules = new ArrayList<Schedule>();
    private final List<Task> m_tasks = new ArrayList<Task>();
    private final List<BackgroundJob> m_queuedJobs = new ArrayList<BackgroundJob>();
    private ScheduleRunner m_runner;

    @Before
    public void setUp() {
        // Only queueJob is handled: it records the job and hands it back. Any other call throws,
        // so an unexpected use of the service fails the test.
        final IBackgroundJobService jobService = fake(IBackgroundJobService.class, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (method.getName().equals("queueJob")) {
                    m_queuedJobs.add((BackgroundJob) args[0]);
                    return args[0];
                }
                throw new UnsupportedOperationException(method.getName());
            }
        });
        IScheduleDao scheduleDao = fake(IScheduleDao.class, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                // Returns the live list, so schedules added after setUp are still seen.
                if (method.getName().equals("getAllSchedules")) {
                    return m_schedules;
                }
                if (method.getName().equals("merge")) {
                    // merge hands back the very object it was given, so the Schedule the test
                    // holds is the one it reads afterwards.
                    return args[0];
                }
                throw new UnsupportedOperationException(method.getName());
            }
        });
        ITaskDao taskDao = fake(ITaskDao.class, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                // Matches by identity, so a task belongs only to the exact Schedule instance it
                // was built with. Calls of another arity throw.
                if (method.getName().equals("findBySchedule") && args.length == 1) {
                    List<Task> tasks = new ArrayList<Task>();
                    for (Task task : m_tasks) {
                        if (task.getSchedule() == args[0]) {
                            tasks.add(task);
                        }
                    }
                    return tasks;
                }
                throw new UnsupportedOperationException(method.getName());
            }
        });
        ConfigurationSupportService configurationSupportService = new ConfigurationSupportService() {
            @Override
            public TimeZone getGUITimeZone() {
                // Fixing the GUI zone to UTC keeps the service's time zone independent of the
                // host.
                return TimeZone.getTimeZone("UTC");
            }
        };
        // With a null handler, fake installs one that throws, so any site lookup fails the test.
        SchedulingService schedulingService = new SchedulingService(scheduleDao, taskDao,
            fake(ISiteDao.class, null), configurationSupportService);

        DeleteOldBackgroundJobsWorker worker = new DeleteOldBackgroundJobsWorker(jobService) {
            {
                // The instance initializer also sets the inherited field to the recording proxy,
                // so the worker queues its jobs there.
                m_backgroundJobService = jobService;
            }
        };
        DefaultListableBeanFactory beanFactory = new DefaultListableBeanFactory();
        // WorkerRegistry is built over this factory, so this one worker is the only bean it can
        // find.
        beanFactory.registerSingleton("deleteOldBackgroundJobsWorker", worker);

        m_runner = new ScheduleRunner(schedulingService, new WorkerRegistry(beanFactory));
    }

    @Test
    public void queuesTheJobOfATaskWhoseScheduleIsDue() {
        // The schedule became due an hour ago, so exactly one DeleteOldBackgroundJobs job is
        // expected.
        addTask(addSchedule(1, new Date(System.currentTimeMillis() - HOUR_MILLIS)));

        m_runner.runScheduledTasks();

        assertEquals(1, m_queuedJobs.size());
        assertEquals(BackgroundJobType.DeleteOldBackgroundJobs.getJobType(), m_queuedJobs.get(0).getJobType());
    }

    @Test
    public void leavesATaskWhoseScheduleIsNotDue() {
        // The next run is an hour ahead, so nothing may be queued.
        addTask(addSchedule(1, new Date(System.currentTimeMillis() + HOUR_MILLIS)));

        m_runner.runScheduledTasks();

        assertEquals(0, m_queuedJobs.size());
    }

    @Test
    public void movesTheNextRunOfADueScheduleAfterNow() {
        Schedule due = addSchedule(1, new Date(System.currentTimeMillis() - HOUR_MILLIS));
        addTask(due);
        // Captured before the run; the new next-run time must fall strictly after it.
        Date beforeRun = new Date();

        m_runner.runScheduledTasks();

        assertTrue(due.getRunNextAt().after(beforeRun));
    }

    private Schedule addSchedule(int id, Date runNextAt) {
        Schedule schedule = new Schedule();
        schedule.setId(id);
        schedule.setActive(true);
        schedule.setScheduleType(ISchedule.ScheduleType.DAILY);
        schedule.setStartAtMinute(0);
        schedule.setRunNextAt(runNextAt);
        m_schedules.add(schedule);
        return schedule;
    }

    private void addTask(Schedule schedule) {
        Task task = new Task(schedule, Task.TaskType.DeleteOldBackgroundJobsTask);
        // Ids run 1, 2, … in the order the tasks were added.
        task.setId(m_tasks.size() + 1);
        m_tasks.add(task);
    }

    @SuppressWarnings("unchecked")
    private static <T> T fake(Class<T> type, InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(ScheduleRunnerTest.class.getClassLoader(), new Class<?>[] {type},
            handler != null ? handler : new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) {
                    throw new UnsupportedOperationException(method.getName());
                }
            });
    }
}
