package com.elverel.backgrounder.runner;

import com.elverel.model.workgroup.Schedule;
import com.elverel.model.workgroup.Task;
import com.elverel.model.workgroup.service.ISchedulingService;
import com.elverel.model.workgroup.util.BackgroundJobType;
import com.elverel.model.workgroup.workers.AbstractWorker;
import com.elverel.model.workgroup.workers.WorkerRegistry;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Turns the tasks of due schedules into background jobs: each task is handed to the worker of its
 * job type, then each due schedule's next run time is moved on.
 */
@Component
public class ScheduleRunner {
  private static Log s_logger = LogFactory.getLog(ScheduleRunner.class);

  private final ISchedulingService m_schedulingService;
  private final WorkerRegistry m_workerRegistry;

  @Autowired
  public ScheduleRunner(final ISchedulingService schedulingService,
      final WorkerRegistry workerRegistry) {
    m_schedulingService = schedulingService;
    m_workerRegistry = workerRegistry;
  }

  /**
   * Queues the jobs of every task whose schedule is due. A task of an unknown type, without a
   * worker or failing to queue is logged and skipped, so the other tasks still run.
   */
  public void runScheduledTasks() {
    // Keyed by schedule id, so several tasks on one schedule advance it only once, in the order
    // first seen.
    final Map<Integer, Schedule> dueSchedules = new LinkedHashMap<Integer, Schedule>();
    for (Task task : m_schedulingService.getRunnableTasks()) {
      final Schedule schedule = task.getSchedule();
      // Recorded before the try, so the schedule is advanced even when its task has no worker or
      // fails to queue.
      dueSchedules.put(schedule.getId(), schedule);

      try {
        final BackgroundJobType jobType = task.getType().getBackgroundJobType();
        final AbstractWorker worker = m_workerRegistry.getWorker(jobType);
        if (worker == null) {
          s_logger.info("There are no defined workers for the job type " + jobType.getJobType());
          continue;
        }
        s_logger.info("Adding task " + jobType.getJobName() + " id " + task.getId()
                      + " to background queue.");
        worker.addTaskToBackgroundJobQueue(task);
      } catch (Exception ex) {
        s_logger.error("Failed to add task " + task.getTypeName() + " id " + task.getId()
                       + " for schedule id " + schedule.getId(), ex);
      }
    }

    // Runs after every task has been tried. An exception here is not caught, and it leaves the
    // remaining schedules unchanged.
    for (Schedule schedule : dueSchedules.values()) {
      m_schedulingService.updateRunNextAt(schedule);
    }
  }
}
