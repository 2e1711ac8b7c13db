package com.elverel.domain.licensing;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.model.workgroup.LicensingRole;

import java.util.List;

/**
 * Due to the nature of licensing levels there are some specific methods that must be provided.
 */
public interface ILicensingRoleDao extends IBaseDao<LicensingRole> {

    /**
     * Retrieve unlicensed role.
     * 
     * @return the unlicensed LicensingRole
     */
    LicensingRole getUnlicensed();

    /**
     * Retrieve viewer role.
     * 
     * @return the viewer LicensingRole
     */
    LicensingRole getViewer();

    /**
     * Retrieve interactor role.
     * 
     * @return the interactor LicensingRole
     */
    LicensingRole getInteractor();
    
    /**
     * Retrieve Guest role.
     * 
     * @return the guest LicensingRole
     */
    LicensingRole getGuest();

    /**
     * Counts the number of users specified that match the licensing role included.
     * 
     * @param role
     *            The role to check for
     * @param userIds
     *            the ids of the users to check, as a list
     * @return the number of users that match this role
     */
    int getCountUsers(LicensingRole role, List<Integer> userIds);

    /**
     * Returns the max license level of a user.
     * 
     * @param userId
     *            the id of the user
     * @return the user's max license level
     */
    LicensingRole getMaxLicenseLevelForUser(int userId);
}
