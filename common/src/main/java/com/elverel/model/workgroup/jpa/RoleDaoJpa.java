package com.elverel.model.workgroup.jpa;

import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.model.workgroup.Role;
import com.elverel.model.workgroup.dao.IRoleDao;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * JPA implementation of our roles DAO.
 */
@Repository
public class RoleDaoJpa extends BaseDaoJpa<Role> implements IRoleDao {

    /** Creates a role DAO using the JPA/Hibernate entity manager */
    public RoleDaoJpa() {
        super(Role.class);
    }

    @Override
    public List<Role> getAllRolesInDisplayOrder() {
        // Results follow displayOrder ascending; roles with equal displayOrder have no fixed
        // relative order.
        return queryForMultipleResults("SELECT r FROM Role r ORDER BY r.displayOrder");
    }
}
