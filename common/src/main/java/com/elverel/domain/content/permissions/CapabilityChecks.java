/*
 * Holds a fixed list of capabilities and reports whether a capability map allows every one of
 * them; an empty list allows anything.
 */
package com.elverel.domain.content.permissions;

import com.elverel.domain.authorization.ICapability.Cap;
import com.elverel.domain.authorization.IPermission.EffectivePermissionReason;

import java.util.List;
import java.util.Map;

public class CapabilityChecks  {
    protected List<Cap>  m_capabilitiesToCheck;
    
    public CapabilityChecks(List<Cap> capabilities){
        m_capabilitiesToCheck = capabilities;
    }
    protected boolean isAllowed(Map<Cap, EffectivePermissionReason> capMap){
        for(Cap cap : m_capabilitiesToCheck){
            // Each listed capability must be a key in capMap, since get returns null otherwise.
            if (!capMap.get(cap).isAllowed() ){
                return false;
            }
        }
        return true;
    }
}
