/*
 * Job constants: background priorities, where a lower number is a higher priority, and progress
 * markers.
 */
package com.elverel.model.workgroup.util;

public class JobConstants
{
  public static final Integer BG_HIGHEST_PRIORITY = 0;
  public static final Integer BG_RAISED_PRIORITY = 7;
  public static final Integer BG_DEFAULT_PRIORITY = 10;
  public static final Integer BG_LOWEST_PRIORITY = 100;

  /**
   * Progress runs from 0 to 100, and -1 means the job has not started.
   */
  public static final int PROGRESS_PENDING = -1;
  public static final int PROGRESS_STARTED = 0;
  public static final int PROGRESS_COMPLETE = 100;
}
