/*
 * Builds a read-only copy of a User. Its system user is wrapped in an UnmodifiableSystemUser and
 * its group list in an unmodifiable view. The createdAt, id, updatedAt and site setters throw.
 */
package com.elverel.model.workgroup.util;

import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.SystemUser;
import com.elverel.model.workgroup.User;

import java.util.Collections;
import java.util.Date;

public class UnmodifiableUser extends User {
    public UnmodifiableUser(User u){
        super();

        this.m_adminLevel = u.getAdminLevel();
        this.m_createdAt = u.getCreatedAt();
        SystemUser su = u.getSystemUser();
        // A null system user stays null, because the wrapper's constructor would dereference it.
        if ( su != null ) {
            this.m_systemUser = new UnmodifiableSystemUser( su );
        } else {
            this.m_systemUser = null;
        }
        this.m_id = u.getId();
        this.m_licensingRole = u.getLicensingRole();
        this.m_updatedAt = u.getUpdatedAt();
        this.m_site = u.getSite();
        if ( u.getLuid() != null ) {
            // setLuid is not overridden here, so this call reaches the inherited setter. A null
            // luid is skipped.
            this.setLuid( u.getLuid() );
        }
        if ( u.getGroups() != null ) {
            // The read-only view rejects add and remove, but changes made through the source
            // user's list still show through it.
            this.m_groups = Collections.unmodifiableList( u.getGroups() );
        }
    }

    @Override
    public void setCreatedAt(Date createdAt) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setId(Integer id) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setUpdatedAt(Date updatedAt) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setSite(Site site) {
        throw new UnsupportedOperationException();
    }
}
