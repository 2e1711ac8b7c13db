/*
 * Entity for a user comment in comments, holding a title, text, an optional drawing string, the
 * author as a User association and its target as the pair commentable_id and commentable_type. The
 * argument constructor always aims the comment at a View, copying that view's id and the fixed
 * type tag "View". Ids come from comments_id_seq and can only be assigned through the private
 * setter.
 */
package com.elverel.model.workgroup;

import com.elverel.core.entity.BaseEntity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Table(name = "comments")
@org.hibernate.annotations.DynamicInsert(true)
@org.hibernate.annotations.DynamicUpdate(true)
@Entity
public class Comment extends BaseEntity implements Serializable {

    private Integer m_id;
    private String m_title;
    private String m_comment;
    /**
     * With m_commentableType this forms a loose reference: no JPA association is mapped, so the
     * type string alone says what kind of row the id names.
     */
    private Integer m_commentableId;
    private String m_commentableType;
    private User m_user;
    private String m_drawing;
    
    public Comment() {
    }
    
    public Comment(String title, String comment, View view, User user, String drawing) {
        m_title = title;
        m_comment = comment;
        
        // view must not be null or this throws NullPointerException; its id is copied once, at
        // construction time.
        m_commentableId = view.getId();
        // Fixed tag for this constructor; a comment on any other kind of target needs
        // setCommentableType.
        m_commentableType = "View";
        
        m_user = user;
        m_drawing = drawing;
    }
    
    @Override
    @SequenceGenerator(
            name = "CommentIdGenerator",
            sequenceName = "comments_id_seq")
    @Id
    @GeneratedValue(generator="CommentIdGenerator")
    public Integer getId() {
        return m_id;
    }
    
    /**
     * Private so callers can't change the key; Hibernate still reaches it through property access.
     */
    private void setId(Integer id) {
        this.m_id = id;
    }
    
    @Column(name="title")
    public String getTitle() {
        return m_title;
    }
    
    public void setTitle(String title) {
        this.m_title = title;
    }
    
    @Column(name="comment")
    public String getComment() {
        return m_comment;
    }
    
    public void setComment(String comment) {
        this.m_comment = comment;
    }
    
    @Column(name="commentable_id")
    public Integer getCommentableId() {
        return m_commentableId;
    }
    
    public void setCommentableId(Integer commentableId) {
        this.m_commentableId = commentableId;
    }
    
    @Column(name="commentable_type")
    public String getCommentableType() {
        return m_commentableType;
    }
    
    public void setCommentableType(String commentableType) {
        this.m_commentableType = commentableType;
    }
    
    /**
     * Many comments can share one user; this side owns the user_id foreign key.
     */
    @ManyToOne
    @JoinColumn(name="user_id")
    public User getUser() {
        return m_user;
    }
    
    public void setUser(User user) {
        this.m_user = user;
    }
    
    @Column(name="drawing")
    public String getDrawing() {
        return m_drawing;
    }
    
    public void setDrawing(String drawing) {
        this.m_drawing = drawing;
    }
}
