/*
 * Holds one site's data as a mutable bean that JsonHelper converts to and from JSON, with the
 * annotation marking null fields to be left out. The setters check every field except state and
 * users, rejecting null, and also empty for strings. The full constructor goes through those
 * setters, so a Site built that way has its id, name, server site id, URI and instance domain set.
 * The @JsonIgnore marks keep the is* state tests out of the serialized properties. Equality and
 * hashing both cover all seven fields, including the user set.
 */
package com.elverel.multiinstance.data.client;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Sets;
import com.elverel.hostedutils.JsonHelper;

import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * The site data.
 */
@JsonSerialize(include= JsonSerialize.Inclusion.NON_NULL)
public final class Site implements ISite
{
    private UUID m_id;
    private String m_name;
    private UUID m_serverSiteId;
    private String m_uri;
    private String m_instanceDomain;
    private SiteState m_state;
    /**
     * Starts as an empty mutable set so addUser works on a new Site. getUsers returns this same
     * set, and setUsers stores the caller's set without copying, so changes made through either
     * reference are shared.
     */
    private Set<String> m_users = Sets.newHashSet();

    public Site()
    {
    }

    /**
     * Each argument goes through its setter, so the same checks apply. A failing check throws
     * before the later fields are assigned.
     */
    public Site(UUID id, String name, UUID serverSiteId, String uri, String instanceDomain, SiteState state)
    {
        setId(id);
        setName(name);
        setServerSiteId(serverSiteId);
        setUri(uri);
        setInstanceDomain(instanceDomain);
        setState(state);
    }

    @Override
    public UUID getId()
    {
        return (m_id);
    }

    public void setId(UUID id)
    {
        Preconditions.checkNotNull(id, "The id of the site can not be null.");
        m_id = id;
    }

    @Override
    public String getName()
    {
        return (m_name);
    }

    public void setName(String name)
    {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(name), "The name of the site can not be null or empty");
        m_name = name;
    }

    @Override
    public UUID getServerSiteId()
    {
        return (m_serverSiteId);
    }

    public void setServerSiteId(UUID serverSiteId)
    {
        Preconditions.checkNotNull(serverSiteId, "The server site id can not be null");
        m_serverSiteId = serverSiteId;
    }

    @Override
    public String getUri()
    {
        return (m_uri);
    }

    public void setUri(String uri)
    {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(uri), "The URI of the site can not be null or empty");
        m_uri = uri;
    }

    @Override
    public String getInstanceDomain()
    {
        return (m_instanceDomain);
    }

    public void setInstanceDomain(String instanceDomain)
    {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(instanceDomain),
                "The instance domain can not be null or empty");
        m_instanceDomain = instanceDomain;
    }

    @Override
    public SiteState getState()
    {
        return (m_state);
    }

    /**
     * This setter has no check. A null state makes every is* test return false, and the NON_NULL
     * setting leaves it out of the JSON.
     */
    public void setState(SiteState state)
    {
        m_state = state;
    }

    @Override
    public Set<String> getUsers()
    {
        return (m_users);
    }

    public void setUsers(Set<String> users)
    {
        // Uses checkArgument, so a null set throws IllegalArgumentException rather than the
        // NullPointerException that checkNotNull gives for the ids.
        Preconditions.checkArgument(users != null, "The user collection can not be null");
        m_users = users;
    }

    @JsonIgnore
    @Override
    public void addUser(String user)
    {
        // No check here, so a null or empty user name, or a duplicate that the set ignores, can be
        // added.
        m_users.add(user);
    }

    @JsonIgnore
    @Override
    public boolean isActive()
    {
        // Exactly one is* test is true for any non-null state. For example, SUSPENDED makes
        // isSuspended true and the other three false.
        return (m_state == SiteState.ACTIVE);
    }

    @JsonIgnore
    @Override
    public boolean isSuspended()
    {
        return(m_state == SiteState.SUSPENDED);
    }

    @JsonIgnore
    @Override
    public boolean isMigrating()
    {
        return(m_state == SiteState.MIGRATING);
    }

    @JsonIgnore
    @Override
    public boolean isDeleted()
    {
        return(m_state == SiteState.DELETED);
    }

    @Override
    public String toString()
    {
        // Returns the JSON form, so logging a Site prints all of its fields, including its users.
        return (toJsonString());
    }

    @Override
    public String toJsonString()
    {
        return (JsonHelper.objectToJsonString(this));
    }

    public static ISite fromJsonString(String content)
    {
        return JsonHelper.objectFromJsonString(Site.class, content);
    }

    /**
     * The identity check returns true at once. Otherwise all seven fields are compared by value,
     * and the user sets use Set.equals, so their order does not matter. Any ISite implementation
     * with matching getter values counts as equal.
     */
    public boolean equals(ISite rhs)
    {
        if (rhs == this)
        {
            return (true);
        }

        return new EqualsBuilder()
                .append(getId(), rhs.getId())
                .append(getName(), rhs.getName())
                .append(getServerSiteId(), rhs.getServerSiteId())
                .append(getUri(), rhs.getUri())
                .append(getInstanceDomain(), rhs.getInstanceDomain())
                .append(getState(), rhs.getState())
                .append(getUsers(), rhs.getUsers())
                .isEquals();
    }

    @Override
    public boolean equals(Object obj)
    {
        // instanceof is false for null, so a null argument returns false here instead of reaching
        // the getters.
        if (!(obj instanceof ISite))
        {
            return (false);
        }

        return equals((ISite)obj);
    }

    /**
     * Hashes the same seven fields that equals compares, so equal sites give equal hashes. Because
     * the fields are mutable, changing a Site stored in a HashSet or used as a map key leaves it
     * filed under its old hash.
     */
    @Override
    public int hashCode()
    {
        // You pick a hard-coded, randomly chosen, non-zero, odd number
        // ideally different for each class
        return new HashCodeBuilder(33, 67)
                .append(getId())
                .append(getName())
                .append(getServerSiteId())
                .append(getUri())
                .append(getInstanceDomain())
                .append(getState())
                .append(getUsers())
                .toHashCode();
    }

    /**
     * Two nulls are equal, and a null site1 against a non-null site2 is not. site1 is typed ISite,
     * so the call binds to equals(Object), and a null site2 yields false.
     */
    public static boolean equals(ISite site1, ISite site2)
    {
        return(site1 == null ? site2 == null : site1.equals(site2));
    }
}
