/*
 * Supplies the current time, or a time shifted forward or backward by a TimeInterval, as a Date.
 * Unlike the other interfaces here, it does not extend IBaseDao.
 */
package com.elverel.model.workgroup.dao;

import com.elverel.core.util.TimeInterval;

import java.util.Date;

public interface ITimestampDao {

    Date getTimestampCurrent();

    Date getTimestampForward(TimeInterval interval);

    Date getTimestampBackward(TimeInterval interval);
}
