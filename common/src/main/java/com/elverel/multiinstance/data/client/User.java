/*
 * Holds a user's id, optional username and set of sites, and converts itself to and from JSON
 * through JsonHelper, leaving null fields out of the output. The setters reject an empty id and a
 * null site set, while the no-argument constructor leaves both null until they are set.
 */
package com.elverel.multiinstance.data.client;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.elverel.hostedutils.JsonHelper;

import java.util.Set;

/** Represents a user and the sites it belongs to. */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public final class User implements IUser {

    /**
     * Assigned only through setId, so never empty once set.
     */
    private String m_id;
    private String m_username;
    /**
     * Stored as given, not copied, so later changes to the caller's set show here.
     */
    private Set<Site> m_siteCollection;

    public User() {
    }

    public User(String id, Set<Site> siteCollection) {
        setId(id);
        setSiteCollection(siteCollection);
    }

    public User(String id, String username, Set<Site> siteCollection) {
        setId(id);
        setUsername(username);
        setSiteCollection(siteCollection);
    }

    @Override
    public String getId() {
        return m_id;
    }

    public void setId(String id) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "The id of the user can not be null or empty.");
        m_id = id;
    }

    public void setSiteCollection(Set<Site> siteCollection) {
        Preconditions.checkNotNull(siteCollection, "The collection of the sites can not be null.");
        m_siteCollection = siteCollection;
    }

    public Set<Site> getSiteCollection() {
        return m_siteCollection;
    }

    @Override
    @JsonIgnore
    public Set<? extends ISite> getSites() {
        return m_siteCollection;
    }

    /**
     * Unlike setId, this accepts null or empty values.
     */
    public void setUsername(String username) {
        this.m_username = username;
    }

    @Override
    public String getUsername() {
        return m_username;
    }

    @Override
    public String toString() {
        return this.toJsonString();
    }

    @Override
    public String toJsonString() {
        return JsonHelper.objectToJsonString(this);
    }

    /**
     * Reverses toJsonString and always builds the concrete User class.
     */
    public static IUser fromJsonString(String content) {
        return JsonHelper.objectFromJsonString(User.class, content);
    }
}
