/*
 * Holds the permissions parsed from one file: a base list for the item itself, plus per-view lists
 * indexed twice, by repository URL and by view name. Writers store each view list under both keys;
 * readers try the URL first and fall back to the name.
 */
package com.elverel.model.workgroup.service.publishing;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents the parsed content in permissions.xml.
 */
public class ParsedPermissionsData {
    /**
     * Stays null until setBasePermissions is called, as when the file has no entry with an empty
     * repository-url.
     */
    private List<ParsedPermission> m_basePermissions;
    private Map<String, List<ParsedPermission>> m_viewPermissionsByRepositoryUrl;
    private Map<String, List<ParsedPermission>> m_viewPermissionsByName;

    public ParsedPermissionsData() {
        m_viewPermissionsByRepositoryUrl = new HashMap<String, List<ParsedPermission>>();
        m_viewPermissionsByName = new HashMap<String, List<ParsedPermission>>();
    }

    public List<ParsedPermission> getBasePermissions() {
        return m_basePermissions;
    }

    public void setBasePermissions(List<ParsedPermission> basePermissions) {
        m_basePermissions = basePermissions;
    }

    public List<ParsedPermission> getViewPermissions(String viewRepositoryUrl, String viewName) {
        // Example: for a list stored under URL "v1" and name "Sales", a lookup with URL "v2" and
        // name "Sales" misses the URL map and returns the list found by name. Null comes back only
        // when both lookups miss.
        List<ParsedPermission> viewPermissions = m_viewPermissionsByRepositoryUrl.get(viewRepositoryUrl);
        if (viewPermissions != null) {
            return viewPermissions;
        }

        viewPermissions = m_viewPermissionsByName.get(viewName);
        if (viewPermissions != null) {
            return viewPermissions;
        }

        return null;
    }

    public void setViewPermissions(String viewRepositoryUrl, String viewName, List<ParsedPermission> viewPermissions) {
        m_viewPermissionsByRepositoryUrl.put(viewRepositoryUrl, viewPermissions);
        // A repeated URL or name replaces the earlier list under that key only, so the two maps
        // can then point to different lists for one view.
        m_viewPermissionsByName.put(viewName, viewPermissions);
    }
}
