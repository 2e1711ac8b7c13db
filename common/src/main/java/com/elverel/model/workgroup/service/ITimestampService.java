/*
 * Interface giving the current timestamp, or one moved forward or backward by a TimeInterval.
 */
package com.elverel.model.workgroup.service;

import com.elverel.core.util.TimeInterval;

import java.util.Date;

public interface ITimestampService {

  public Date getTimestampCurrent();

  public Date getTimestampForward(TimeInterval timeInterval);
  
  public Date getTimestampBackward(TimeInterval timeInterval);
}
