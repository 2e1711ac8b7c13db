package com.elverel.cluster.storage;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Status held by the controller regarding storage space.
 */
public class StorageServiceResult {
  private final String m_workerName;
  private final String m_path;
  private final ResourceType m_resourceType;
  private final long m_totalSpace;
  private final long m_usedSpace;
  private final long m_lastUpdateDate;
  private final State m_state;

  /**
   * Unlike the status classes, this constructor checks nothing: any reference may be null, and
   * usedSpace is not compared with totalSpace.
   */
  public StorageServiceResult(String workerName, String path, ResourceType resourceType,
    long totalSpace, long usedSpace, long lastUpdateDate, State state) {
    this.m_workerName = workerName;
    this.m_path = path;
    this.m_resourceType = resourceType;
    this.m_totalSpace = totalSpace;
    this.m_usedSpace = usedSpace;
    this.m_lastUpdateDate = lastUpdateDate;
    this.m_state = state;
  }

  /**
   * @return Name of the worker which this information came from.
   */
  public String getWorkerName() {
    return m_workerName;
  }

  /**
   * @return Resource path this storage service result is talking about.
   */
  public String getPath() {
    return m_path;
  }

  /**
   * @return Type of resource this Storage Service result is talking about.
   */
  public ResourceType getResourceType() {
    return m_resourceType;
  }

  /**
   * @return Total space of the resource.
   */
  public long getTotalSpace() {
    return m_totalSpace;
  }

  /**
   * @return Used space of the resource.
   */
  public long getUsedSpace() {
    return m_usedSpace;
  }

  /**
   * @return Time stamp of last time when status was updated.
   */
  public long getLastUpdateDate() {
    return m_lastUpdateDate;
  }

  /**
   * @return State of system with regards to storage states.
   */
  public State getState() {
    return m_state;
  }

  /**
   * The enums and strings are appended as objects rather than through name(), so null fields print
   * as the builder's null text instead of throwing.
   */
  @Override
  public String toString() {
    // With a total of 100 and 25 used, for example, the output reads totalSpace=100,usedSpace=25;
    // no percentage is computed.
    return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
      .append("workerName", m_workerName)
      .append("path", m_path)
      .append("resourceType", m_resourceType)
      .append("totalSpace", m_totalSpace)
      .append("usedSpace", m_usedSpace)
      .append("lastUpdateDate", m_lastUpdateDate)
      .append("state", m_state)
      .toString();
  }
}
