package com.elverel.api.rest.util;

import com.elverel.api.rest.IPermissionService;

/**
 * Represents a permission as a capability name and an "Allow" or "Deny" mode for API responses.
 */
public class RestApiPermission {

    private final String m_capability;
    private final String m_mode;

    public RestApiPermission(IPermissionService.RestApiCapability capability, boolean isAllowed) {
        // The capability is stored as its enum name string for the response.
        m_capability = capability.toString();
        // The mode is always the exact text "Allow" or "Deny".
        m_mode = isAllowed ? "Allow" : "Deny";
    }

    public String getCapability() {
        return m_capability;
    }

    public String getMode() {
        return m_mode;
    }
}
