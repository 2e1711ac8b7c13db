package com.elverel.core.configuration;

/**
 * Who may change the owner of content (setting wgserver.change_owner.enabled).
 */
public enum ChangeOwnerSetting {
    /**
     * Any value other than "adminonly" or "true", or no value at all.
     */
    NotEnabled,
    AdminsOnly,
    AdminsAndOwners
}
