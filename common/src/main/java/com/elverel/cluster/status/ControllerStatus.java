package com.elverel.cluster.status;

import org.apache.commons.lang.NullArgumentException;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * The controller status includes the current state, whether it is the current
 * leader or not, and the PID.
 */
public class ControllerStatus {
  private final ControllerState m_state;
  private final int m_pid;
  private final boolean m_leader;

  public ControllerStatus(ControllerState controllerState, int pID,
        boolean isLeader) {
    // The check runs before any field is set, so no instance ever holds a null state and toString
    // can call name() safely.
    if (controllerState == null) {
      throw new NullArgumentException("state");
    }
    this.m_state = controllerState;
    // The PID is stored as given, with no range check; zero or negative values pass through.
    this.m_pid = pID;
    this.m_leader = isLeader;
  }

  /**
   * @return The current controller state.
   */
  public ControllerState getState() {
      return m_state;
  }

  /**
   * @return The controller's PID (process ID)
   */
  public int getPID() {
    return m_pid;
  }

  /**
   * @return true iff this is the current leader of the cluster.
   */
  public boolean isLeader() {
    return m_leader;
  }

  /**
   * SHORT_PREFIX_STYLE prints the simple class name, for example
   * ControllerStatus[state=ACTIVE,isLeader=true,pid=42].
   */
  @Override
  public String toString() {
    return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
      .append("state", m_state.name())
      .append("isLeader", m_leader)
      .append("pid", m_pid)
      .toString();
  }
}
