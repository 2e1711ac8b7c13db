package com.elverel.cluster.status;

import org.apache.commons.lang.NullArgumentException;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Status information for the PostGres node.
 */
public class PostgresStatus {
  private final PostgresState m_state;
  private final int m_pid;

  public PostgresStatus(PostgresState disAvailable, int processId) {
    // The check comes first, so m_state is never null and toString can call name() without a
    // guard.
    if (disAvailable == null) {
      throw new NullArgumentException("state");
    }
    this.m_state = disAvailable;
    // The PID is stored without validation.
    this.m_pid = processId;
  }

  /**
   * @return The current postgres state.
   */
  public PostgresState getState() {
    return m_state;
  }

  /**
   * @return The PID (process ID) running the postgres node.
   */
  public int getPid() {
    return m_pid;
  }

  @Override
  public String toString() {
    return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
      .append("state", m_state.name())
      .append("pid", m_pid)
      .toString();
  }
}
