/*
 * Lists the reasons a subscription can fail, with fixed numeric codes 150000 to 150002 exposed
 * through IErrorCode.getErrorCode.
 */
package com.elverel.domain.backgroundjobs.exceptions.errorcodes;

import com.elverel.domain.exceptions.IErrorCode;

/**
 * Subscription error codes
 * that start with 150XXX
 */
public enum SubscriptionErrorCode implements IErrorCode {
  SUBSCRIPTION_INVALID_SCHEDULE_TYPE(150000),
  SUBSCRIPTION_SUBJECT_TOO_LONG(150001),
  SUBSCRIPTION_SUBJECT_BLANK(150002);

  /**
   * Holds the code given in each constant's declaration.
   */
  private int m_errorCode;

  private SubscriptionErrorCode(int errorCode) {
    m_errorCode = errorCode;
  }

  @Override
  public int getErrorCode() {
    return m_errorCode;
  }
}
