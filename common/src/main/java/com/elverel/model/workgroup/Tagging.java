/*
 * Records that a tag was applied to a datasource, view or workbook, optionally by a user, in the
 * taggings table. The target is stored as a plain id plus a type name rather than as a relation,
 * so readers must use the type to know which table the id belongs to.
 */
package com.elverel.model.workgroup;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

@Entity
@DynamicInsert
@DynamicUpdate
@Table(name = "taggings")
public class Tagging implements Serializable {

    /**
     * Written by constant name into taggable_type, so renaming a constant breaks rows already
     * saved with the old name.
     */
    public enum TaggedType {
        Datasource, View, Workbook,
    }
    
    private Integer m_id;
    private Tag m_tag;
    private Integer m_targetId;
    private TaggedType m_targetType;
    private User m_user;

    public Tagging() {
    }
    /**
     * Each typed constructor copies the target's id at call time and sets the matching type. If
     * the target's id is still null at that point, the tagging stores null.
     */
    public Tagging(Tag tag, Datasource datasource, User user) {
        m_tag = tag;
        m_targetId = datasource.getId();
        m_targetType = TaggedType.Datasource;
        m_user = user;
    }
    public Tagging(Tag tag, View view, User user) {
        m_tag = tag;
        m_targetId = view.getId();
        m_targetType = TaggedType.View;
        m_user = user;
    }    
    /**
     * A tagging of a view that records no tagger.
     */
    public Tagging(View view, Tag tag) {
        // Leaves the user null, so with dynamic insert user_id is omitted from the INSERT.
        m_tag = tag;
        m_targetId = view.getId();
        m_targetType = TaggedType.View;
    }
    public Tagging(Tag tag, Workbook workbook, User user) {
        m_tag = tag;
        m_targetId = workbook.getId();
        m_targetType = TaggedType.Workbook;
        m_user = user;
    }    

	@SequenceGenerator(name = "TaggingIdGenerator", sequenceName = "taggings_id_seq")
    @Id
	@GeneratedValue(generator = "TaggingIdGenerator")
    public Integer getId() {
        return m_id;
    }
    public void setId(Integer id) {
        m_id = id;
    }
    
    @ManyToOne
    @JoinColumn( name = "tag_id" )
    public Tag getTag() {
        return m_tag;
    }
    public void setTag(Tag tag) {
        m_tag = tag;
    }
    
    /**
     * Meaningful only together with the target type, since the same number can name a datasource,
     * a view and a workbook.
     */
    @Column(name = "taggable_id")
    public Integer getTargetId() {
        return m_targetId;
    }
    public void setTargetId(Integer targetId) {
        this.m_targetId = targetId;
    }
    
    @Column(name = "taggable_type")
    @Enumerated(EnumType.STRING)
    public TaggedType getTargetType() {
        return m_targetType;
    }
    public void setTargetType(TaggedType targetType) {
        this.m_targetType = targetType;
    }
    
    @ManyToOne
    @JoinColumn(name = "user_id")
    public User getUser() {
        return m_user;
    }
    public void setUser(User user) {
        m_user = user;
    }
}
