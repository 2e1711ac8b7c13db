/*
 * Maps numeric licensing role ids to enum constants; the static block fills ID_MAP from every
 * constant's id when the class loads.
 */
package com.elverel.domain.licensing;

import com.elverel.model.workgroup.LicensingRole;

import java.util.HashMap;

public enum LicensingRoles {
    VIEWER(1),
    INTERACTOR(2),
    UNLICENSED(3),
    GUEST(4);

    private static final HashMap<Integer, LicensingRoles> ID_MAP = new HashMap<>();
    private int m_roleId;

    static {
        for (LicensingRoles role : values()) {
            ID_MAP.put(role.getRoleId(), role);
        }
    }

    public static LicensingRoles get(LicensingRole licensingRole) {
        // An id with no matching constant, such as 7, falls back to UNLICENSED instead of null.
        LicensingRoles rtn = ID_MAP.get(licensingRole.getId());
        return rtn == null ? UNLICENSED : rtn;
    }

    private LicensingRoles(int id) {
        this.m_roleId = id;
    }

    public int getRoleId() {
        return this.m_roleId;
    }
}
