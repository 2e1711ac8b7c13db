/*
 * Lists the reasons scheduling can fail, binding each one to a fixed numeric code returned through
 * IErrorCode.getErrorCode; the values run in sequence from 120000 to 120014.
 */
package com.elverel.domain.backgroundjobs.exceptions.errorcodes;

import com.elverel.domain.exceptions.IErrorCode;

/**
 * Scheduling error codes
 * that start with 120XXX
 */
public enum SchedulingErrorCode implements IErrorCode {
  SCHEDULING_NULL_OR_EMPTY_SCHEDULE_IDS(120000),
  SCHEDULING_SCHEDULE_NOT_FOUND(120001),
  SCHEDULING_TASK_NOT_FOUND(120002),
  SCHEDULING_NAME_EMPTY(120003),
  SCHEDULING_NAME_TOO_LONG(120004),
  SCHEDULING_NAME_ALREADY_EXISTS(120005),
  SCHEDULING_START_TIME_VALUE_INVALID(120006),
  SCHEDULING_END_TIME_VALUE_INVALID(120007),
  SCHEDULING_RECURRENCE_MINUTES_VALUE_INVALID(120008),
  SCHEDULING_RECURRENCE_DAYS_OF_WEEK_VALUE_MISSING(120009),
  SCHEDULING_RECURRENCE_DAY_OF_MONTH_VALUE_MISSING(120010),
  SCHEDULING_PRIORITY_VALUE_INVALID(120011),
  SCHEDULING_EXTRACT_TASK_EXISTS_FOR_TARGET(120012),
  
  /**
   * The numbering continues in sequence across the blank line, and no two constants share a value.
   */
  SCHEDULING_INVALID_SCHEDULED_ACTION(120013),
  SCHEDULING_ACTION_DID_NOT_MATCH(120014);
  
  /**
   * Holds the numeric code given in each constant's declaration.
   */
  private int m_errorCode;
  
  private SchedulingErrorCode(int errorCode) {
    m_errorCode = errorCode;
  }
  
  @Override
  public int getErrorCode() {
    return m_errorCode;
  }
}
