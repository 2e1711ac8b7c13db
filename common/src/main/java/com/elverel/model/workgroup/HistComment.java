/*
 * Maps a row of hist_comments holding a comment id as a plain integer and the comment text, stored
 * in a column named comment. No association links it to a comment entity, so it loads without a
 * join. Dynamic insert and update leave null and unchanged columns out of the SQL.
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

@Entity
@DynamicInsert
@DynamicUpdate
@Table( name = "hist_comments" )
public class HistComment implements Serializable {

	protected Integer m_id;
    protected Integer m_commentId;
    protected String  m_commentString;
    
    public HistComment() {}

    
    @Id
    @SequenceGenerator( name = "histCommentGen", sequenceName = "hist_comments_id_seq" )
    @GeneratedValue( generator = "histCommentGen" )
    public Integer getId()	{
		return m_id;
	}
	
    public void setId( Integer id )	{
		m_id = id;
	}
    
    @Column( name = "comment_id" )
    public Integer getCommentId() {
		return m_commentId;
	}
	
    public void setCommentId( Integer id ) {
		m_commentId = id;
	}

    /**
     * The property name differs from the column name, so HQL uses commentString while SQL uses
     * comment.
     */
    @Column( name = "comment" )
    public String getCommentString() {
		return m_commentString;
	}
	
    public void setCommentString( String commentString ) {
		m_commentString = commentString;
	}

}
