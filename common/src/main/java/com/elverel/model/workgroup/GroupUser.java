/*
 * Maps a row of group_users linking one group id to one user id. Both are plain integer columns,
 * not associations, so loading a row fetches neither the group nor the user. No cascade follows
 * from this mapping in either direction.
 */
package com.elverel.model.workgroup;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

/**
 * Represents the M:N mapping between users and groups
 * 
 */
@Entity
@DynamicInsert
@DynamicUpdate
@Table( name = "group_users" )
public class GroupUser implements Serializable {

	/**
	 * A surrogate key taken from group_users_id_seq; the pair of ids is what forms the link.
	 */
	protected Integer m_id;
    protected Integer m_groupId;
    protected Integer m_userId;
    
    public GroupUser() {}

    
    @Id
    @SequenceGenerator( name = "GroupUserGen", sequenceName = "group_users_id_seq" )
    @GeneratedValue( generator = "GroupUserGen" )
    public Integer getId()	{
		return m_id;
	}
	
    public void setId( Integer id )	{
		m_id = id;
	}
    
    @Column( name = "group_id" )
    public Integer getGroupId() {
		return m_groupId;
	}
	
    public void setGroupId( Integer groupId ) {
		m_groupId = groupId;
	}

    @Column( name = "user_id" )
    public Integer getUserId() {
		return m_userId;
	}
	
    public void setUserId( Integer userId ) {
		m_userId = userId;
	}

}
