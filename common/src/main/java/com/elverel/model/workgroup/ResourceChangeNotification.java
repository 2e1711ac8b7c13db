package com.elverel.model.workgroup;

import com.google.common.base.Preconditions;
import com.elverel.domain.site.ISite;
import com.elverel.domain.user.ISystemUser;
import com.elverel.domain.user.IUser;

import java.util.Date;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonValue;

/**
 * This class represents the JSON format that is broadcast when a resource is changed.
 * It has the top-level fields "instance", "resource", "event" and "data"; "data" holds
 * the attributes of the resource before ("resourceBefore") and after ("resourceAfter")
 * the change.
 */
public final class ResourceChangeNotification {

  /**
   * Each constant is serialized as its lower-cased name, so CREATE appears in the JSON as
   * "create".
   */
  public enum Operation {
    CREATE, UPDATE, DELETE;

    /**
     * Serializes the enum values in lower case
     */
    @Override
    @JsonValue
    public String toString() {
      return super.toString().toLowerCase();
    }
  }

  //objectType is the type, the others IDs are depending on the type of object
  public static final class Resource {
    /**
     * These strings become the "objectType" value, which tells readers which of the id fields
     * below are filled in.
     */
    private static final String INSTANCE      = "serverInstance";
    private static final String SITE          = "serverSite";
    private static final String USER          = "serverUser";
    private static final String SITE_USER     = "serverSiteUser";

    @JsonProperty(value="objectType")
    private String m_objectType;

    @JsonProperty(value="serverSiteId")
    private String m_serverSiteId;

    @JsonProperty(value="serverSiteUserId")
    private String m_serverSiteUserId;

    @JsonProperty(value="uid")
    private String m_uid;

    private Resource(
      String objectType,
      String siteId,
      String siteUserId,
      String userId)
    {
      // objectType is the only required field, because every factory below passes one of the
      // constants above; the id fields may be null.
      Preconditions.checkArgument(!StringUtils.isBlank(objectType), "objectType is required");
      m_objectType = objectType;
      m_serverSiteId = siteId;
      m_serverSiteUserId = siteUserId;
      m_uid = userId;
    }

    /**
     * Returns a {@link Resource} instance which represents a Site.
     *
     * @param site The site.
     * @return The {@link Resource} representing the site.
     */
    public static Resource createFromSite(ISite site)
    {
      // A null site throws here before any Resource is built, because getLuid is called on it.
      return createFromSite(site.getLuid());
    }

    public static Resource createFromSystemUser(ISystemUser systemUser)
    {
      // A system user carries only "uid"; the site and site-user ids stay null in the JSON.
      return new Resource(USER, null, null, systemUser.getAuthUserId());
    }

    /**
     * Returns a {@link Resource} instance which represents a User.
     *
     * @param user The user.
     * @return The {@link Resource} representing the site user.
     */
    public static Resource createFromUser(IUser user)
    {
      ISite site = user.getSite();
      // A user without a site still becomes a site-user resource, with a null serverSiteId.
      return createFromUser(site != null ? site.getLuid() : null, user.getLuid());
    }

    /**
     * Returns a {@link Resource} instance which represents a Site.
     *
     * @param siteLuid The site luid.
     * @return The {@link Resource} representing the site.
     * @deprecated Use the other createFromSite that takes the actual ISite object.
     */
    @Deprecated
    public static Resource createFromSite(String siteLuid)
    {
      return new Resource(SITE, siteLuid, null, null);
    }

    /**
     * Returns a {@link Resource} instance which represents a User.
     *
     * @param siteLuid The site luid.
     * @param userLuid The user luid.
     * @return The {@link Resource} representing the site user.
     * @deprecated Use the other createFromUser that takes the actual IUser object.
     */
    @Deprecated
    public static Resource createFromUser(String siteLuid, String userLuid)
    {
      // The user luid goes into serverSiteUserId, not into uid, which is set only for system
      // users.
      return new Resource(SITE_USER, siteLuid, userLuid, null);
    }

    /**
     * Returns a {@link Resource} instance which represents whoever
     * caused the change to the resource.
     *
     * @param user The user being used for operation.
     * @return The {@link Resource} representing the server instance if the user
     *         has no site, otherwise the {@link Resource} representing the user.
     */
    public static Resource createOperator(IUser user) {
      ISite site = user.getSite();
      if (site == null) {
        // A user with no site is reported as the server instance itself, with all ids null.
        return new Resource(INSTANCE, null, null, null);
      } else {
        return createFromUser(user);
      }
    }
  }

  public static class Event {

    @JsonProperty (value="timestamp")
    private Date m_timestamp;

    @JsonProperty (value="operation")
    private Operation m_operation;

    @JsonProperty (value="operator")
    private Resource m_operator;

    public Event (Date timestamp, Operation operation, Resource operator) {
      m_timestamp = timestamp;
      m_operation = operation;
      m_operator = operator;
    }

  }

  public static class Data {

    @JsonProperty (value="resourceBefore")
    private Map<String, Object> m_resourceBefore;

    @JsonProperty (value="resourceAfter")
    private Map<String, Object> m_resourceAfter;

    /**
     * The operation argument is not stored; only the two attribute maps are serialized.
     */
    public Data(Operation operation, Map<String, Object> newAttributes,
        Map<String, Object> oldAttributes) {
      m_resourceBefore = oldAttributes;
      m_resourceAfter = newAttributes;
    }
  }

  public static class Instance
  {
    @JsonProperty (value="serverInstanceId")
    private String m_serverInstanceId;

    public Instance(String serverInstanceId)
    {
      m_serverInstanceId = serverInstanceId;
    }
  }

  @JsonProperty (value="instance")
  private Instance m_instance;

  @JsonProperty (value="resource")
  private Resource m_resource;

  @JsonProperty (value="event")
  private Event m_event;

  @JsonProperty (value="data")
  private Data m_data;

  /**
   * Create ResourceChangeNotification object
   *
   * @param operatee The Resource entity that will be stamped into the "resource" field of the message
   * @param operator The Resource entity that will be stamped into the "operator" field of the message
   * @param operation The operation that was performed on the resource
   * @param newAttributes The attributes of the resource after the operation was performed
   * @param oldAttributes The attributes of the resource before the operation was performed
   */
  public ResourceChangeNotification(
    Resource operatee,
    Resource operator,
    Operation operation,
    Map<String, Object> newAttributes,
    Map<String, Object> oldAttributes)
  {
    m_resource = operatee;

    // At least one map is needed, because the timestamp is read from whichever one is present.
    if ((newAttributes == null) && (oldAttributes == null)) {
      throw new IllegalArgumentException("old and new attributes cannot both be null");
    }
    // Take the timestamp from the attributes of the resource that was changed,
    // falling back to the current time if none is present.
    Object updatedAt = (newAttributes == null)
      ? oldAttributes.get("updated_at")
      : newAttributes.get("updated_at");
    // A non-Date value under "updated_at" throws ClassCastException here rather than falling back
    // to the current time.
    Date timestamp = (updatedAt != null) ? (Date) updatedAt : (new Date());

    m_event = new Event(timestamp, operation, operator);
    // For CREATE, oldAttributes is normally null, and for DELETE newAttributes is, so that side
    // serializes as null.
    m_data = new Data(operation, newAttributes, oldAttributes);
  }

  /**
   * Until this is called, "instance" stays null in the JSON.
   */
  public void setLogicalServerInstanceId(String logicalServerInstanceId) {
    m_instance = new Instance(logicalServerInstanceId);
  }

}
